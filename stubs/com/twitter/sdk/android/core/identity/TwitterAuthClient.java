// Part of the stand-in for Twitter Kit, which is not served here: signs a user in. authorize()
// succeeds on the main looper with a session of fresh random token and secret, which also
// becomes TwitterCore's active session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.security.SecureRandom;

public class TwitterAuthClient {
    private static final SecureRandom RANDOM = new SecureRandom();

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        long userId = RANDOM.nextLong() & Long.MAX_VALUE;
        TwitterSession session = new TwitterSession(
                new TwitterAuthToken(randomString(), randomString()), userId, "user" + userId);
        new Handler(Looper.getMainLooper()).post(() -> {
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        });
    }

    /** Nothing to do: authorize() needs no other activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String randomString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            sb.append(Character.forDigit(RANDOM.nextInt(36), 36));
        }
        return sb.toString();
    }
}
