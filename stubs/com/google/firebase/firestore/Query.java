// Part of the stand-in for Cloud Firestore, which is not served here: documents of one collection
// that match equality filters. A snapshot listener's first snapshot reports every match as ADDED;
// later writes report ADDED, MODIFIED or REMOVED as they happen.
package com.google.firebase.firestore;

import example.tasks.MainLooperTasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Each whereEqualTo returns a new Query with copied filter lists, so a Query never changes once
 * built. matches() scans the collection and keeps the documents in which every filtered field is
 * present and equal, in ID order. get() wraps those matches once. Each Registration keeps the
 * previous matches, and on deliver() it compares them by ID to list removals, additions and
 * modifications. After its first snapshot, a Registration says nothing when nothing changed.
 */
public class Query {
    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<String> fields;
    private final List<Object> values;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, Collections.emptyList(), Collections.emptyList());
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<String> fields, List<Object> values) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.fields = fields;
        this.values = values;
    }

    @NonNull
    public Query whereEqualTo(@NonNull String field, @Nullable Object value) {
        List<String> f = new ArrayList<>(fields);
        List<Object> v = new ArrayList<>(values);
        f.add(field);
        v.add(FirestoreValues.normalizeQueryValue(value));
        return new Query(firestore, collectionPath, f, v);
    }

    /** All current matches; as a first snapshot, each is also reported as ADDED. */
    @NonNull
    public Task<QuerySnapshot> get() {
        return MainLooperTasks.call(() -> {
            TreeMap<String, Map<String, Object>> matches = matches();
            List<QueryDocumentSnapshot> docs = new ArrayList<>();
            List<DocumentChange> changes = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> e : matches.entrySet()) {
                QueryDocumentSnapshot d = new QueryDocumentSnapshot(e.getKey(), e.getValue());
                docs.add(d);
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, d));
            }
            return new QuerySnapshot(docs, changes);
        });
    }

    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull EventListener<QuerySnapshot> listener) {
        Registration r = new Registration(this, listener);
        firestore.addRegistration(r);
        MainLooperTasks.post(r::deliver);
        return r;
    }

    private TreeMap<String, Map<String, Object>> matches() {
        TreeMap<String, Map<String, Object>> out = new TreeMap<>();
        for (Map.Entry<String, Map<String, Object>> e : firestore.readCollection(collectionPath).entrySet()) {
            boolean match = true;
            for (int i = 0; i < fields.size() && match; i++) {
                Object actual = FirestoreValues.lookup(e.getValue(), fields.get(i));
                match = actual != FirestoreValues.ABSENT && Objects.equals(actual, values.get(i));
            }
            if (match) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    /** One snapshot listener; deliver() runs on the main looper and reports what changed. */
    static final class Registration implements ListenerRegistration {
        final Query query;
        private final EventListener<QuerySnapshot> listener;
        private volatile boolean active = true;
        /** Matches at the last snapshot (null before the first). Stored maps are replaced, never changed. */
        private TreeMap<String, Map<String, Object>> last;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        void deliver() {
            if (!active) {
                return;
            }
            TreeMap<String, Map<String, Object>> current = query.matches();
            List<QueryDocumentSnapshot> docs = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> e : current.entrySet()) {
                docs.add(new QueryDocumentSnapshot(e.getKey(), e.getValue()));
            }
            List<DocumentChange> changes = new ArrayList<>();
            if (last != null) {
                for (Map.Entry<String, Map<String, Object>> e : last.entrySet()) {
                    if (!current.containsKey(e.getKey())) {
                        changes.add(new DocumentChange(DocumentChange.Type.REMOVED,
                                new QueryDocumentSnapshot(e.getKey(), e.getValue())));
                    }
                }
            }
            for (QueryDocumentSnapshot d : docs) {
                Map<String, Object> before = last == null ? null : last.get(d.getId());
                if (before == null) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, d));
                } else if (before != current.get(d.getId()) && !before.equals(current.get(d.getId()))) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, d));
                }
            }
            boolean first = last == null;
            last = current;
            if (first || !changes.isEmpty()) {
                listener.onEvent(new QuerySnapshot(docs, changes), null);
            }
        }

        @Override
        public void remove() {
            active = false;
            query.firestore.removeRegistration(this);
        }
    }
}
