/*
 * Formats today's, tomorrow's and yesterday's local dates as yyyy-MM-dd, recomputed on every read,
 * and parses MM/dd/yyyy strings into a Date. The getters each build their own formatter, while
 * parsing goes through the shared format field. getDateFromString returns null instead of throwing
 * when parsing fails.
 */
package mobi.zentenix.horoscope.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {
    val format = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)

    val todayDate: String
        get() {
            val calendar = Calendar.getInstance()

            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            return sdf.format(calendar.time)
        }

    val tomorrowDate: String
        get() {
            val calendar = Calendar.getInstance()
            // Adding to DAY_OF_YEAR rolls over months and years; for example, Dec 31 becomes Jan 1
            // of the next year.
            calendar.add(Calendar.DAY_OF_YEAR, 1)

            val date = Date(calendar.timeInMillis)

            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            return sdf.format(date.time)
        }

    val yesterdayDate: String
        get() {
            val calendar = Calendar.getInstance()
            // Rolls back the same way: Jan 1 becomes Dec 31 of the year before.
            calendar.add(Calendar.DAY_OF_YEAR, -1)

            val date = Date(calendar.timeInMillis)


            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            return sdf.format(date.time)
        }


    fun getDateFromString(dateToSaved: String): Date? {
        var date: Date? = null

        try {
            // The format is lenient by default, so out-of-range fields roll over; for example,
            // "13/01/2024" parses as Jan 1, 2025. A ParseException leaves date null.
            date = format.parse(dateToSaved)
        } catch (e: ParseException) {
        }

        return date
    }
}
