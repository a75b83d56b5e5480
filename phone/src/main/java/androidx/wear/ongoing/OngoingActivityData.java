/*
 * Plain holder for an ongoing activity's fields, which OngoingActivityDataParcelizer fills and
 * writes field by field.
 */
package androidx.wear.ongoing;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;

import parcel.ParcelableData;

public class OngoingActivityData implements ParcelableData {
    public Icon icon;
    public OngoingActivityStatus status;
    public String title;
    /**
     * The writer leaves out a category of -1. A new object holds 0, which is written.
     */
    public int category;
    public String subtitle;
    public long timestamp;
    public Icon secondaryIcon;
    public PendingIntent tapIntent;
    public String footer;

    public OngoingActivityData() {}

    public OngoingActivityData(int i) {}
}
