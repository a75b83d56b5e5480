package com.google.android.gms.fitness.data;

/** Stand-in (see com.google.android.gms.fitness.Fitness): the steps of one bucket. */
public final class DataPoint {
    private final DataType dataType;
    /**
     * Holds only a step count, with no start or end time, unlike the real DataPoint.
     */
    private final int steps;

    DataPoint(DataType dataType, int steps) {
        this.dataType = dataType;
        this.steps = steps;
    }

    public DataType getDataType() {
        return dataType;
    }

    public Value getValue(Field field) {
        if (field != Field.FIELD_STEPS) {
            throw new IllegalArgumentException(field.getName() + " is not a field of this data type");
        }
        return new Value(steps);
    }
}
