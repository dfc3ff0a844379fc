// Part of the stand-in for Firebase Auth, which is not served here: the result of a sign-in or
// a link.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public interface AuthResult {
    @Nullable
    FirebaseUser getUser();
}
