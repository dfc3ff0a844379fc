// Part of the stand-in for Cloud Firestore, which is not served here: stops a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
