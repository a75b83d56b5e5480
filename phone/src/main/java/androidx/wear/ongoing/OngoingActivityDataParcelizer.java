/*
 * Converts OngoingActivityData to and from a ParcelHelper stream, tagging each field with a fixed
 * id from 1 to 9. read and write must use the same id for each field, or values land in the wrong
 * fields. read passes each field's current value from a newly built object along with its id.
 * write skips most fields when they are null or -1. The status field goes through the
 * versioned-parcelable path as a nested object.
 */
package androidx.wear.ongoing;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;

import parcel.ParcelHelper;
import parcel.ParcelableData;
import parcel.PreferenceSeekBarListener;

public final class OngoingActivityDataParcelizer {
    public static OngoingActivityData read(ParcelHelper parcelHelper) {
        final OngoingActivityData obj = new OngoingActivityData();
        obj.icon = (Icon)parcelHelper.readParcelable(obj.icon, 1);
        obj.secondaryIcon = (Icon)parcelHelper.readParcelable(obj.secondaryIcon, 2);
        // Field 3 is read as a nested versioned parcelable only when readField reports it present.
        // Otherwise status keeps the value of a new object.
        obj.status = (OngoingActivityStatus)(parcelHelper.readField(3) ? parcelHelper.readVersionedParcelable() : ((ParcelableData)obj.status));
        obj.tapIntent = (PendingIntent)parcelHelper.readParcelable(obj.tapIntent, 4);
        obj.title = parcelHelper.readString(obj.title, 5);
        obj.category = parcelHelper.readInt(obj.category, 6);
        obj.subtitle = parcelHelper.readString(obj.subtitle, 7);
        // readLong takes the id first and the current value second, the reverse of the other read
        // calls here.
        obj.timestamp = parcelHelper.readLong(8, obj.timestamp);
        obj.footer = parcelHelper.readString(obj.footer, 9);
        return obj;
    }
    
    /**
     * Nullable fields are written only when set. secondaryIcon and tapIntent are passed to
     * writeParcelable even when null.
     */
    public static void write(final OngoingActivityData ongoingActivityData, final ParcelHelper parcelHelper) {
        // Throws NullPointerException here when parcelHelper is null, before anything is written.
        parcelHelper.getClass();
        if (null != ongoingActivityData.icon) {
            parcelHelper.writeParcelable(ongoingActivityData.icon, 1);
        }
        parcelHelper.writeParcelable(ongoingActivityData.secondaryIcon, 2);
        if (null != ongoingActivityData.status) {
            parcelHelper.setOutputField(3);
            parcelHelper.writeVersionedParcelable((ParcelableData)ongoingActivityData.status);
        }
        parcelHelper.writeParcelable(ongoingActivityData.tapIntent, 4);
        if (null != ongoingActivityData.title) {
            parcelHelper.writeString(ongoingActivityData.title, 5);
        }
        // A category of -1 produces no field 6 in the stream.
        if (-1 != ongoingActivityData.category) {
            parcelHelper.writeInt(ongoingActivityData.category, 6);
        }
        if (null != ongoingActivityData.subtitle) {
            parcelHelper.writeString(ongoingActivityData.subtitle, 7);
        }
        final long timestamp = ongoingActivityData.timestamp;
        // The timestamp is always marked and written straight to the underlying parcel. This needs
        // the helper to be a PreferenceSeekBarListener, or the cast throws ClassCastException.
        parcelHelper.setOutputField(8);
        ((PreferenceSeekBarListener)parcelHelper).parcel.writeLong(timestamp);
        if (null != ongoingActivityData.footer) {
            parcelHelper.writeString(ongoingActivityData.footer, 9);
        }
    }
}
