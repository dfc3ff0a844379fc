package mobi.zentenix.horoscope.model

import android.content.Intent
import android.widget.TextView
import com.facebook.internal.FacebookInitProvider
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.prefs
import mobi.zentenix.horoscope.receiver.AlarmLoadHoroscopeReceiver
import mobi.zentenix.horoscope.ui.HoroscopeActivity
import mobi.zentenix.horoscope.ui.PreloaderActivity
import mobi.zentenix.horoscope.util.DBHelper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The premium horoscope a subscriber's start loads (horoscope_premium_<today>.txt). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class PremiumHoroscopeTest {
    @Before
    fun setUp() {
        // reset must come first: it clears the cached DBHelper, so the later DBHelper.getInstance
        // builds a new helper for this test instead of reusing the previous test's.
        StartSupport.reset()
        StartSupport.writeHoroscopes()
        StartSupport.networkCheckHere(online = true)
        // A subscriber (the flag a completed purchase sets), Leo.
        prefs().edit().putBoolean("setSign", true).putInt("idSign", 4).putString("nameSign", "Leo")
            .putBoolean("pref_user_own_data_added", true)
            .putBoolean("pref_subscription_is_bought_tariff2", true).commit()
        // Android creates the manifest's providers when the process starts; this one sets up the
        // Facebook SDK that the alarm receiver's AppEventsLogger needs.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "mobi.zentenix.horoscope.FacebookInitProvider")
    }

    /**
     * Writes to the same path as StartSupport.premiumFile(), but takes any rows, so a test can
     * include malformed ones.
     */
    private fun premiumFile(rows: List<JSONObject>) {
        val root = System.getProperty("horoscope.storage.dir", "stubs/storage")
        File(root, "storage-bucket.example/horoscope_premium_${StartSupport.date()}.txt")
            .writeText(JSONObject().put("horoscop", JSONArray(rows)).toString())
    }

    /**
     * Every row is Leo, today and health, so several rows share the same sign, day and category.
     */
    private fun row(phrase: String) = JSONObject().put("sign", "Leo").put("date", StartSupport.date())
        .put("category", "health").put("phrase", phrase)

    /** The daily alarm: for a subscriber it loads the premium file. */
    private fun alarm() {
        StartSupport.context.sendBroadcast(Intent(StartSupport.context, AlarmLoadHoroscopeReceiver::class.java)
            .setAction("mobi.zentenix.horoscope.LOAD_HOROSCOPE"))
        // Ten 100 ms looper steps, each followed by a 50 ms real sleep, to let the receiver's
        // background load finish before the test checks.
        StartSupport.run(1000)
    }

    @Test
    fun theDaysPhrasesAreShownOneAfterAnotherWithoutIndent() {
        premiumFile(listOf(row("Rest well."), row("Call a friend."), row("Plan the week.")))
        alarm()
        Robolectric.buildActivity(PreloaderActivity::class.java,
            Intent(StartSupport.context, PreloaderActivity::class.java)).setup()
        // The preloader is expected to hand over to HoroscopeActivity; !! fails the test if
        // nothing starts within runUntilStarted's default 15 seconds.
        val next = StartSupport.runUntilStarted()!!
        assertEquals(HoroscopeActivity::class.java.name, next.component!!.className)
        val activity = Robolectric.buildActivity(HoroscopeActivity::class.java, next).setup().get()
        StartSupport.run(500)
        // The three health rows are expected in file order with a blank line between them; trim
        // drops any surrounding whitespace.
        assertEquals("Rest well.\n\nCall a friend.\n\nPlan the week.",
            activity.findViewById<TextView>(R.id.textPreparing).text.toString().trim())
    }

    @Test
    fun aBrokenRowLeavesNoTransactionOpen() {
        // The second row has no category; after the load, the database must not be left inside an
        // open transaction.
        premiumFile(listOf(row("Rest well."), row("Call a friend.").apply { remove("category") }))
        alarm()
        assertFalse(DBHelper.getInstance(StartSupport.context).writableDatabase.inTransaction())
    }

    @Test
    fun aDatabaseFromVersionOneIsUpgradedWithThePremiumTable() {
        // Creates HoroscopDB by hand at version 1 with only HoroscopTable, so DBHelper's next open
        // has to run its upgrade and add the premium table.
        StartSupport.context.openOrCreateDatabase("HoroscopDB", 0, null).apply {
            execSQL("create table HoroscopTable (_id integer primary key autoincrement, sign text, phrase text, dateHoroscop date, category text, mood integer)")
            version = 1
            close()
        }
        premiumFile(listOf(row("Rest well.")))
        alarm()
        // Reading back through PremiumHoroscope proves the upgraded table exists and holds the
        // loaded row.
        assertEquals("Rest well.", PremiumHoroscope(StartSupport.context, "load_type_background")
            .getHoroscope("Leo", StartSupport.date(), "health"))
    }
}
