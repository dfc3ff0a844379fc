// Part of the stand-in for the CAS ads SDK, which is not served here: the ad being shown, as
// passed to AdCallback.onShown (the app reads nothing from it).
package com.cleversolutions.ads;

public final class AdStatusHandler {
    private final AdType adType;

    AdStatusHandler(AdType adType) {
        this.adType = adType;
    }

    @Override
    public String toString() {
        return "AdStatusHandler(" + adType + ")";
    }
}
