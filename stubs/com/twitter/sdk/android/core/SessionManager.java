// Part of the stand-in for Twitter Kit, which is not served here: holds the active session.
package com.twitter.sdk.android.core;

public class SessionManager<T extends TwitterSession> {
    private volatile T activeSession;

    SessionManager() {
    }

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }
}
