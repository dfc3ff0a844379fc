// Part of the stand-in for Firebase Storage, which is not served here: a failed storage
// operation, with Firebase's error code (e.g. ERROR_OBJECT_NOT_FOUND).
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {
    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;

    private final int errorCode;

    StorageException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    static StorageException notFound() {
        return new StorageException(ERROR_OBJECT_NOT_FOUND, "Object does not exist at location.", null);
    }

    static StorageException unknown(String message, Throwable cause) {
        return new StorageException(ERROR_UNKNOWN, message, cause);
    }
}
