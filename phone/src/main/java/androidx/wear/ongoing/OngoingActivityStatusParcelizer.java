/*
 * Reads and writes OngoingActivityStatus through a ParcelHelper. write wraps each non-null named
 * part in a ParcelImpl and stores it under key "a" in its own Bundle. It files that Bundle in
 * extras under the part's name, then writes the parts list and extras as field 2. read reverses
 * this: it reads the list and the Bundle, then rebuilds namedParts from extras and skips entries
 * that do not unwrap.
 */
package androidx.wear.ongoing;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import util.ChartUtils;

import parcel.ParcelHelper;
import parcel.ParcelableData;
import parcel.PreferenceSeekBarListener;

public final class OngoingActivityStatusParcelizer {
    public static OngoingActivityStatus read(ParcelHelper parcelHelper) {
        final OngoingActivityStatus obj = new OngoingActivityStatus();
        // The list is read first with no field id, matching write, which emits it before field 2.
        obj.parts = parcelHelper.readList(obj.parts);
        Bundle extras;
        if (parcelHelper.readField(2)) {
            extras = ((PreferenceSeekBarListener)parcelHelper).parcel.readBundle(PreferenceSeekBarListener.class.getClassLoader());
        }
        else {
            extras = obj.extras;
        }
        obj.extras = extras;
        obj.namedParts = new HashMap();
        // Each key in extras is a candidate named part. namedParts is replaced with a new map, so
        // only keys that unwrap below end up in it.
        for (final String key : obj.extras.keySet()) {
            final Bundle partsBundle = obj.extras;
            ParcelableData parcel = null;
            try {
                // A value that is not a Bundle throws ClassCastException, and a Bundle without a
                // ParcelImpl under "a" throws IllegalArgumentException. The catch below absorbs
                // both, so parcel stays null.
                final Bundle bundle = (Bundle)partsBundle.getParcelable(key);
                if (bundle != null) {
                    // The class loader is set before getParcelable so the nested ParcelImpl is
                    // unmarshalled with this loader.
                    bundle.setClassLoader(ChartUtils.class.getClassLoader());
                    final Parcelable parcelable = bundle.getParcelable("a");
                    if (parcelable instanceof ParcelImpl) {
                        parcel = ((ParcelImpl)parcelable).mParcel;
                    }
                    else {
                        throw new IllegalArgumentException("Invalid parcel");
                    }
                }
            }
            catch (final RuntimeException ex) {
                // Entries that cannot be read are skipped.
            }
            // A null parcel, from a missing, bad or empty entry, leaves the key out of namedParts.
            final StatusPart statusPart = (StatusPart)parcel;
            if (statusPart != null) {
                obj.namedParts.put(key, statusPart);
            }
        }
        return obj;
    }
    
    /**
     * Both arguments are null-checked through getClass. extras is rebuilt from scratch on each
     * call, so anything it held before is dropped.
     */
    public static void write(final OngoingActivityStatus ongoingActivityStatus, final ParcelHelper parcelHelper) {
        parcelHelper.getClass();
        ongoingActivityStatus.getClass();
        ongoingActivityStatus.extras = new Bundle();
        for (final Map.Entry entry : (Set<Map.Entry>) ongoingActivityStatus.namedParts.entrySet()) {
            final Bundle extras = ongoingActivityStatus.extras;
            final String key = (String)entry.getKey();
            final ParcelableData parcelableData = (ParcelableData)entry.getValue();
            // Null parts are left out of extras, so after a read their keys are missing from
            // namedParts rather than mapped to null.
            if (parcelableData == null) {
                continue;
            }
            final Bundle bundle = new Bundle();
            bundle.putParcelable("a", new ParcelImpl(parcelableData));
            extras.putParcelable(key, bundle);
        }
        parcelHelper.writeList(ongoingActivityStatus.parts);
        final Bundle extras2 = ongoingActivityStatus.extras;
        // Field 2 is always written, so the readField(2) check in read finds it for any stream
        // produced here.
        parcelHelper.setOutputField(2);
        ((PreferenceSeekBarListener)parcelHelper).parcel.writeBundle(extras2);
    }
}
