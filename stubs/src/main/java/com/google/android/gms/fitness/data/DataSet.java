package com.google.android.gms.fitness.data;

import java.util.List;

/** Stand-in (see com.google.android.gms.fitness.Fitness): the data points of a bucket. */
public final class DataSet {
    private final List<DataPoint> dataPoints;

    DataSet(List<DataPoint> dataPoints) {
        this.dataPoints = dataPoints;
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }
}
