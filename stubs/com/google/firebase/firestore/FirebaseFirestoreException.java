// Part of the stand-in for Cloud Firestore, which is not served here: a failed Firestore
// operation (the in-memory stand-in never reports one to a listener).
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    public FirebaseFirestoreException(String detailMessage) {
        super(detailMessage);
    }
}
