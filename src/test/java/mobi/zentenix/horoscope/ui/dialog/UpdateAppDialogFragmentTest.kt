/*
 * Tests the update dialog that appears during the start. Each test creates PreloaderActivity,
 * waits until Remote Config falls back to its defaults, and replaces those defaults with ones that
 * announce version 300. It then completes the activity's lifecycle and polls until the
 * UpdateAppDialogFragment's dialog is showing. Skip must record the skip and the skipped code and
 * go on to HoroscopeActivity, even when the fragment's static adsRemoteConfig is null. A mandatory
 * update hides Skip and ignores Back, and its Update button opens the store URL and finishes the
 * activity.
 */
package mobi.zentenix.horoscope.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.prefs
import mobi.zentenix.horoscope.ui.HoroscopeActivity
import mobi.zentenix.horoscope.ui.PreloaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The update dialog of the start, when Remote Config names a newer version than this one (295). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class UpdateAppDialogFragmentTest {
    @Before
    fun setUp() {
        StartSupport.reset()
        StartSupport.writeHoroscopes()
        StartSupport.networkCheckHere(online = true)
        // A chosen sign (id 4) and added own data: the stored state from which the skip tests
        // expect the start to reach HoroscopeActivity.
        prefs().edit().putBoolean("setSign", true).putInt("idSign", 4).putString("nameSign", "Leo")
            .putBoolean("pref_user_own_data_added", true).commit()
    }

    /**
     * Starts the app while Remote Config (whose fetch fails here) holds the app's defaults with a
     * newer version 300; returns the start with its update dialog.
     */
    private fun startWithUpdate(mandatory: Boolean): Pair<PreloaderActivity, AlertDialog> {
        // Only create() runs here; the remaining lifecycle steps wait until the update defaults
        // are in place.
        val controller = Robolectric.buildActivity(PreloaderActivity::class.java,
            Intent(StartSupport.context, PreloaderActivity::class.java)).create()
        // The start reads Remote Config only on the main looper, which waits until this is done.
        val rc = FirebaseRemoteConfig.getInstance()
        // Once the failed fetch leaves values coming from the defaults, the defaults can be
        // replaced.
        waitUntil { rc.getValue("services").source == FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT }
        // setDefaultsAsync replaces the whole default map, so every current value is copied in as
        // a string first and only the update keys are overridden.
        val defaults = HashMap<String, Any>(rc.all.mapValues { it.value.asString() })
        defaults["update_app_code"] = "300"
        defaults["update_app_is_mandatory"] = mandatory.toString()
        defaults["update_app_description"] = "<b>Version 300</b> is here"
        defaults["update_app_url"] = "https://store.example/horoscope"
        rc.setDefaultsAsync(defaults)
        // setDefaultsAsync completes asynchronously, so the test waits until the new code can be
        // read.
        waitUntil { rc.getLong("update_app_code") == 300L }
        controller.start().postCreate(null).resume().visible()
        val activity = controller.get()
        var fragment: DialogFragment? = null
        // Polls for up to 100 steps of run(100). If the dialog never shows, the !! or the
        // AlertDialog cast below fails the test.
        for (i in 0 until 100) {
            fragment = activity.supportFragmentManager.findFragmentByTag("UpdateAppDialogFragment") as DialogFragment?
            if (fragment?.dialog?.isShowing == true) break
            StartSupport.run(100)
        }
        return activity to fragment!!.dialog as AlertDialog
    }

    /**
     * Sleeps the test thread instead of running the looper, because the Remote Config tasks
     * complete on other threads. It gives up after 500 checks, about 5 seconds, with
     * IllegalStateException.
     */
    private fun waitUntil(condition: () -> Boolean) {
        for (i in 0 until 500) {
            if (condition()) return
            Thread.sleep(10)
        }
        error("timed out")
    }

    @Test
    fun skipCarriesOnWithTheStart() {
        val (_, dialog) = startWithUpdate(mandatory = false)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(HoroscopeActivity::class.java.name, StartSupport.runUntilStarted()!!.component!!.className)
        assertTrue(prefs().getBoolean("pref_is_mandatory_click_skip", false))
        // The code that was skipped is stored as an int, so a later version with a higher code can
        // be recognised as new.
        assertEquals(300, prefs().getInt("pref_mandatory_click_code", 0))
    }

    @Test
    fun skipInADialogRestoredWithoutItsListenerCarriesOnWithTheStart() {
        val (_, dialog) = startWithUpdate(mandatory = false)
        // A dialog the system restores in a new process was not made by newInstance: no listener.
        UpdateAppDialogFragment::class.java.getDeclaredField("adsRemoteConfig").apply { isAccessible = true }.set(null, null)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(HoroscopeActivity::class.java.name, StartSupport.runUntilStarted()!!.component!!.className)
        assertTrue(prefs().getBoolean("pref_is_mandatory_click_skip", false))
    }

    @Test
    fun aMandatoryUpdateStaysOnBackAndUpdateOpensTheStorePage() {
        val (activity, dialog) = startWithUpdate(mandatory = true)
        // takeIf turns a Skip button that is missing or not visible into null, so both cases pass.
        assertNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).takeIf { it.visibility == android.view.View.VISIBLE })
        // After Back and some time to act on it, the dialog must still be showing, so a mandatory
        // dialog cannot be dismissed with Back.
        dialog.onBackPressed()
        StartSupport.run(300)
        assertTrue(dialog.isShowing)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StartSupport.run(100)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://store.example/horoscope", store.dataString)
        assertTrue(activity.isFinishing)
    }
}
