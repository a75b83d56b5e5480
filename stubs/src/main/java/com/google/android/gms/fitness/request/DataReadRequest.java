/*
 * Builds an immutable read request for one data type, with all times kept in milliseconds.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

/** Stand-in (see com.google.android.gms.fitness.Fitness): a read of one type, bucketed by time. */
public final class DataReadRequest {
    public final DataType dataType;
    public final long bucketMillis;
    public final long startMillis;
    public final long endMillis;

    private DataReadRequest(Builder builder) {
        this.dataType = builder.dataType;
        this.bucketMillis = builder.bucketMillis;
        this.startMillis = builder.startMillis;
        this.endMillis = builder.endMillis;
    }

    public static final class Builder {
        private DataType dataType;
        private long bucketMillis;
        private long startMillis;
        private long endMillis;

        public Builder aggregate(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            this.bucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            this.startMillis = unit.toMillis(start);
            this.endMillis = unit.toMillis(end);
            return this;
        }

        /** Google Fit's server is asked too; the stand-in keeps all history in one place. */
        public Builder enableServerQueries() {
            return this;
        }

        public DataReadRequest build() {
            if (dataType == null || bucketMillis <= 0 || startMillis > endMillis) {
                throw new IllegalStateException("a read needs a type, a bucket length and a time range");
            }
            return new DataReadRequest(this);
        }
    }
}
