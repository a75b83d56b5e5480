package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

/** Stand-in for the batch of item changes handed to a data listener (Play services is not here). */
public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> events;

    DataEventBuffer(List<DataEvent> events) {
        this.events = events;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }
}
