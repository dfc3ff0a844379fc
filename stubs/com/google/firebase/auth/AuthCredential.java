// Part of the stand-in for Firebase Auth, which is not served here: a sign-in credential of one
// provider ("password", "google.com", "twitter.com" or "facebook.com").
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    /** What identifies the account at the provider: the e-mail, or the provider's token. */
    final String key;
    /** The password for "password" credentials, else the token secret (or null). */
    final String secret;

    AuthCredential(String provider, String key, String secret) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("Credential of " + provider + " needs a non-empty token or e-mail");
        }
        this.provider = provider;
        this.key = key;
        this.secret = secret;
    }
}
