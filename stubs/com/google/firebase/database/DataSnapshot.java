// Part of the stand-in for Firebase Realtime Database, which is not served here: a location's
// value at one moment. An object reads back as a java.util.HashMap of its children.
package com.google.firebase.database;

import androidx.annotation.Nullable;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** A fresh copy: HashMap for an object, else String, Long, Double or Boolean; null if empty. */
    @Nullable
    public Object getValue() {
        return DatabaseValues.copy(value);
    }

    public boolean exists() {
        return value != null;
    }

    /** The last path segment, or null at the root. */
    @Nullable
    public String getKey() {
        return key;
    }
}
