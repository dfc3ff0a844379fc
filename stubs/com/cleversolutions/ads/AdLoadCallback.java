// Part of the stand-in for the CAS ads SDK, which is not served here: hears ad loads of every
// type. The String is left un-annotated so Kotlin overrides may take String or String?.
package com.cleversolutions.ads;

public interface AdLoadCallback {
    void onAdLoaded(AdType type);

    void onAdFailedToLoad(AdType type, String error);
}
