// Part of the stand-in for Twitter Kit, which is not served here: a signed-in Twitter user.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "TwitterSession(" + userName + ", " + userId + ")";
    }
}
