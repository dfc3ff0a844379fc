/*
 * Logs a debug message when an interstitial ad finishes loading or fails to load; load events for
 * every other ad type pass through without any effect.
 */
package mobi.zentenix.horoscope.ui

import android.util.Log

import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdType

class ConcurrentInterstitialLoadCallback : AdLoadCallback {

    override fun onAdLoaded(type: AdType) {
        if (type == AdType.Interstitial) Log.d("TAG", "ADS:  AdType.Interstitial onAdLoaded")
    }

    override fun onAdFailedToLoad(type: AdType, error: String?) {
        if (type == AdType.Interstitial) Log.d("TAG", "ADS:  AdType.Interstitial onAdFailedToLoad")
    }
}
