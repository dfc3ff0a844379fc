// Part of the stand-in for Firebase Auth, which is not served here: makes e-mail/password
// credentials.
package com.google.firebase.auth;

public class EmailAuthProvider {
    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        if (password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Cannot create an EmailAuthCredential without a password");
        }
        return new AuthCredential("password", email, password);
    }
}
