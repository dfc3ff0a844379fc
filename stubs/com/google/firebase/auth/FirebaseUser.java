// Part of the stand-in for Firebase Auth, which is not served here: one account, kept in memory
// by FirebaseAuth. The object stays live: links, profile changes and deletion show in it.
package com.google.firebase.auth;

import example.tasks.MainLooperTasks;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseUser implements UserInfo {
    private final FirebaseAuth auth;
    private final String uid;
    String email;
    String password;
    String displayName;
    /** Linked providers: provider id -> the key of the credential linked for it. */
    final Map<String, String> providerKeys = new LinkedHashMap<>();

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Nullable
    @Override
    public synchronized String getDisplayName() {
        return displayName;
    }

    @Nullable
    @Override
    public synchronized String getEmail() {
        return email;
    }

    /** The stand-in keeps no photos. */
    @Nullable
    public Uri getPhotoUrl() {
        return null;
    }

    /** The stand-in has no phone sign-in. */
    @Nullable
    public String getPhoneNumber() {
        return null;
    }

    /** Anonymous until a credential is linked. */
    public synchronized boolean isAnonymous() {
        return providerKeys.isEmpty();
    }

    /**
     * The stand-in sends no verification mail, so an address is verified only where a test sets
     * this field (as following the mailed link would).
     */
    volatile boolean emailVerified;

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** The "firebase" entry first, then one entry per linked provider. */
    public synchronized List<UserInfo> getProviderData() {
        List<UserInfo> list = new ArrayList<>();
        list.add(new Info("firebase", uid, email, displayName));
        for (Map.Entry<String, String> e : providerKeys.entrySet()) {
            String provider = e.getKey();
            list.add(new Info(provider, e.getValue(), "password".equals(provider) ? email : null, null));
        }
        return list;
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return MainLooperTasks.call(() -> auth.link(this, credential));
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        return MainLooperTasks.call(() -> {
            auth.checkExists(this);
            synchronized (this) {
                if (request.displayNameSet) {
                    displayName = request.displayName;
                }
            }
            return null;
        });
    }

    /** Succeeds without sending anything. */
    public Task<Void> sendEmailVerification() {
        return MainLooperTasks.call(() -> {
            auth.checkExists(this);
            return null;
        });
    }

    /** Succeeds without sending anything. */
    public Task<Void> sendEmailVerification(ActionCodeSettings settings) {
        return sendEmailVerification();
    }

    /** Fails once the account has been deleted. */
    public Task<Void> reload() {
        return MainLooperTasks.call(() -> {
            auth.checkExists(this);
            return null;
        });
    }

    /** Removes the account; if it is signed in, signs it out. */
    public Task<Void> delete() {
        return MainLooperTasks.call(() -> {
            auth.delete(this);
            return null;
        });
    }

    private static final class Info implements UserInfo {
        private final String providerId;
        private final String uid;
        private final String email;
        private final String displayName;

        Info(String providerId, String uid, String email, String displayName) {
            this.providerId = providerId;
            this.uid = uid;
            this.email = email;
            this.displayName = displayName;
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String getEmail() {
            return email;
        }
    }
}
