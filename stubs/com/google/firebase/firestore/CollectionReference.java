// Part of the stand-in for Cloud Firestore, which is not served here: a collection, queried
// whole or by document id.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        return new DocumentReference(firestore,
                FirebaseFirestore.Paths.check(collectionPath + "/" + documentPath, false));
    }
}
