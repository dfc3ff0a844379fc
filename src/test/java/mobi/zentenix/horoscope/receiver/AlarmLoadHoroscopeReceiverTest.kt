/*
 * Drives AlarmLoadHoroscopeReceiver through the broadcast its alarms deliver and checks the
 * results: today's free horoscope in the database, Remote Config defaults copied to the
 * preferences, the next load alarms armed, an open screen updated, and a subscriber's premium file
 * loaded in place of the free one. setUp resets static state, writes the free file, starts the
 * Facebook provider and reports an internet-capable active network, so each test begins online
 * with fresh content.
 */
package mobi.zentenix.horoscope.receiver

import android.app.AlarmManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.facebook.internal.FacebookInitProvider
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.context
import mobi.zentenix.horoscope.StartSupport.date
import mobi.zentenix.horoscope.StartSupport.prefs
import mobi.zentenix.horoscope.horoscope.Horoscope
import mobi.zentenix.horoscope.model.PremiumHoroscope
import mobi.zentenix.horoscope.ui.HoroscopeScreen
import mobi.zentenix.horoscope.util.DBHelper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AlarmLoadHoroscopeReceiverTest {
    /**
     * A getter, so each use reads the shadow of the current test's AlarmManager.
     */
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java))

    @Before
    fun setUp() {
        StartSupport.reset()
        StartSupport.writeHoroscopes()
        // Android creates the manifest's providers when the process starts; this one sets up the
        // Facebook SDK that the receiver's AppEventsLogger needs.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "mobi.zentenix.horoscope.FacebookInitProvider")
        // The device is online (NetworkUtil asks for a network with internet capability).
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Registered for connectivity.activeNetwork, the network whose capabilities are looked up;
        // without the internet capability the load would see the device as offline.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** The broadcast PreloaderActivity's alarms deliver. */
    private fun fire() {
        context.sendBroadcast(Intent(context, AlarmLoadHoroscopeReceiver::class.java)
            .setAction("mobi.zentenix.horoscope.LOAD_HOROSCOPE"))
        // Fifty 100 ms looper steps with 2.5 seconds of real sleep in all, for the download and
        // the database writes to finish.
        StartSupport.run(5000)
    }

    /** Trigger times of the armed load alarms, to the second. */
    private fun loadAlarms() = alarms.scheduledAlarms
        .filter { shadowOf(it.operation).savedIntent.action == "mobi.zentenix.horoscope.LOAD_HOROSCOPE" }
        .map { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(it.triggerAtMs) }.sorted()

    @Test
    fun loadAlarmStoresTodaysHoroscopeRefreshesConfigAndArmsTomorrow() {
        fire()
        val today = date()
        // The Leo love row for today must equal the phrase writeHoroscopes put in the file, which
        // shows the file was parsed and stored.
        assertEquals(StartSupport.phrase("Leo", "love", today), Horoscope(context).getHoroscope("Leo", today, "love"))
        // Remote Config serves its defaults here; the receiver writes them to the preferences.
        assertEquals("sequential", prefs().getString("pref_ads_params_load_i01", null))
        // Exactly two load alarms are expected, both tomorrow, at 00:05:00 and 04:05:00 local
        // time; formatting to the second and sorting keeps the comparison independent of the order
        // in which they were set.
        assertEquals(listOf("${date(1)} 00:05:00", "${date(1)} 04:05:00"), loadAlarms())
    }

    @Test
    fun anOpenScreenShowsWhatTheLoadStores() {
        // The screen is opened before the load, so the check below needs a view that updates
        // itself after the data arrives.
        val activity = HoroscopeScreen.open()
        // Tonight's load finds no rows for the day and a new file in Storage.
        DBHelper.getInstance(context).writableDatabase.delete("HoroscopTable", "dateHoroscop = ?", arrayOf(date()))
        val file = StartSupport.writeHoroscopes()
        // Every phrase now ends in "a bright day.", so finding that text proves the screen shows
        // the newly stored rows rather than the old ones.
        file.writeText(file.readText().replace("a calm day.", "a bright day."))
        fire()
        assertTrue(HoroscopeScreen.texts(activity.window.decorView).contains("Leo general for ${date()}: a bright day."))
    }

    @Test
    fun subscriberGetsThePremiumHoroscopeInstead() {
        // Marks the user as a subscriber with the tariff1 flag before the alarm fires.
        prefs().edit().putBoolean("pref_subscription_is_bought_tariff1", true).commit()
        val rows = JSONArray()
        // Rows for all twelve signs, the three premium categories, and today and tomorrow: 12 × 3
        // × 2 = 72 rows.
        for (sign in StartSupport.signs) for (category in listOf("personal_life", "profession", "health")) {
            for (offset in 0..1) rows.put(JSONObject().put("sign", sign).put("date", date(offset))
                .put("category", category).put("phrase", "$sign $category premium ${date(offset)}"))
        }
        val root = System.getProperty("horoscope.storage.dir", "stubs/storage")
        File(root, "storage-bucket.example/horoscope_premium_${date()}.txt")
            .writeText(JSONObject().put("horoscop", rows).toString())

        fire()
        assertEquals("Leo health premium ${date()}",
            PremiumHoroscope(context, "load_type_background").getHoroscope("Leo", date(), "health"))
        // With the premium file loaded, the free horoscope is not expected to be stored, so
        // today's Leo love lookup comes back as an empty string.
        assertEquals("", Horoscope(context).getHoroscope("Leo", date(), "love"))
    }
}
