package com.google.android.gms.fitness.data;

/** Stand-in (see com.google.android.gms.fitness.Fitness): an integer field value. */
public final class Value {
    private final int value;

    Value(int value) {
        this.value = value;
    }

    public int asInt() {
        return value;
    }
}
