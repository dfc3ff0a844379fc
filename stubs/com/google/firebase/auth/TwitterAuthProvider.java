// Part of the stand-in for Firebase Auth, which is not served here: makes Twitter credentials.
package com.google.firebase.auth;

public class TwitterAuthProvider {
    private TwitterAuthProvider() {
    }

    public static AuthCredential getCredential(String token, String secret) {
        return new AuthCredential("twitter.com", token, secret);
    }
}
