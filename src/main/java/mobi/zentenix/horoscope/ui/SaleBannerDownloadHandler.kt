/*
 * Success callback for a banner download. It writes the bytes to the stage directory under the
 * name subBanner, then resumes the activity's horoscope check; a null subBanner throws before
 * anything is written.
 */
package mobi.zentenix.horoscope.ui

import android.util.Log
import mobi.zentenix.horoscope.util.Util

class SaleBannerDownloadHandler(
    private val subBanner: String?,
    private val activity: PreloaderActivity,
    private val isLanguageChoose: Boolean
) : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        Log.d("myLogs", "success download file: $subBanner")

        Util.writeFileToStageDirectory(
            activity, bytes,
            subBanner!!
        )
        activity.checkHoroscope(isLanguageChoose)
    }
}
