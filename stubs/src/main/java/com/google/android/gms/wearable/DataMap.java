/*
 * Keeps values in one HashMap, and the copy constructor copies only that map, so lists and nested
 * DataMaps stay shared between copies, while the real Data Layer rebuilds a delivered map from
 * serialized bytes.
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Data Layer's typed key-value map (Play services is not here). A getter finding
 * no value of its type under the key returns the type's default.
 */
public class DataMap {
    private final Map<String, Object> values;

    public DataMap() {
        values = new HashMap<>();
    }

    DataMap(DataMap other) {
        values = new HashMap<>(other.values);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    private <T> T typed(String key, Class<T> type, T defaultValue) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        return typed(key, Integer.class, 0);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public long getLong(String key) {
        return typed(key, Long.class, 0L);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public float getFloat(String key) {
        return typed(key, Float.class, 0f);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putDataMapArrayList(String key, ArrayList<DataMap> value) {
        values.put(key, new ArrayList<>(value));
    }

    @SuppressWarnings("unchecked")
    public ArrayList<DataMap> getDataMapArrayList(String key) {
        return typed(key, ArrayList.class, null);
    }
}
