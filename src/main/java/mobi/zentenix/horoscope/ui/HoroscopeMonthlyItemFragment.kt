/*
 * Rebuilds the monthly horoscope page. It clears the scroll container, splits the month's text
 * into sentences with their punctuation put back, and picks an ad count from the number of
 * sentences. Texts with enough sentences go to the inherited cyclingAdd with a computed spacing;
 * shorter texts are added as one text block followed by a single medium-rectangle banner.
 */
package mobi.zentenix.horoscope.ui

import android.text.TextUtils

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView

import java.util.regex.Pattern

import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.horoscope.Horoscope

class HoroscopeMonthlyItemFragment : HoroscopeWeeklyItemFragment() {
    override fun setHoroscope(isCategoryChanged: Boolean) {
        val sign = App.getAppInstance()!!.arraySignTitles[signId]
        val stringHoroscopeMonthly = if (horoscope != null) horoscope?.getHoroscopeMonthly(
            sign,
            category!!
        ) else null

        val countViewUnderAd = scrollContainer!!.childCount
        // Remove from the end so that indices of the remaining children stay valid
        for (i in countViewUnderAd - 1 downTo 0) {
            val view = scrollContainer?.getChildAt(i)
            // Banners are destroyed, not just detached, before they are removed.
            if (view is CASBannerView) {
                view.destroy()
            }
            scrollContainer?.removeView(view)
        }
        // These shared counters are reset on every call, so an empty text leaves count and adCount
        // at 0 and adds no views.
        delimiter = 0
        sentencesDone = 0
        blockIndex = 1
        count = 0
        adCount = 0
        if (!TextUtils.isEmpty(stringHoroscopeMonthly)) {
            val horoscopeString = stringHoroscopeMonthly!!
            val sentences = horoscopeString.split(("[.]|[?]|[!]").toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            count = sentences.size
            val pattern = Pattern.compile("[.]|[?]|[!]")
            val matcher = pattern.matcher(horoscopeString)
            // The matcher finds the same delimiters in order, so match i ends sentence i. A period
            // is appended directly and a ? or ! after a space, so "Good day! Rest." becomes "Good
            // day !" and " Rest.".
            for (i in 0 until count) {
                if (matcher.find()) {
                    val delim = matcher.group(0)
                    if (delim != null) {
                        if (delim != ".") sentences[i] += " "
                        sentences[i] += delim
                    }
                }
            }
            // For example, 20 sentences give adCount 5 and delimiter 4, and 6 sentences give 3 and
            // 2. From 7 to 12 sentences adCount stays 0, and 3 or fewer set it to 1; both cases
            // take the single-banner branch.
            if (count > 12) adCount = count / 4
            else {
                if (count <= 6) adCount = count / 2
            }
            if (count <= 3) adCount = 1
            if (adCount > 1) {
                delimiter = count / adCount
                cyclingAdd(sentences, isCategoryChanged)
            } else {
                scrollContainer?.addView(makeTextViewObject(stringHoroscopeMonthly))
                val adView = CASBannerView(requireContext(), App.getMediationManager())

                adView.setSize(AdSize.MEDIUM_RECTANGLE)
                adView.setAutoloadEnabled(true)

                scrollContainer?.addView(adView)
            }
        }
    }
}
