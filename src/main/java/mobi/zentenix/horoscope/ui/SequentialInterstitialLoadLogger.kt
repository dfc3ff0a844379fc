/*
 * Logs to Logcat under the tag "TAG" when an interstitial loads or fails to load. Other ad types
 * and the failure message are ignored, and it has no other effect.
 */
package mobi.zentenix.horoscope.ui

import android.util.Log
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdType

class SequentialInterstitialLoadLogger : AdLoadCallback {
    override fun onAdLoaded(adType: AdType) {
        if (adType == AdType.Interstitial) {
            Log.d("TAG", "ADS:  AdType.Interstitial onAdLoaded")

        }
    }

    override fun onAdFailedToLoad(adType: AdType, message: String?) {
        if (adType == AdType.Interstitial) {
            Log.d("TAG", "ADS:  AdType.Interstitial onAdFailedToLoad")
        }

    }
}
