/*
 * Reports whether the user has any of four no-ads subscriptions, using availability flags stored
 * in the "MainActivity" preferences. A missing key counts as false, so empty preferences give
 * false, and any single true flag gives true.
 */
package mobi.zentenix.horoscope.util

import android.content.Context
import mobi.zentenix.horoscope.R

object BillingUtil {
    fun isSubscriptionNoAdsAvailable(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)

        val subscriptionMonth1Usd1Rp = sharedPreferences.getBoolean(
                context.getString(R.string.pref_subscription_month1_usd1_rp_is_available), false
        )
        val subscriptionMonth1Usd1Pp = sharedPreferences.getBoolean(
                context.getString(R.string.pref_subscription_month1_usd1_pp_is_available), false
        )
        val subscriptionMonth1Rp = sharedPreferences.getBoolean(
                context.getString(R.string.pref_subscription_month1_rp_is_available), false
        )
        val subscriptionMonth1Pp = sharedPreferences.getBoolean(
                context.getString(R.string.pref_subscription_month1_pp_is_available), false
        )

        return subscriptionMonth1Usd1Rp || subscriptionMonth1Usd1Pp ||
                subscriptionMonth1Rp || subscriptionMonth1Pp
    }
}
