/*
 * Drives the fortune cookie tab of the horoscope screen. Each tap on the more-cookies button runs
 * pending work and reads the cookie text, which must be one of the lines shipped in the assets
 * CSV. One test draws as many cookies as there are lines and expects every line once before the
 * draw may start over. Another test reads the ad manager's private listener list by reflection. It
 * counts the tab's registrations while the view lives and again after the screen is destroyed.
 */
package mobi.zentenix.horoscope.ui

import android.view.View
import android.widget.TextView
import com.cleversolutions.ads.AdLoadEvent
import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The fortune cookie tab: a rewarded ad watched to the end draws today's cookie. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class FortuneCookieItemFragmentTest {
    /**
     * The expected cookies: the first field of each non-blank CSV line, with surrounding double
     * quotes trimmed; a line without a semicolon is kept whole.
     */
    private val shipped = StartSupport.context.assets.open("fortune_cookies.csv").bufferedReader()
        .readLines().filter { it.isNotBlank() }.map { it.substringBefore(";").trim('"') }

    /** Taps "More cookies" (shown once a rewarded ad has loaded) and returns the cookie shown. */
    private fun moreCookies(view: View): String {
        val more = view.findViewById<View>(R.id.btnMoreCookies)
        // The button must already be visible, so a tap is only tried once a loaded ad has revealed
        // it.
        assertEquals(View.VISIBLE, more.visibility)
        more.performClick()
        StartSupport.run(100)
        return view.findViewById<TextView>(R.id.textItemFortuneCookie).text.toString()
    }

    @Test
    fun theRewardedAdDrawsTodaysCookie() {
        val activity = HoroscopeScreen.open()
        val view = HoroscopeScreen.tab(activity, "Fortune cookies").requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.linPrepareFortune).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.textItemFortuneCookie).visibility)

        val cookie = moreCookies(view)
        assertTrue(cookie, cookie in shipped)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.textItemFortuneCookie).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.linPrepareFortune).visibility)
    }

    @Test
    fun noCookieRepeatsUntilAllWereDrawn() {
        val activity = HoroscopeScreen.open()
        val view = HoroscopeScreen.tab(activity, "Fortune cookies").requireView()
        // Exactly shipped.size draws compared as sets fails on any repeat, since a repeat would
        // leave some line undrawn.
        val drawn = (1..shipped.size).map { moreCookies(view) }
        assertEquals(shipped.toSet(), drawn.toSet())
        // All used: the draw starts over.
        assertTrue(moreCookies(view) in shipped)
    }

    /** The tab's load listeners on the app-wide ad manager. */
    private fun cookieLoadListeners() = (AdLoadEvent::class.java.getDeclaredField("listeners")
        .apply { isAccessible = true }.get(App.mediationManager.onAdLoadEvent) as List<*>)
        .count { it!!.javaClass.name.startsWith(FortuneCookieItemFragment::class.java.name) }

    @Test
    fun theTabKeepsOneAdLoadListenerWhileItsViewLives() {
        val activity = HoroscopeScreen.open()
        val view = HoroscopeScreen.tab(activity, "Fortune cookies").requireView()
        moreCookies(view)
        // Still one after a cookie was drawn, so drawing does not register a second listener.
        assertEquals(1, cookieLoadListeners())
        // The screen is closed: the view is gone.
        HoroscopeScreen.controller.pause().stop().destroy()
        // Zero after destroy: the listener, counted by any class whose name starts with the
        // fragment's class name, is removed together with the view.
        assertEquals(0, cookieLoadListeners())
    }
}
