// Part of the stand-in for the CAS ads SDK, which is not served here: the ad formats the app uses.
package com.cleversolutions.ads;

public enum AdType {
    Banner,
    Interstitial,
    Rewarded
}
