// Stand-in for Twitter Kit, which is not served here: a sign-in service, plain stand-in.
// TwitterAuthClient.authorize succeeds on the main looper with a session whose token and secret
// are fresh random strings; no network or Twitter app is involved.
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {
    private Twitter() {
    }

    public static void initialize(Context context) {
    }
}
