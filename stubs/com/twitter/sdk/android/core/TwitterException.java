// Part of the stand-in for Twitter Kit, which is not served here: a failed Twitter call.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
