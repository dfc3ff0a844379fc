// Part of the stand-in for Google Analytics, which is not served here: a tracker that records
// nothing (the app only creates one).
package com.google.android.gms.analytics;

public final class Tracker {
    Tracker() {
    }
}
