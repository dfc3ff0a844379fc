/*
 * Progress-only countdown for the preloader: each tick sets the bar to mStep percent of
 * adsProgressSeconds (step 3 of 6 gives 50), and onFinish has no effect.
 */
package mobi.zentenix.horoscope.ui

import android.os.CountDownTimer

class PreloaderActivityDisplayAdsRemoteConfig4(
    private val adsProgressSeconds: Int,
    private val activity: PreloaderActivity,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    var mStep = 0

    override fun onTick(millisUntilFinished: Long) {
        val progress: Int = mStep * 100 / adsProgressSeconds
        if (progress <= 100) {
            activity.viewBinding.progressBar1.setProgress(progress)
        }
        mStep++
    }

    override fun onFinish() {
    }
}
