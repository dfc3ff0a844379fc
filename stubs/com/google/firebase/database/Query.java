// Part of the stand-in for Firebase Realtime Database, which is not served here: reads a
// location; listeners are called on the main looper.
package com.google.firebase.database;

import example.tasks.MainLooperTasks;

import androidx.annotation.NonNull;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Query {
    final FirebaseDatabase database;
    /** Slash-separated, "" for the root. */
    final String path;
    private final Set<ValueEventListener> pendingSingle = ConcurrentHashMap.newKeySet();

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Calls onDataChange once, with the value as it is when the call is made. */
    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        pendingSingle.add(listener);
        MainLooperTasks.post(() -> {
            if (pendingSingle.remove(listener)) {
                listener.onDataChange(new DataSnapshot(key(), database.read(path)));
            }
        });
    }

    /** Drops a single-value listener that has not been called yet. */
    public void removeEventListener(@NonNull ValueEventListener listener) {
        pendingSingle.remove(listener);
    }

    String key() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }
}
