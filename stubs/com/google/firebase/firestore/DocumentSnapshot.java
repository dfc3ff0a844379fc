// Part of the stand-in for Cloud Firestore, which is not served here: a document as read at one
// moment (no data when it does not exist).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.Timestamp;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, @Nullable Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    /** A fresh copy of the fields, or null when the document does not exist. */
    @Nullable
    public Map<String, Object> getData() {
        return data == null ? null : FirestoreValues.copyMap(data);
    }

    /** The field's value (a dotted path reaches into maps), or null when absent. */
    @Nullable
    public Object get(@NonNull String field) {
        if (data == null) {
            return null;
        }
        Object value = FirestoreValues.lookup(data, field);
        return value == FirestoreValues.ABSENT ? null : FirestoreValues.copy(value);
    }

    /** Throws, as Firestore does, when the field holds something other than a Timestamp. */
    @Nullable
    public Timestamp getTimestamp(@NonNull String field) {
        Object value = get(field);
        if (value != null && !(value instanceof Timestamp)) {
            throw new RuntimeException("Field '" + field + "' is not a com.google.firebase.Timestamp");
        }
        return (Timestamp) value;
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + id + ", data=" + data + "}";
    }
}
