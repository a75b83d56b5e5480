/*
 * Status of an ongoing activity: a list of parts, a map of named parts, and a Bundle that carries
 * the named parts when OngoingActivityStatusParcelizer writes them.
 */
package androidx.wear.ongoing;

import android.os.Bundle;

import androidx.versionedparcelable.CustomVersionedParcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class OngoingActivityStatus extends CustomVersionedParcelable {
    public Bundle extras;
    public List parts;
    public Map namedParts;

    public OngoingActivityStatus() {
        parts = new ArrayList();
        namedParts = new HashMap();
    }

    /**
     * Unlike the no-argument constructor, this leaves parts and namedParts null.
     */
    public OngoingActivityStatus(int i) {}
}
