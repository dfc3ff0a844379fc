/*
 * Stores the time of the first call to setFirstOpenTimestamp in preferences and reads it back,
 * with 0 meaning nothing has been stored yet.
 */
package mobi.zentenix.horoscope.util

import android.content.Context
import android.content.SharedPreferences

import java.util.Calendar

import mobi.zentenix.horoscope.R

object FirstOpenUtil {
    fun setFirstOpenTimestamp(
        context: Context,
        sharedPreferences: SharedPreferences
    ) {
        val timestamp = Calendar.getInstance().timeInMillis
        // The value is written only while the stored value is 0, so later calls keep the first
        // timestamp in epoch milliseconds.
        if (sharedPreferences.getLong(context.getString(R.string.pref_first_open_timestamp), 0) == 0.toLong()) {
            sharedPreferences.edit().putLong(context.getString(R.string.pref_first_open_timestamp), timestamp).apply()
        }
    }

    fun getFirstOpenTimestamp(context: Context, sharedPreferences: SharedPreferences): Long {
        return sharedPreferences.getLong(context.getString(R.string.pref_first_open_timestamp), 0)
    }
}
