/*
 * Turns a MM/dd/yyyy birthday into numerology, Chinese and druid results through
 * FullProfileHoroscope. It then stores the zodiac sign's flag, id and name in preferences. The
 * calculations use parsed calendar fields. The sign is computed by UtilSign from the raw string.
 */
package mobi.zentenix.horoscope.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.full_profile.FullProfileHoroscope
import mobi.zentenix.horoscope.horoscope.UtilSign

import timber.log.Timber

object FullProfileUtil {
    fun calculateFullHoroscope(
        context: Context,
        mSharedPreferences: SharedPreferences,
        mDateBirthday: String?
    ) {
        val calendar = Calendar.getInstance()
        Log.d("myLogs", "trello-28 222")
        val inputFormat = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)
        try {
            // An unparseable date is only logged and the calendar keeps the current date, so all
            // results are then computed for today.
            val date: Date = inputFormat.parse(mDateBirthday)
            calendar.time = date
        } catch (e: ParseException) {
            Timber.e(e)
        }
        Log.d("myLogs", "trello-28 111")
        val fullProfileHoroscope =
            FullProfileHoroscope(context, mSharedPreferences)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Numerology gets a month from 1 to 12, while the Chinese and druid calculations get
        // Calendar's month from 0 to 11. For example, March gives 3 and 2.
        val month = calendar.get(Calendar.MONTH) + 1
        val monthZodiac = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)
        fullProfileHoroscope.calculateNumerology(day, month, year)
        fullProfileHoroscope.calculateChinese(day, monthZodiac, year)
        fullProfileHoroscope.calculateDruid(day, monthZodiac)

        val edit = mSharedPreferences.edit()
        edit.putBoolean(context.getString(R.string.set_sign), true)
        // The sign is computed from the birthday string twice, once for the id and once for the
        // name.
        edit.putInt(context.getString(R.string.id_sign), UtilSign.getSignByDate(context, mDateBirthday))
        edit.putString(context.getString(R.string.name_sign), UtilSign.getSignStringByInt(UtilSign.getSignByDate(context, mDateBirthday)))
        // apply writes the three values together, asynchronously.
        edit.apply()
    }
}
