/*
 * Reacts to PremiumHoroscope loading events for HoroscopeActivity. A starting load shows the
 * progress dialog at 0, progress events update it while it is visible, and completion or an error
 * dismisses it. On completion the activity's start date is reset and the premium text for the
 * current sign, date and category is shown; a connection failure only shows a toast.
 */
package mobi.zentenix.horoscope.ui

import android.app.ProgressDialog
import android.util.Log
import android.widget.Toast

import java.util.Calendar
import java.util.Date

import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.model.PremiumHoroscope

class PremiumHoroscopeStateListener(private val progressDialog: ProgressDialog,
                                    private val activity: HoroscopeActivity,
                                    ) : PremiumHoroscope.HoroscopeStateListener {
    override fun onHoroscopeAlreadyLoaded() {
        if (progressDialog.isShowing) progressDialog.dismiss()
        // Clearing every field below the day sets the start date to midnight today in the device
        // time zone.
        val cal = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        activity.mStartedDate = Date(cal.timeInMillis)
        val sign = App.getAppInstance()!!.arraySignTitlesForPremiumHoroscope[activity.mCurrentSignId]
        val horoscopeToday = activity.mItemHoroscopePremium!!.getHoroscope(sign, activity.currentDate, activity.mCurrentCategory)
        activity.showHoroscope(horoscopeToday)
    }

    override fun onHoroscopeProcessLoad(progress: Int) {
        if (progressDialog.isShowing) progressDialog.progress = progress
    }

    override fun onHoroscopeStartingLoad() {
        Log.d("myLogs", "show dialog premium horoscope 2")
        progressDialog.setMessage("Downloading...")
        progressDialog.progress = 0
        progressDialog.show()
    }

    override fun onInternetConnectionFailed() {
        Toast.makeText(activity,"No internet connection", Toast.LENGTH_SHORT).show()
    }

    override fun onHoroscopeException() {
        if (progressDialog.isShowing) progressDialog.dismiss()
    }
}
