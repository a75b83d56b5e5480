package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Data Layer's data client (Play services is not here). A put item gets this
 * node's uri and is handed, as a changed-item event, to every data listener of the process on the
 * main thread.
 */
public class DataClient {
    /** The one node of the stand-in: the process itself. */
    static final String LOCAL_NODE = "local";

    public interface OnDataChangedListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    private final List<OnDataChangedListener> listeners = new ArrayList<>();

    DataClient() {
    }

    public Task<Void> addListener(OnDataChangedListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnDataChangedListener listener) {
        synchronized (listeners) {
            return Tasks.forResult(listeners.remove(listener));
        }
    }

    public Task<DataItem> putDataItem(PutDataRequest request) {
        Uri uri = new Uri.Builder().scheme("wear").authority(LOCAL_NODE).path(request.path).build();
        DataItem item = new DataItem(uri, new DataMap(request.dataMap));
        List<OnDataChangedListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OnDataChangedListener listener : targets) {
                listener.onDataChanged(new DataEventBuffer(
                        Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
            }
        });
        return Tasks.forResult(item);
    }
}
