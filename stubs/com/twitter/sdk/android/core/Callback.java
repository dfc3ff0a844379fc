// Part of the stand-in for Twitter Kit, which is not served here: receives a call's outcome.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
