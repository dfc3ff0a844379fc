/*
 * Tests where the preloader sends the user on start. Each test resets stored state, writes
 * horoscope data and sets the network check to online before launching, then waits for the next
 * started activity. A first run leads to the main screen, a stored sign with own data leads to the
 * horoscope screen with today's rows loaded, no network shows a retry panel, and deep or dynamic
 * links set the sign and category or still go on. Remote config defaults and a subscriber's
 * premium horoscope are checked after start.
 */
package mobi.zentenix.horoscope.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.prefs
import mobi.zentenix.horoscope.horoscope.Horoscope
import mobi.zentenix.horoscope.model.PremiumHoroscope
import mobi.zentenix.horoscope.model.services.Astrology
import mobi.zentenix.horoscope.util.ServicesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreloaderActivityTest {
    @Before
    fun setUp() {
        StartSupport.reset()
        StartSupport.writeHoroscopes()
        StartSupport.networkCheckHere(online = true)
    }

    /**
     * The default intent carries no data, as from the launcher; the link tests pass their own VIEW
     * intent.
     */
    private fun launch(intent: Intent = Intent(StartSupport.context, PreloaderActivity::class.java)) =
        Robolectric.buildActivity(PreloaderActivity::class.java, intent).setup().get()

    @Test
    fun firstRunOpensMainActivity() {
        launch()
        // runUntilStarted returns null if nothing starts, so the !! turns that into a failure.
        val next = StartSupport.runUntilStarted()
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun signAndOwnDataOpenHoroscopeWithTodaysRowsLoaded() {
        // A stored sign with own data added is what routes to the horoscope screen instead of the
        // main one.
        prefs().edit().putBoolean("setSign", true).putInt("idSign", 4).putString("nameSign", "Leo")
            .putBoolean("pref_user_own_data_added", true).commit()
        launch()
        val next = StartSupport.runUntilStarted()
        assertEquals(HoroscopeActivity::class.java.name, next!!.component!!.className)
        val today = StartSupport.date()
        // Today's love row must already be in storage when the preloader hands over, equal to the
        // phrase the test data wrote.
        assertEquals(StartSupport.phrase("Leo", "love", today),
            Horoscope(StartSupport.context).getHoroscope("Leo", today, "love"))
    }

    @Test
    fun offlineWithoutDataShowsThePanelAndRetryChecksAgain() {
        StartSupport.networkCheckHere(online = false)
        val activity = launch()
        // Offline with no data, nothing starts within 5000 and the panel shows.
        assertNull(StartSupport.runUntilStarted(5000))
        val panel = activity.findViewById<View>(R.id.linNotInternet)
        assertEquals(View.VISIBLE, panel.visibility)

        StartSupport.networkCheckHere(online = true)
        // Retry checks the network again; now online, it goes on to the main screen and hides the
        // panel.
        activity.findViewById<View>(R.id.btnNotInternetRepeat).performClick()
        assertEquals(MainActivity::class.java.name, StartSupport.runUntilStarted()!!.component!!.className)
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun deepLinkSetsSignAndCategory() {
        // The path's last segment names sign and category: leo-love sets sign id 4, name Leo and
        // the category extra 1.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://dl.example/horoscope/leo-love")))
        val next = StartSupport.runUntilStarted()!!
        assertEquals(4, prefs().getInt("idSign", -1))
        assertEquals("Leo", prefs().getString("nameSign", ""))
        assertEquals(1, next.getIntExtra("category", 0))
    }

    /** A user link of another type than share_friend, and a sale link whose banner is missing. */
    @Test
    fun dynamicLinksThatLoadNothingStillGoOn() {
        // The first link is a user link of type gift, the second a sale link whose banner file
        // does not exist; each is URL-encoded into the outer link's link parameter.
        for (link in listOf("https://horoscope.example/?user_id=u1&type=gift",
                "https://horoscope.example/?sub_id=sub.sale&sub_banner=missing.png")) {
            launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.example/?link=" + Uri.encode(link))))
            // The link is the assertion message, and the ?. calls make a missed start fail as a
            // mismatch instead of a crash.
            assertEquals(link, MainActivity::class.java.name, StartSupport.runUntilStarted()?.component?.className)
        }
    }

    @Test
    fun remoteConfigDefaultsLandInThePreferences() {
        // Reads the host and port set for the connectivity check before launch, so the test can
        // show the remote config defaults leave them alone.
        val host = prefs().getString("pref_settings_network_host", null)
        val port = prefs().getInt("pref_settings_network_port", 0)
        launch()
        StartSupport.runUntilStarted()
        // The connectivity check keeps the setting that points it at this machine.
        assertEquals(host, prefs().getString("pref_settings_network_host", null))
        assertEquals(port, prefs().getInt("pref_settings_network_port", 0))
        // These three values are written from the remote config defaults during start.
        assertEquals("sequential", prefs().getString("pref_ads_params_load_i01", null))
        assertEquals(295, prefs().getInt("pref_update_app_code", 0))
        assertEquals(2, prefs().getInt("horoscope_provider_id", 0))
        // The astrology services object must parse from preferences and have its natal chart
        // marked active.
        val astrology: Astrology? = ServicesUtil.getAstrologyObject(prefs(), StartSupport.context)
        assertNotNull(astrology)
        assertTrue(astrology!!.natalChart!!.active == true)
    }

    @Test
    fun subscriberStartLoadsTodaysPremiumHoroscope() {
        // Only test code makes a user a subscriber.
        prefs().edit().putBoolean("setSign", true).putInt("idSign", 4).putString("nameSign", "Leo")
            .putBoolean("pref_user_own_data_added", true).putBoolean("pref_subscription_is_bought_tariff2", true).commit()
        val today = StartSupport.date()
        // Writes premium text for today; the finally deletes the file so later tests don't load
        // it.
        StartSupport.writePremium("Leo premium")
        try {
            launch()
            val next = StartSupport.runUntilStarted()!!
            // The start-up load, of type load_type_on_start, must already hold today's profession
            // row.
            assertEquals("Leo premium profession",
                PremiumHoroscope(StartSupport.context, "load_type_on_start").getHoroscope("Leo", today, "profession"))
            // Starts the screen the preloader chose and gives it time to show today's health row.
            val screen = StartSupport.start(next).get()
            StartSupport.run(500)
            assertEquals("Leo premium health", screen.findViewById<TextView>(R.id.textPreparing).text.toString())
        } finally {
            StartSupport.premiumFile().delete()
        }
    }
}
