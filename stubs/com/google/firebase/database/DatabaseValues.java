// Part of the stand-in for Firebase Realtime Database, which is not served here: turns written
// values into the database's JSON-like tree, as Firebase does: whole numbers become Long, floats
// Double, enums their name, maps and beans (their public getters and public fields) a HashMap;
// null children are dropped and an empty object counts as no value.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

final class DatabaseValues {
    private DatabaseValues() {
    }

    static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) {
            return v;
        }
        if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Double || v instanceof Float) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Character) {
            throw new DatabaseException("Characters are not supported, please use Strings");
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        if (v.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        Map<String, Object> out = new HashMap<>();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                put(out, (String) e.getKey(), e.getValue());
            }
        } else if (v instanceof Collection) {
            // A list is stored as an object keyed "0", "1" and so on, and reads back as that
            // HashMap. Firebase instead hands array-like data back as a List from
            // DataSnapshot.getValue().
            int i = 0;
            for (Object o : (Collection<?>) v) {
                put(out, String.valueOf(i++), o);
            }
        } else {
            // Annotations such as @Exclude and @PropertyName are not honoured here, unlike
            // Firebase, so every public getter and field is written under its plain name.
            for (Method m : v.getClass().getMethods()) {
                String name = propertyName(m);
                if (name != null) {
                    try {
                        put(out, name, m.invoke(v));
                    } catch (ReflectiveOperationException e) {
                        throw new DatabaseException("Failed to read " + m.getName() + ": " + e);
                    }
                }
            }
            for (Field f : v.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !out.containsKey(f.getName())) {
                    try {
                        put(out, f.getName(), f.get(v));
                    } catch (IllegalAccessException e) {
                        throw new DatabaseException("Failed to read " + f.getName() + ": " + e);
                    }
                }
            }
        }
        return out.isEmpty() ? null : out;
    }

    private static void put(Map<String, Object> out, String key, Object value) {
        Object tree = toTree(value);
        if (tree != null) {
            out.put(key, tree);
        }
    }

    private static String propertyName(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) {
            return null;
        }
        String n = m.getName();
        String rest;
        if (n.startsWith("get") && n.length() > 3) {
            rest = n.substring(3);
        } else if (n.startsWith("is") && n.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            rest = n.substring(2);
        } else {
            return null;
        }
        // Only the first letter is lowered, so getURL gives "uRL". Firebase lowers the whole
        // leading run of capitals, giving "url".
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object v) {
        if (!(v instanceof Map)) {
            return v;
        }
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
            out.put(e.getKey(), copy(e.getValue()));
        }
        return out;
    }
}
