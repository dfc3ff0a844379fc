// Stand-in for Google Analytics (play-services-analytics, not served in a version that fits
// here): makes trackers that record nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId: the tracker's XML configuration (not read). */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
