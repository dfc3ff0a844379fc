// Stand-in for Cloud Firestore, which is not served here: a database, as a small working
// replacement kept in memory for the life of the process. Writes take effect at once (like
// Firestore's local cache); tasks complete and snapshot listeners are called on the main looper.
// Values read back as Firestore returns them: whole numbers as Long, dates as Timestamp.
package com.google.firebase.firestore;

import example.tasks.MainLooperTasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Full document path ("users/abc") -> fields. */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Query.Registration> registrations = new CopyOnWriteArrayList<>();
    private volatile FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {
    }

    @NonNull
    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    @NonNull
    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    public void setFirestoreSettings(@NonNull FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(this, Paths.check(collectionPath, true));
    }

    /** No network here: completes at once. */
    public Task<Void> enableNetwork() {
        return MainLooperTasks.call(() -> null);
    }

    /** No network here: completes at once. */
    public Task<Void> disableNetwork() {
        return MainLooperTasks.call(() -> null);
    }

    // ----- store, used by the references -----

    synchronized void write(String documentPath, Map<String, Object> data) {
        documents.put(documentPath, data);
        String collection = Paths.parent(documentPath);
        for (Query.Registration r : registrations) {
            if (r.query.collectionPath.equals(collection)) {
                MainLooperTasks.post(r::deliver);
            }
        }
    }

    /** The stored fields (not a copy), or null. */
    synchronized Map<String, Object> read(String documentPath) {
        return documents.get(documentPath);
    }

    /** Documents directly in a collection, by id (Firestore's default order). */
    synchronized TreeMap<String, Map<String, Object>> readCollection(String collectionPath) {
        TreeMap<String, Map<String, Object>> out = new TreeMap<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : documents.tailMap(prefix).entrySet()) {
            if (!e.getKey().startsWith(prefix)) {
                break;
            }
            String id = e.getKey().substring(prefix.length());
            if (id.indexOf('/') < 0) {
                out.put(id, e.getValue());
            }
        }
        return out;
    }

    void addRegistration(Query.Registration r) {
        registrations.add(r);
    }

    void removeRegistration(Query.Registration r) {
        registrations.remove(r);
    }

    /** Path checks and helpers. */
    static final class Paths {
        private Paths() {
        }

        /** Checks a slash-separated path: odd segment count for a collection, even for a document. */
        static String check(String path, boolean collection) {
            if (path == null || path.isEmpty()) {
                throw new IllegalArgumentException("Provided path must not be empty.");
            }
            String[] parts = path.split("/", -1);
            for (String p : parts) {
                if (p.isEmpty()) {
                    throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
                }
            }
            if ((parts.length % 2 == 1) != collection) {
                throw new IllegalArgumentException("Invalid " + (collection ? "collection" : "document")
                        + " reference. " + path + " has " + parts.length + " segments.");
            }
            return path;
        }

        static String parent(String path) {
            return path.substring(0, path.lastIndexOf('/'));
        }

        static String lastSegment(String path) {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }
}
