// Stand-in for Firebase Realtime Database, which is not served here: a small working
// replacement, one JSON-like tree in memory for the life of the process. Writes take effect at
// once; listeners and tasks complete on the main looper.
package com.google.firebase.database;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The root object (never null; empty when nothing is stored). */
    private final Map<String, Object> root = new HashMap<>();

    private FirebaseDatabase() {
    }

    @NonNull
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    @NonNull
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    @NonNull
    public DatabaseReference getReference(@NonNull String path) {
        return new DatabaseReference(this, normalize(path));
    }

    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            for (char c : new char[] {'.', '#', '$', '[', ']'}) {
                if (part.indexOf(c) >= 0) {
                    throw new DatabaseException("Invalid Firebase Database path: " + path
                            + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
                }
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /** A copy of the stored value, or null. */
    synchronized Object read(String path) {
        return DatabaseValues.copy(readLive(path));
    }

    @SuppressWarnings("unchecked")
    private Object readLive(String path) {
        Object node = root.isEmpty() ? null : root;
        if (!path.isEmpty()) {
            for (String part : path.split("/")) {
                if (!(node instanceof Map)) {
                    return null;
                }
                node = ((Map<String, Object>) node).get(part);
            }
        }
        return node;
    }

    /** Replaces the value at path (a tree from DatabaseValues; null deletes) and prunes empty parents. */
    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object tree) {
        if (path.isEmpty()) {
            root.clear();
            if (tree instanceof Map) {
                root.putAll((Map<String, Object>) tree);
            }
            return;
        }
        String[] parts = path.split("/");
        List<Map<String, Object>> chain = new ArrayList<>();
        Map<String, Object> node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            chain.add(node);
            Object next = node.get(parts[i]);
            if (!(next instanceof Map)) {
                if (tree == null) {
                    return;
                }
                next = new HashMap<String, Object>();
                node.put(parts[i], next);
            }
            node = (Map<String, Object>) next;
        }
        chain.add(node);
        if (tree == null) {
            node.remove(parts[parts.length - 1]);
            for (int i = parts.length - 1; i > 0 && chain.get(i).isEmpty(); i--) {
                chain.get(i - 1).remove(parts[i - 1]);
            }
        } else {
            node.put(parts[parts.length - 1], tree);
        }
    }
}
