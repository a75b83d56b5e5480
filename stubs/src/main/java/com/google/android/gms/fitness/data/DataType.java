package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

/** Stand-in (see com.google.android.gms.fitness.Fitness): step counts, the one type kept. */
public final class DataType {
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType(Field.FIELD_STEPS);
    /** Step counts summed over a bucket have the fields of the deltas. */
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = TYPE_STEP_COUNT_DELTA;

    private final List<Field> fields;

    private DataType(Field... fields) {
        this.fields = List.of(fields);
    }

    public List<Field> getFields() {
        return Collections.unmodifiableList(fields);
    }
}
