package com.google.android.gms.wearable;

import android.content.Context;

/**
 * Stand-in for the Wearable Data Layer of Google Play services, which is not here. The phone app
 * and the watch app reach one in-process Data Layer through it: data items and messages are
 * delivered to the listeners of the same process.
 */
public final class Wearable {
    private static final DataClient DATA_CLIENT = new DataClient();
    private static final MessageClient MESSAGE_CLIENT = new MessageClient();
    private static final NodeClient NODE_CLIENT = new NodeClient();

    private Wearable() {
    }

    public static DataClient getDataClient(Context context) {
        return DATA_CLIENT;
    }

    public static MessageClient getMessageClient(Context context) {
        return MESSAGE_CLIENT;
    }

    public static NodeClient getNodeClient(Context context) {
        return NODE_CLIENT;
    }
}
