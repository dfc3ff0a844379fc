/*
 * Fills the preloader progress bar from a countdown. When the countdown ends, it has the activity
 * prepare an interstitial and then opens the horoscope screen unless an ad is showing.
 */
package mobi.zentenix.horoscope.ui

import android.os.CountDownTimer
import android.text.TextUtils
import org.json.JSONException
import timber.log.Timber

class AdsProgressTimer(
    private val activity: PreloaderActivity,
    private val adsProgressSeconds: Int,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    var mStep = 0

    override fun onTick(millisUntilFinished: Long) {
        // Ticks are skipped while isTimerTick is false, so the bar freezes but the countdown still
        // runs to onFinish.
        if (activity.isTimerTick) {
            // Progress is the step count as a percentage of adsProgressSeconds, which must be
            // non-zero: with 5, step 3 gives 60.
            val progress = mStep * 100 / adsProgressSeconds
            if (progress <= 100) {
                activity.viewBinding.progressBar1.setProgress(progress)
            }
            mStep++
            try {
                val adsSdkName = activity.util.getAdsNameInterstitialSDKByJSONAndPosition(
                    100, activity.mStartPositionGeneral
                )
                TextUtils.isEmpty(adsSdkName)
            } catch (e: JSONException) {
                Timber.e(e)
            }
        }
    }

    override fun onFinish() {
        activity.showInterstitialAdsPrepare(false)
        if (!activity.isShowAds) {
            activity.startHoroscopeActivity()
        }
    }
}
