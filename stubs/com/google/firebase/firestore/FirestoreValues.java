// Part of the stand-in for Cloud Firestore, which is not served here: converts written values to
// the types Firestore hands back (Integer/Short/Byte -> Long, Float -> Double,
// java.util.Date -> com.google.firebase.Timestamp) and copies stored values for readers.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FirestoreValues {
    /** Marks a field that is not there (as opposed to one holding null). */
    static final Object ABSENT = new Object();

    private FirestoreValues() {
    }

    static Map<String, Object> normalizeDocument(Object data) {
        // Only a Map is taken here, while Firestore's set also accepts a plain Java object and
        // stores its fields as read through getters and public fields.
        if (!(data instanceof Map)) {
            throw new IllegalArgumentException(
                    "This stand-in of Firestore stores Map documents only, not " + data.getClass().getName());
        }
        return normalizeMap((Map<?, ?>) data);
    }

    private static Map<String, Object> normalizeMap(Map<?, ?> map) {
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (!(e.getKey() instanceof String)) {
                throw new IllegalArgumentException("Invalid data. Map keys must be Strings: " + e.getKey());
            }
            out.put((String) e.getKey(), normalize(e.getValue()));
        }
        return out;
    }

    private static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long
                || v instanceof Double || v instanceof Timestamp) {
            return v;
        }
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Float) {
            return ((Float) v).doubleValue();
        }
        if (v instanceof Date) {
            return new Timestamp((Date) v);
        }
        if (v instanceof Map) {
            return normalizeMap((Map<?, ?>) v);
        }
        if (v instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) v) {
                out.add(normalize(o));
            }
            return out;
        }
        // FieldValue sentinels such as serverTimestamp(), GeoPoint, Blob and DocumentReference
        // values reach this line and throw here, where Firestore stores them.
        throw new IllegalArgumentException("Invalid data. Unsupported type: " + v.getClass().getName());
    }

    /** Value at a field path ("a" or "a.b"), or ABSENT. */
    static Object lookup(Map<String, Object> data, String field) {
        Object current = data;
        for (String part : field.split("\\.", -1)) {
            if (!(current instanceof Map) || !((Map<?, ?>) current).containsKey(part)) {
                return ABSENT;
            }
            current = ((Map<?, ?>) current).get(part);
        }
        return current;
    }

    static Object normalizeQueryValue(Object v) {
        return normalize(v);
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object v) {
        if (v instanceof Map) {
            return copyMap((Map<String, Object>) v);
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) v) {
                out.add(copy(o));
            }
            return out;
        }
        return v;
    }

    static Map<String, Object> copyMap(Map<String, Object> map) {
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), copy(e.getValue()));
        }
        return out;
    }
}
