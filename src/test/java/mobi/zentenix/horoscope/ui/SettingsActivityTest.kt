/*
 * Tests the settings screen: the sign row, language choice and its confirmation dialog,
 * notification switches, theme choice, personal data deletion, contact mail and back navigation.
 * Each test resets stored state, launches the activity and then checks preferences, view states or
 * the next activity recorded on the application. started() takes the next recorded start off the
 * queue, so in a test with two starts they come back in the order they were made.
 */
package mobi.zentenix.horoscope.ui

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.prefs
import mobi.zentenix.horoscope.ThemeApp
import mobi.zentenix.horoscope.horoscope.UtilSign
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class SettingsActivityTest {
    @Before
    fun setUp() {
        StartSupport.reset()
    }

    private fun launch() = Robolectric.buildActivity(
        SettingsActivity::class.java, Intent(StartSupport.context, SettingsActivity::class.java)
    ).setup().get()

    /**
     * nextStartedActivity removes what it returns, so each call yields the next start or null.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Finds a switch by id on the settings screen.
     */
    private fun SettingsActivity.switch(id: Int) = findViewById<SwitchCompat>(id)

    @Test
    fun signIsShownAndTappingItOpensSignChoice() {
        // idSign 4 is the index used below into the settings sign list.
        prefs().edit().putBoolean("setSign", true).putInt("idSign", 4).commit()
        val activity = launch()
        val leo = UtilSign.getListOfSignsSettings(activity)[4]
        assertEquals(leo.title, activity.findViewById<android.widget.TextView>(R.id.textTitle).text.toString())

        // Tapping the sign clears setSign, opens the main screen and finishes settings.
        activity.findViewById<View>(R.id.imageSignBtn).performClick()
        assertFalse(prefs().getBoolean("setSign", true))
        assertEquals(MainActivity::class.java.name, started().component!!.className)
        assertTrue(activity.isFinishing)
    }

    /** No language stored yet. The test spinner reports a pick with no view, as Android may. */
    @Test
    fun pickedLanguageConfirmedRestartsFromPreloaderInIt() {
        val activity = launch()
        // Changing the selection opens a confirmation dialog once the looper idles.
        activity.findViewById<Spinner>(R.id.spinnerLanguage).setSelection(1) // Русский
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Confirming stores ru, sets the remote config fetch time to -100 and restarts from the
        // preloader.
        assertEquals("ru", prefs().getString("chosen_language", null))
        assertEquals(-100L, prefs().getLong("pref_remote_config_last_time_from_fcm", 0))
        val next = started()
        assertEquals(PreloaderActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
        // The preloader's network check must point here before it is created.
        StartSupport.networkCheckHere(online = true)
        val preloader = Robolectric.buildActivity(PreloaderActivity::class.java, next).create().get()
        // The recreated preloader must carry the stored language in its resources.
        assertEquals("ru", preloader.resources.configuration.locales[0].language)
    }

    @Test
    fun languageDialogNoKeepsTheLanguage() {
        // With en stored, picking another language and pressing No closes the dialog, keeps en and
        // starts nothing.
        prefs().edit().putString("chosen_language", "en").commit()
        val activity = launch()
        activity.findViewById<Spinner>(R.id.spinnerLanguage).setSelection(2)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals("en", prefs().getString("chosen_language", null))
        assertNull(started())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun mainAndTodaySwitchesExcludeEachOther() {
        val activity = launch()
        val general = activity.switch(R.id.switchCompatGeneral)
        val today = activity.switch(R.id.switchCompatGeneralToday)
        // Defaults: the general switch on, general today off.
        assertTrue(general.isChecked)
        assertFalse(today.isChecked)

        // Turning today on turns general off, and both preferences follow.
        today.performClick()
        assertTrue(today.isChecked)
        assertFalse(general.isChecked)
        assertTrue(prefs().getBoolean("pref_is_notification_enable_general_today", false))
        assertFalse(prefs().getBoolean("pref_is_notification_enable_general", true))

        // The love switch toggles its own preference off and back on without turning on love
        // today.
        activity.switch(R.id.switchCompatLove).performClick()
        assertFalse(prefs().getBoolean("pref_is_notification_enable_love", true))
        activity.switch(R.id.switchCompatLove).performClick()
        assertTrue(prefs().getBoolean("pref_is_notification_enable_love", false))
        assertFalse(activity.switch(R.id.switchCompatLoveToday).isChecked)
    }

    @Test
    fun weeklyAndMonthlyTurnedOnStayOn() {
        val activity = launch()
        // Each switch starts on, so the first click turns it off and the second back on, with its
        // preference following both.
        for ((id, key) in listOf(R.id.switchCompatWeekly to "pref_is_notification_enable_weekly",
                R.id.switchCompatMonthly to "pref_is_notification_enable_monthly")) {
            val switch = activity.switch(id)
            switch.performClick()
            assertFalse(switch.isChecked)
            assertFalse(prefs().getBoolean(key, true))
            switch.performClick()
            assertTrue(switch.isChecked)
            assertTrue(prefs().getBoolean(key, false))
        }
    }

    @Test
    fun fortuneCookiesSwitchOnlyInEnglish() {
        val activity = launch()
        val cookies = activity.switch(R.id.switchCompatFortuneCookies)
        // Visible in the default language; the click turns the fortune cookie notification
        // preference off.
        assertEquals(View.VISIBLE, cookies.visibility)
        cookies.performClick()
        assertFalse(prefs().getBoolean("pref_is_notification_enable_fortune_cookies", true))

        // With ru stored, a fresh launch hides the switch.
        prefs().edit().putString("chosen_language", "ru").commit()
        assertEquals(View.GONE, launch().switch(R.id.switchCompatFortuneCookies).visibility)
    }

    @Test
    fun themePickRestartsTheScreenInItsColours() {
        val activity = launch()
        // Picking theme 3 stores it and restarts settings; the new instance paints the toolbar in
        // that theme's primary colour and shows the theme 3 box checked.
        activity.findViewById<View>(R.id.checkBoxTheme3).performClick()
        assertEquals(3, ThemeApp.getTheme(activity))
        val next = started()
        assertEquals(SettingsActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)

        val restarted = Robolectric.buildActivity(SettingsActivity::class.java, next).setup().get()
        val toolbar = restarted.findViewById<Toolbar>(R.id.toolbar)
        assertEquals(ThemeApp(restarted).colorPrimary, (toolbar.background as ColorDrawable).color)
        assertTrue(restarted.findViewById<android.widget.CheckBox>(R.id.checkBoxTheme3).isChecked)
    }

    @Test
    fun deletePersonalDataOnlyForARegisteredUser() {
        val auth = FirebaseAuth.getInstance()
        // An anonymous user gets no delete option.
        auth.signInAnonymously()
        StartSupport.run(200)
        assertEquals(View.GONE, launch().findViewById<View>(R.id.textDeleteMyPersonalData).visibility)

        // Linking an email credential makes the user registered; the option then shows and opens
        // the delete screen.
        auth.currentUser!!.linkWithCredential(EmailAuthProvider.getCredential("leo@mail.example", "secret1"))
        StartSupport.run(200)
        val delete = launch().findViewById<View>(R.id.textDeleteMyPersonalData)
        assertEquals(View.VISIBLE, delete.visibility)
        delete.performClick()
        assertEquals(DeletePersonalDataActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun contactUsSendsMailToSupport() {
        // Contact us starts a chooser wrapping a send intent addressed only to the support
        // mailbox.
        launch().findViewById<View>(R.id.textContactUs).performClick()
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(listOf("support@mail.example"), send.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun backAndUpReturnToHoroscope() {
        // Back press and the Up menu item each open the horoscope screen with CLEAR_TOP and finish
        // settings; the two starts are read back in that order.
        val back = launch()
        back.onBackPressed()
        val up = launch()
        up.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        for (activity in listOf(back, up)) {
            val next = started()
            assertEquals(HoroscopeActivity::class.java.name, next.component!!.className)
            assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
            assertTrue(activity.isFinishing)
        }
    }
}
