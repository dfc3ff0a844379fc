/*
 * Checks how the weekly and monthly tabs split Leo's general text. HoroscopeScreen.open lets
 * leoGeneral replace the phrase before the start reads the day's file, and the tab is chosen by
 * its index in the pager titles. blocks reduces the visible children of scroll_container to their
 * text, "banner", or a button's label, so a whole page compares as one list.
 */
package mobi.zentenix.horoscope.ui

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.cleversolutions.ads.android.CASBannerView
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The weekly and monthly tabs: the text in sentences and sections with a banner each. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class HoroscopeWeeklyItemFragmentTest {
    /**
     * Nine short sentences, each ending in a full stop, so a split by sentence is easy to count.
     */
    private val nine = "One. Two. Three. Four. Five. Six. Seven. Eight. Nine."

    /** The page's blocks in order: the text, "banner", or the button's text (visible ones only). */
    private fun blocks(container: LinearLayout) = (0 until container.childCount).map { container.getChildAt(it) }
        .filter { it.visibility == View.VISIBLE }
        .map { if (it is CASBannerView) "banner" else (it as TextView).text.toString().trim() }

    @Test
    fun weeklyTextComesInSectionsThatLoadMoreAppends() {
        val activity = HoroscopeScreen.open(content = { HoroscopeScreen.leoGeneral(it, "weekly", nine) })
        val weekly = HoroscopeScreen.tab(activity, HoroscopeScreen.titles(activity)[4])
        val container = weekly.requireView().findViewById<LinearLayout>(R.id.scroll_container)
        // 9 sentences: 4 sections of 2, the 9th comes last.
        assertEquals(listOf("One. Two.", "banner", "Load more"), blocks(container))

        // Each tap goes to the last visible Button, Load more, and appends the next section. Taps
        // one to three add two sentences and a banner each. The fourth adds "Nine." with no banner
        // and no button.
        repeat(4) {
            (0 until container.childCount).map { container.getChildAt(it) }
                .last { it is Button && it.visibility == View.VISIBLE }.performClick()
            StartSupport.run(100)
        }
        assertEquals(listOf("One. Two.", "banner", "Three. Four.", "banner", "Five. Six.", "banner",
            "Seven. Eight.", "banner", "Nine."), blocks(container))
    }

    /**
     * Eight sentences stay one text followed by one banner, with no Load more. The weekly split
     * into sections is not applied to the monthly tab.
     */
    @Test
    fun monthlyTextOfEightSentencesIsOneTextWithOneBanner() {
        val eight = "One. Two. Three. Four. Five. Six. Seven. Eight."
        val activity = HoroscopeScreen.open(content = { HoroscopeScreen.leoGeneral(it, "monthly", eight) })
        val monthly = HoroscopeScreen.tab(activity, HoroscopeScreen.titles(activity)[5])
        val container = monthly.requireView().findViewById<LinearLayout>(R.id.scroll_container)
        assertEquals(listOf(eight, "banner"), blocks(container))
    }
}
