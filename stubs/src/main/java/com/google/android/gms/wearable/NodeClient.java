package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Data Layer's node client (Play services is not here). The stand-in's one node is
 * the process itself, so it is the one connected node.
 */
public class NodeClient {
    NodeClient() {
    }

    public Task<List<Node>> getConnectedNodes() {
        Node local = () -> DataClient.LOCAL_NODE;
        return Tasks.forResult(Collections.singletonList(local));
    }
}
