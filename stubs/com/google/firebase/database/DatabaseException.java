// Part of the stand-in for Firebase Realtime Database, which is not served here: a database
// failure as an exception.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
