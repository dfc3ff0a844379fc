/*
 * A helper bound to a Context. It keeps install dates in SharedPreferences, loads bitmaps from
 * file paths and converts dp to pixels. setInstallDateForUser uses the two private checks, which
 * compare the package's firstInstallTime and lastUpdateTime. An updated app gets the fixed date
 * 1970-01-01, a fresh install gets today's date, and a stored date is never overwritten.
 * setTimeFirstInstall records a millisecond timestamp once, guarded by a boolean flag. Every
 * preference write uses apply.
 */
package mobi.zentenix.horoscope.util

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.DisplayMetrics
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt
import mobi.zentenix.horoscope.R
import timber.log.Timber

class UtilGeneral(private val mContext: Context) {

    /**
     * If the package name is not found, both checks return false and nothing is written. A stored
     * install date is kept as it is in every branch.
     */
    fun setInstallDateForUser(mSharedPreferences: SharedPreferences,
                              mPackageManager: PackageManager, mPackage: String) {

        if (isInstallFromUpdate(mPackageManager, mPackage)) {
            val mInstallDate = mSharedPreferences.getString(
                    mContext.getString(R.string.pref_install_date), "")
            val editor: SharedPreferences.Editor
            if (TextUtils.isEmpty(mInstallDate)) {
                editor = mSharedPreferences.edit()
                // An app whose install and last update times differ gets the fixed date 1970-01-01
                // instead of a real day. It is written only when no date is stored yet.
                editor.putString(mContext.getString(R.string.pref_install_date), "1970-01-01")
                editor.apply()
            }
        } else {

            val firstInstall = isFirstInstall(mPackageManager, mPackage)

            if (firstInstall) {
                val mInstallDate = mSharedPreferences.getString(mContext.getString(R.string.pref_install_date),
                        "")
                var editor: SharedPreferences.Editor? = null
                if (TextUtils.isEmpty(mInstallDate)) {
                    val c = Calendar.getInstance()

                    // Locale.ENGLISH keeps the digits ASCII whatever the device locale. The day is
                    // taken in the device's default time zone, for example "2020-03-15".
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                    val date = sdf.format(c.time)
                    editor = mSharedPreferences.edit()
                    editor.putString(mContext.getString(R.string.pref_install_date), date)
                    editor.apply()
                }
            }
        }
    }

    // Set date when app was installed first time
    fun setTimeFirstInstall(mSharedPreferences: SharedPreferences) {

        // set Install Time First
        val isTimeFirstInstalledSet = mSharedPreferences.getBoolean(mContext.getString(R.string.pref_is_time_first_installed_set),
                false)
        // The boolean flag, not the presence of the timestamp, decides whether to write. The flag
        // and the current epoch milliseconds are set together in one edit.
        if (!isTimeFirstInstalledSet) {

            val updatedCalendar = Calendar.getInstance()

            val editor = mSharedPreferences.edit()
            editor.putBoolean(
                    mContext.getString(R.string.pref_is_time_first_installed_set), true)
            editor.putLong(mContext.getString(R.string.pref_time_first_installed),
                    updatedCalendar.timeInMillis)
            editor.apply()
        }
    }

    private fun isFirstInstall(packageManager: PackageManager, mPackage: String): Boolean {
        var isFirstInstall = false

        try {
            // Equal first install and last update times mean the package has not been updated
            // since it was installed.
            isFirstInstall = packageManager.getPackageInfo(mPackage, 0).firstInstallTime ==
                    packageManager.getPackageInfo(mPackage, 0).lastUpdateTime

        } catch (exception: PackageManager.NameNotFoundException) {
            Timber.e(exception)
        }

        return isFirstInstall
    }

    /**
     * The exact opposite of isFirstInstall, except that both return false when the package lookup
     * fails.
     */
    private fun isInstallFromUpdate(packageManager: PackageManager, mPackage: String): Boolean {
        var isInstallFromUpdate = false
        try {
            isInstallFromUpdate = packageManager.getPackageInfo(mPackage, 0).firstInstallTime !=
                    packageManager.getPackageInfo(mPackage, 0).lastUpdateTime
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e(e)
        }

        return isInstallFromUpdate
    }

    /**
     * Decodes at full resolution, since inSampleSize is 1. Returns null when decodeFile cannot
     * decode the path. Any exception thrown is logged, and null is returned then too.
     */
    fun loadImage(imgPath: String?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val options = BitmapFactory.Options()
            options.inSampleSize = 1
            bitmap = BitmapFactory.decodeFile(imgPath, options)
        } catch (e: Exception) {
            Timber.e(e)
        }
        return bitmap
    }

    companion object {

        /**
         * Scales by the logical density, as the platform defines dp. With densityDpi 320 the
         * factor is 2, so 10 dp gives 20 px.
         */
        fun dpToPx(dp: Int, context: Context): Int {
            val metrics = context.resources.displayMetrics
            return (dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).roundToInt()
        }
    }
}
