package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in (see com.google.android.gms.fitness.Fitness): one time bucket of a read, with one data
 * set that holds a data point when steps were taken in it.
 */
public final class Bucket {
    private final long startMillis;
    private final long endMillis;
    private final List<DataSet> dataSets;

    public Bucket(long startMillis, long endMillis, DataType dataType, int steps) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.dataSets = List.of(new DataSet(steps > 0 ? List.of(new DataPoint(dataType, steps)) : List.of()));
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
