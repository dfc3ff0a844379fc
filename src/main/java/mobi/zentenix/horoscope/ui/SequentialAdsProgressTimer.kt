/*
 * Preloader progress countdown for the sequential ad flow. Ticks advance the bar only while
 * isTimerTickForSequentialWithLoadListenersTrue is set, and finishing clears that flag and opens
 * the horoscope screen.
 */
package mobi.zentenix.horoscope.ui

import android.os.CountDownTimer

class SequentialAdsProgressTimer(
    private val activity: PreloaderActivity,
    private val adsProgressSeconds: Int,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    var mStep = 0
    override fun onTick(millisUntilFinished: Long) {
        if (activity.isTimerTickForSequentialWithLoadListenersTrue) {
            // Same percentage rule as the other preloader timers: with adsProgressSeconds of 4,
            // step 1 gives 25.
            val progress: Int = mStep * 100 / adsProgressSeconds
            if (progress <= 100) {
                activity.viewBinding.progressBar1.setProgress(progress)
            }
            mStep++
        }
    }

    override fun onFinish() {
        // The flag is cleared first to mark the sequential wait as over before navigation.
        activity.isTimerTickForSequentialWithLoadListenersTrue = false
        activity.startHoroscopeActivity()
    }
}
