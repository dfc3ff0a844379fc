/*
 * Hands out Google Analytics trackers per Target. Each tracker is built from R.xml.app_tracker on
 * its first request and then cached in a map. initialize must create the process-wide instance
 * before getInstance is called, and calling initialize again replaces that instance along with its
 * cached trackers. get is synchronized, so two threads cannot both build a tracker for the same
 * target.
 */
package mobi.zentenix.horoscope.util

import android.content.Context
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import mobi.zentenix.horoscope.R
import java.util.HashMap

class AnalyticsTrackers private constructor(context: Context) {

    enum class Target {
        APP
    }

    private val mTrackers: MutableMap<Target, Tracker?> = HashMap()
    /**
     * Only the application context is kept, so the long-lived instance holds no Activity.
     */
    private val mContext: Context = context.applicationContext

    @Synchronized
    operator fun get(target: Target): Tracker? {
        // Keyed by containsKey, so each target is created once per instance.
        if (!mTrackers.containsKey(target)) {
            when (target) {
                Target.APP -> {
                    val analytics = GoogleAnalytics.getInstance(mContext)
                    val t = analytics.newTracker(R.xml.app_tracker)
                    mTrackers[target] = t
                }
            }
        }
        return mTrackers[target]
    }

    companion object {
        private var sInstance: AnalyticsTrackers? = null

        /**
         * Must run before getInstance. Each Application that starts (a test host starts one per
         * test in the same process) gets trackers of its own.
         */
        @Synchronized
        fun initialize(context: Context) {
            sInstance = AnalyticsTrackers(context)
        }

        @Synchronized
        fun getInstance(): AnalyticsTrackers? {
            // Throws IllegalStateException when initialize has not run. Otherwise it returns a
            // non-null value despite the nullable return type.
            checkNotNull(sInstance) { "Call initialize() before getInstance()" }
            return sInstance
        }
    }
}
