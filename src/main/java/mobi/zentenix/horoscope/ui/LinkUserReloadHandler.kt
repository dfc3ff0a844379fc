/*
 * Success callback for a Firebase user reload in the preloader. It clears the email-collision
 * flag, marks the full horoscope as done and optionally hands a purchase target to the activity
 * before resuming its horoscope check.
 */
package mobi.zentenix.horoscope.ui

import android.content.Context
import android.text.TextUtils
import android.util.Log
import mobi.zentenix.horoscope.R

class LinkUserReloadHandler(
    private val activity: PreloaderActivity,
    private val sku: String?,
    private val astrologerIdStr: String?,
    private val isLanguageChoose: Boolean
) : (Void?) -> Unit {
    override fun invoke(unused: Void?) {
        Log.d("myLogs", "user firebase reload success")
        val sharedPreferences = activity.getSharedPreferences(
            "MainActivity",
            Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        editor.putBoolean(
            activity.getString(R.string.pref_user_auth_email_collision_exception),
            false
        )
        editor.putBoolean(activity.getString(R.string.pref_full_horoscope_is_done), true)
        // apply writes to disk asynchronously, but reads from the same preferences object already
        // see the new values when checkHoroscope runs.
        editor.apply()

        // Both values must be non-empty to be passed on, and a non-numeric astrologer id makes
        // toInt throw.
        if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(astrologerIdStr)) {
            activity.skuId = sku
            activity.astrologyId = astrologerIdStr!!.toInt()
        }

        activity.checkHoroscope(isLanguageChoose)
    }
}
