// Part of the stand-in for Firebase Auth, which is not served here: settings of an e-mail action
// link (kept, never used: the stand-in sends no mail).
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class ActionCodeSettings {
    private ActionCodeSettings() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String url;

        private Builder() {
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setAndroidPackageName(String packageName, boolean installIfNotAvailable,
                @Nullable String minimumVersion) {
            return this;
        }

        public ActionCodeSettings build() {
            if (url == null) {
                throw new IllegalArgumentException("Cannot build ActionCodeSettings without a continue URL");
            }
            return new ActionCodeSettings();
        }
    }
}
