// Stand-in for Firebase Auth, which is not served here: a sign-in service, kept to what the app
// calls. Accounts live in memory for the life of the process. Tasks complete on the main looper;
// auth state listeners are called there on every sign-in and sign-out, and once when added.
package com.google.firebase.auth;

import example.tasks.MainLooperTasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, FirebaseUser> accounts = new ConcurrentHashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        MainLooperTasks.post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    /** Keeps an already signed-in anonymous user, as Firebase does; else creates a new one. */
    public Task<AuthResult> signInAnonymously() {
        return MainLooperTasks.call(() -> {
            FirebaseUser user = currentUser;
            if (user == null || !user.isAnonymous()) {
                user = new FirebaseUser(this, newUid());
                accounts.put(user.getUid(), user);
                signIn(user);
            }
            return result(user);
        });
    }

    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return MainLooperTasks.call(() -> {
            FirebaseUser user = findEmailAccount(email);
            if (user == null) {
                throw new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                        "There is no user record corresponding to this identifier.");
            }
            if (!password.equals(user.password)) {
                throw new FirebaseAuthException("ERROR_WRONG_PASSWORD",
                        "The password is invalid or the user does not have a password.");
            }
            signIn(user);
            return result(user);
        });
    }

    /**
     * An e-mail credential signs in like signInWithEmailAndPassword. Another credential signs in
     * the account it is linked to, or creates a new account linked to it.
     */
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        if ("password".equals(credential.provider)) {
            return signInWithEmailAndPassword(credential.key, credential.secret);
        }
        // No provider is asked about the token, so any non-empty key signs in or creates an
        // account. Firebase instead checks the token with the provider before signing in.
        return MainLooperTasks.call(() -> {
            FirebaseUser user;
            synchronized (this) {
                user = findProviderAccount(credential);
                if (user == null) {
                    user = new FirebaseUser(this, newUid());
                    synchronized (user) {
                        user.providerKeys.put(credential.provider, credential.key);
                    }
                    accounts.put(user.getUid(), user);
                }
            }
            signIn(user);
            return result(user);
        });
    }

    public void signOut() {
        if (currentUser != null) {
            currentUser = null;
            notifyListeners();
        }
    }

    // ----- used by FirebaseUser -----

    synchronized AuthResult link(FirebaseUser user, AuthCredential credential) throws FirebaseAuthException {
        checkExists(user);
        synchronized (user) {
            if (user.providerKeys.containsKey(credential.provider)) {
                throw new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED",
                        "User has already been linked to the given provider.");
            }
        }
        if ("password".equals(credential.provider)) {
            FirebaseUser owner = findEmailAccount(credential.key);
            if (owner != null && owner != user) {
                throw new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                        "The email address is already in use by another account.");
            }
            synchronized (user) {
                user.email = credential.key;
                user.password = credential.secret;
                user.providerKeys.put(credential.provider, credential.key);
            }
        } else {
            FirebaseUser owner = findProviderAccount(credential);
            if (owner != null && owner != user) {
                throw new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                        "This credential is already associated with a different user account.");
            }
            synchronized (user) {
                user.providerKeys.put(credential.provider, credential.key);
            }
        }
        return result(user);
    }

    void checkExists(FirebaseUser user) throws FirebaseAuthException {
        if (!accounts.containsKey(user.getUid())) {
            // Firebase would give FirebaseAuthInvalidUserException here as well, not a plain
            // FirebaseAuthException.
            throw new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted.");
        }
    }

    void delete(FirebaseUser user) throws FirebaseAuthException {
        checkExists(user);
        accounts.remove(user.getUid());
        if (currentUser == user) {
            signOut();
        }
    }

    // ----- internals -----

    private static AuthResult result(FirebaseUser user) {
        return () -> user;
    }

    private void signIn(FirebaseUser user) {
        currentUser = user;
        notifyListeners();
    }

    private void notifyListeners() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            MainLooperTasks.post(() -> {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(this);
                }
            });
        }
    }

    private FirebaseUser findEmailAccount(String email) {
        for (FirebaseUser user : accounts.values()) {
            String e = user.getEmail();
            if (e != null && e.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private FirebaseUser findProviderAccount(AuthCredential credential) {
        for (FirebaseUser user : accounts.values()) {
            synchronized (user) {
                if (credential.key.equals(user.providerKeys.get(credential.provider))) {
                    return user;
                }
            }
        }
        return null;
    }

    private String newUid() {
        StringBuilder sb = new StringBuilder(28);
        for (int i = 0; i < 28; i++) {
            sb.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        }
        return sb.toString();
    }
}
