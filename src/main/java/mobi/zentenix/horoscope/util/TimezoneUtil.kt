/*
 * Gives the default zone's current UTC offset in whole hours, truncated, so +05:30 gives 5.
 */
package mobi.zentenix.horoscope.util

import java.util.Date
import java.util.TimeZone

object TimezoneUtil {

    fun getTimeZoneHour(): Int =
            TimeZone.getDefault().getOffset(Date().time) / 1000 / 3600
}
