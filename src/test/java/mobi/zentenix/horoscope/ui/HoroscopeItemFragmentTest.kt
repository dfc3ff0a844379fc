/*
 * Robolectric tests for the daily page fragment of HoroscopeActivity, driven through the
 * HoroscopeScreen helpers. open() starts the screen, tab() returns the fragment for a tab title,
 * current() returns the fragment now shown, and tapLink and click act on views. Category buttons
 * and promo links can replace the page that is shown, so tests fetch the fragment again through
 * current() or tab() after an action. restoreZone puts back the default time zone after each test,
 * because one test replaces it.
 */
package mobi.zentenix.horoscope.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.phrase
import mobi.zentenix.horoscope.StartSupport.prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Calendar
import java.util.TimeZone

/** The daily tabs (yesterday / today / tomorrow) of HoroscopeActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class HoroscopeItemFragmentTest {
    /**
     * The default zone, kept for restoreZone, because tomorrowWaitsForItsHourUnlessItsFlagIsSet
     * changes the JVM-wide default.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun text(fragment: HoroscopeItemFragment) =
        fragment.requireView().findViewById<TextView>(R.id.textHoroscope).text.toString()

    @Test
    fun todayShowsTheTextAndACategoryButtonReloadsIt() {
        val activity = HoroscopeScreen.open()
        val today = HoroscopeScreen.tab(activity, "Today") as HoroscopeItemFragment
        // A fresh page shows today's general text for the saved sign, Leo.
        assertEquals(phrase("Leo", "general", StartSupport.date()), text(today))

        today.requireView().findViewById<View>(R.id.imgBtnCategoryLove).performClick()
        StartSupport.run(300)
        // Fetched again through current() because the category tap may show a different fragment
        // from the one held in today.
        val shown = HoroscopeScreen.current(activity) as HoroscopeItemFragment
        assertEquals(phrase("Leo", "love", StartSupport.date()), text(shown))
        assertEquals("love", prefs().getString("pref_current_category", null))
        assertTrue(shown.requireView().findViewById<View>(R.id.imgBtnCategoryLove).isSelected)
    }

    @Test
    fun tomorrowWaitsForItsHourUnlessItsFlagIsSet() {
        // A zone where it is now 3 in the morning: before every category's hour (9, 12, 17).
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // The double modulo keeps the value within 0..23. For example, UTC hour 18 gives 3 - 18 =
        // -15, then 9, so the zone is GMT+9, and 18 + 9 = 27, which is 3 o'clock.
        val offset = ((3 - utcHour) % 24 + 24) % 24
        // Offsets above 12 are written as negative: 21 becomes GMT-3, and 13..23 become
        // GMT-11..GMT-1. For example, UTC hour 6 gives GMT-3, where it is 3 o'clock.
        TimeZone.setDefault(TimeZone.getTimeZone(if (offset > 12) "GMT-${24 - offset}" else "GMT+$offset"))
        val activity = HoroscopeScreen.open()
        val tomorrow = HoroscopeScreen.tab(activity, "Tomorrow") as HoroscopeItemFragment
        assertEquals("Tomorrow’s general horoscope for Leo is not ready yet.", text(tomorrow))

        // The flag key is built from the category and tomorrow's date, and it makes tomorrow's
        // love text available before its hour.
        prefs().edit().putBoolean("tomorrow_love_available_" + StartSupport.date(1), true).commit()
        tomorrow.requireView().findViewById<View>(R.id.imgBtnCategoryLove).performClick()
        StartSupport.run(300)
        assertEquals(phrase("Leo", "love", StartSupport.date(1)),
            text(HoroscopeScreen.current(activity) as HoroscopeItemFragment))
    }

    @Test
    fun promoLinksOpenTheNatalChartAndCalendarTabs() {
        val activity = HoroscopeScreen.open()
        val today = HoroscopeScreen.tab(activity, "Today")
        val promo = today.requireView().findViewById<TextView>(R.id.textNatalChart)
        assertEquals("Order your personal natal chart from a professional astrologer. " +
            "Get your personal calendar for the months ahead.", promo.text.toString())

        // Tapping the first sentence moves to the Natal chart tab. The Today fragment is then
        // fetched again, because the earlier view may no longer be the one on screen.
        HoroscopeScreen.tapLink(promo, "Order your personal natal chart")
        assertEquals("Natal chart", HoroscopeScreen.currentTitle(activity))

        val promoAgain = HoroscopeScreen.tab(activity, "Today").requireView().findViewById<TextView>(R.id.textNatalChart)
        HoroscopeScreen.tapLink(promoAgain, "Get your personal calendar")
        assertEquals("Calendar", HoroscopeScreen.currentTitle(activity))
    }

    @Test
    fun fullProfileDialogContinuesToTheMessengerLinkOfTheSign() {
        val activity = HoroscopeScreen.open()
        val today = HoroscopeScreen.tab(activity, "Today")
        HoroscopeScreen.click(today.requireView(), "Get full profile")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Continue in the messenger to get your full profile.", shadowOf(dialog).message)
        // The positive button opens a link ending in "--Leo" and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StartSupport.run(100)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertTrue(started.dataString!!.endsWith("--Leo"))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun servicesWithoutANatalChartSectionStillShowTheCalendarPromo() {
        // Services are changed before opening because the page reads them when it is built.
        // Without a natal_chart entry, only the calendar sentence remains in the promo.
        val activity = HoroscopeScreen.open(beforeOpen = {
            HoroscopeScreen.editServices { it.remove("natal_chart") }
        })
        val today = HoroscopeScreen.tab(activity, "Today")
        assertEquals("Get your personal calendar for the months ahead.",
            today.requireView().findViewById<TextView>(R.id.textNatalChart).text.toString())
    }
}
