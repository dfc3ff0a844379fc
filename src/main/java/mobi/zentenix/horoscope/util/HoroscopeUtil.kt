/*
 * Decides whether tomorrow's love, general and money horoscopes may be shown. After a fixed local
 * hour each one is always available. Before that hour it depends on a preference flag whose key is
 * a prefix plus tomorrow's date.
 */
package mobi.zentenix.horoscope.util

import android.content.SharedPreferences

import java.util.Calendar

object HoroscopeUtil {
    fun isTomorrowLoveAvailable(sharedPreferences: SharedPreferences): Boolean {
        val requestHoroscopeTomorrowLove =
            sharedPreferences.getBoolean(Constants.HOROSCOPE_TOMORROW_LOVE_AVAILABLE_PREFIX + DateUtil.tomorrowDate, false)
        val hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // From 17:00 local time on this is true; at 16:59 the stored flag decides.
        return if (hourOfDay >= 17) true else requestHoroscopeTomorrowLove
    }

    fun isTomorrowGeneralAvailable(sharedPreferences: SharedPreferences): Boolean {
        val requestHoroscopeTomorrowGeneral =
            sharedPreferences.getBoolean(Constants.HOROSCOPE_TOMORROW_GENERAL_AVAILABLE_PREFIX + DateUtil.tomorrowDate, false)
        val hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // The general horoscope opens at 9:00 instead.
        return if (hourOfDay >= 9) true else requestHoroscopeTomorrowGeneral
    }

    fun isTomorrowMoneyAvailable(sharedPreferences: SharedPreferences): Boolean {
        val requestHoroscopeTomorrowMoney =
            sharedPreferences.getBoolean(Constants.HOROSCOPE_TOMORROW_MONEY_AVAILABLE_PREFIX + DateUtil.tomorrowDate, false)
        val hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // The money horoscope opens at 12:00.
        return if (hourOfDay >= 12) true else requestHoroscopeTomorrowMoney
    }

}
