package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Data Layer's message client (Play services is not here). A sent message goes to
 * every message listener of the process on the main thread, whatever node id it names.
 */
public class MessageClient {
    public interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    private final List<OnMessageReceivedListener> listeners = new ArrayList<>();
    private int lastRequestId;

    MessageClient() {
    }

    public Task<Void> addListener(OnMessageReceivedListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> removeListener(OnMessageReceivedListener listener) {
        synchronized (listeners) {
            return Tasks.forResult(listeners.remove(listener));
        }
    }

    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        List<OnMessageReceivedListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners);
            lastRequestId++;
        }
        MessageEvent event = new MessageEvent(path, data == null ? new byte[0] : data.clone());
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OnMessageReceivedListener listener : targets) {
                listener.onMessageReceived(event);
            }
        });
        return Tasks.forResult(lastRequestId);
    }
}
