/*
 * Base type for the values kept in OngoingActivityStatus.namedParts. read casts each unwrapped
 * entry to it.
 */
package androidx.wear.ongoing;

import parcel.ParcelableData;

abstract class StatusPart implements ParcelableData {
    public StatusPart() {}
}
