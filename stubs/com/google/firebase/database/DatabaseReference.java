// Part of the stand-in for Firebase Realtime Database, which is not served here: one location;
// setValue replaces what is stored there.
package com.google.firebase.database;

import example.tasks.MainLooperTasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        String child = FirebaseDatabase.normalize(pathString);
        if (child.isEmpty()) {
            throw new DatabaseException("Invalid path: child path must not be empty");
        }
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    /** Stores the value at once (null or an empty object deletes it); the task completes on the main looper. */
    @NonNull
    public Task<Void> setValue(@Nullable Object value) {
        database.write(path, DatabaseValues.toTree(value));
        return MainLooperTasks.call(() -> null);
    }

    /** Everything is in memory already: no effect. */
    public void keepSynced(boolean keepSynced) {
    }

    @Nullable
    public String getKey() {
        return key();
    }
}
