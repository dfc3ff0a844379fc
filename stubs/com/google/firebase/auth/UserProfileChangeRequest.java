// Part of the stand-in for Firebase Auth, which is not served here: a change to a user's profile.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class UserProfileChangeRequest {
    final boolean displayNameSet;
    final String displayName;

    private UserProfileChangeRequest(boolean displayNameSet, String displayName) {
        this.displayNameSet = displayNameSet;
        this.displayName = displayName;
    }

    public static class Builder {
        private boolean displayNameSet;
        private String displayName;

        public Builder() {
        }

        public Builder setDisplayName(@Nullable String displayName) {
            this.displayNameSet = true;
            this.displayName = displayName;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(displayNameSet, displayName);
        }
    }
}
