// Part of the stand-in for the CAS ads SDK, which is not served here: hears one shown ad.
package com.cleversolutions.ads;

public interface AdCallback {
    void onShown(AdStatusHandler ad);

    void onShowFailed(String message);

    void onClicked();

    /** Rewarded ads only: the user watched to the end. */
    void onComplete();

    void onClosed();
}
