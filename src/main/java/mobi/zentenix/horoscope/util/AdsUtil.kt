/*
 * Counts ad clicks in the "MainActivity" preferences and reports that count to Firebase Analytics
 * inside the event name. setClickOnAds increments the stored value. logEventClickAds reads the
 * value without changing it, so the order of the two calls decides which number is logged.
 */
package mobi.zentenix.horoscope.util

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import mobi.zentenix.horoscope.R

object AdsUtil {
    fun setClickOnAds(context: Context) {
        val sharedPreferences = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
        // The count starts at 0 when no value is stored, so the first call stores 1.
        var clickOnAds = getClickOnAds(context)
        clickOnAds++
        val editor = sharedPreferences.edit()
        editor.putInt(context.getString(R.string.pref_click_on_ads_analytics), clickOnAds)
        editor.apply()
    }

    private fun getClickOnAds(context: Context): Int {
        val sharedPreferences = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
        return sharedPreferences.getInt(context.getString(R.string.pref_click_on_ads_analytics), 0)
    }

    fun logEventClickAds(context: Context, firebaseAnalytics: FirebaseAnalytics) {
        var clickOnAds = getClickOnAds(context)
        // The number in the name is capped at 10: for example, 14 clicks log "bi_ad_click_10", and
        // no recorded clicks log "bi_ad_click_0".
        if (clickOnAds > 10) {
            clickOnAds = 10
        }

        firebaseAnalytics.logEvent("bi_ad_click_$clickOnAds", Bundle())
    }
}
