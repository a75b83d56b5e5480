/*
 * Reads and writes a TimerStatusPart's four fields under ids 1 to 4, in that order. write leaves
 * out a field when it holds 0, false or -1, so read then keeps whatever value a new
 * TimerStatusPart holds. Values are written straight to the parcel of the helper cast to
 * PreferenceSeekBarListener.
 */
package androidx.wear.ongoing;

import parcel.ParcelHelper;
import parcel.PreferenceSeekBarListener;

public final class TimerStatusPartParcelizer {
    public static TimerStatusPart read(ParcelHelper parcelHelper) {
        final TimerStatusPart obj = new TimerStatusPart();
        obj.elapsedMillis = parcelHelper.readLong(1, obj.elapsedMillis);
        // readBoolean and readLong take the id before the current value.
        obj.running = parcelHelper.readBoolean(2, obj.running);
        obj.startTime = parcelHelper.readLong(3, obj.startTime);
        obj.endTime = parcelHelper.readLong(4, obj.endTime);
        return obj;
    }
    
    /**
     * The helper must be a PreferenceSeekBarListener, because each value goes straight to its
     * parcel after setOutputField.
     */
    public static void write(final TimerStatusPart timerStatusPart, final ParcelHelper parcelHelper) {
        parcelHelper.getClass();
        final long elapsedMillis = timerStatusPart.elapsedMillis;
        if (0L != elapsedMillis) {
            parcelHelper.setOutputField(1);
            ((PreferenceSeekBarListener)parcelHelper).parcel.writeLong(elapsedMillis);
        }
        // running is encoded as 1 or 0. Since 0 is skipped, only 1 ever reaches the stream.
        final int running = (timerStatusPart.running ? 1 : 0);
        if (running != 0) {
            parcelHelper.setOutputField(2);
            ((PreferenceSeekBarListener)parcelHelper).parcel.writeInt(running);
        }
        final long startTime = timerStatusPart.startTime;
        // -1 marks an unset start time. For example, a start time of 5000 is written as field 3,
        // and -1 writes nothing.
        if (-1L != startTime) {
            parcelHelper.setOutputField(3);
            ((PreferenceSeekBarListener)parcelHelper).parcel.writeLong(startTime);
        }
        final long endTime = timerStatusPart.endTime;
        // endTime follows the same -1 rule as startTime, under field 4.
        if (-1L != endTime) {
            parcelHelper.setOutputField(4);
            ((PreferenceSeekBarListener)parcelHelper).parcel.writeLong(endTime);
        }
    }
}
