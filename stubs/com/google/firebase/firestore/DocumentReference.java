// Part of the stand-in for Cloud Firestore, which is not served here: one document; set()
// replaces all of its fields, as Firestore's set without merge does.
package com.google.firebase.firestore;

import example.tasks.MainLooperTasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    @NonNull
    public String getId() {
        return FirebaseFirestore.Paths.lastSegment(path);
    }

    /** Takes a Map of fields; the write is visible at once, the task completes on the main looper. */
    @NonNull
    public Task<Void> set(@NonNull Object data) {
        Map<String, Object> fields = FirestoreValues.normalizeDocument(data);
        firestore.write(path, fields);
        return MainLooperTasks.call(() -> null);
    }

    @NonNull
    public Task<DocumentSnapshot> get() {
        return MainLooperTasks.call(() -> new DocumentSnapshot(getId(), firestore.read(path)));
    }
}
