// Part of the stand-in for Firebase Auth, which is not served here: one provider's view of a user.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public interface UserInfo {
    String getUid();

    String getProviderId();

    @Nullable
    String getDisplayName();

    @Nullable
    String getEmail();
}
