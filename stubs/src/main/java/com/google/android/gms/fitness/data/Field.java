package com.google.android.gms.fitness.data;

/** Stand-in (see com.google.android.gms.fitness.Fitness): a named field of a data type. */
public final class Field {
    public static final Field FIELD_STEPS = new Field("steps");

    private final String name;

    private Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
