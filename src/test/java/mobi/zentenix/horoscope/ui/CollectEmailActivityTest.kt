/*
 * Tests CollectEmailActivity's three ways out. The email form validates the name and address,
 * stores sendy_is_collected_key, opens HoroscopeActivity with category 3 and sends a subscribe
 * POST that AppServers records. A missing name or a bad address shows a toast and neither
 * navigates nor posts. A cancelled Facebook login keeps the activity open, while Skip finishes it
 * and opens HoroscopeActivity. setUp creates the Facebook init provider, starts AppServers, clears
 * the recorded posts and sets idSign 4, which the post sends as Zodiac=Leo.
 */
package mobi.zentenix.horoscope.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.facebook.FacebookActivity
import com.facebook.internal.FacebookInitProvider
import example.server.AppServers
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.context
import mobi.zentenix.horoscope.StartSupport.prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CollectEmailActivityTest {
    @Before
    fun setUp() {
        StartSupport.reset()
        // Android creates the manifest's providers when the process starts; this one sets up the
        // Facebook SDK that LoginManager needs.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "mobi.zentenix.horoscope.FacebookInitProvider")
        AppServers.start()
        // Clears posts recorded earlier, so each test sees only its own requests.
        AppServers.clearPosted()
        prefs().edit().putInt("idSign", 4).commit()
    }

    private fun open() = Robolectric.buildActivity(CollectEmailActivity::class.java,
        Intent(context, CollectEmailActivity::class.java)).setup().get()

    /**
     * tvConnectWithEmail both reveals the form and submits it; by the time fill taps it, the form
     * is already visible, so this tap submits.
     */
    private fun fill(activity: Activity, name: String, email: String) {
        activity.findViewById<EditText>(R.id.editName).setText(name)
        activity.findViewById<EditText>(R.id.editEmail).setText(email)
        activity.findViewById<View>(R.id.tvConnectWithEmail).performClick()
    }

    @Test
    fun emailFormSubscribesAndOpensTheHoroscope() {
        val activity = open()
        val email = activity.findViewById<EditText>(R.id.editEmail)
        // The email field stays hidden until the first tap reveals it.
        assertEquals(View.GONE, email.visibility)
        activity.findViewById<View>(R.id.tvConnectWithEmail).performClick()
        assertEquals(View.VISIBLE, email.visibility)

        fill(activity, "Anna Maria", "anna@mail.example")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(HoroscopeActivity::class.java.name, next.component!!.className)
        assertEquals(3, next.getIntExtra("category", 0))
        assertTrue(prefs().getBoolean("sendy_is_collected_key", false))
        // The POST is sent asynchronously, so this waits up to 50 rounds of 100 ms, about 5
        // seconds, for it to arrive.
        var waited = 0
        while (AppServers.posted().isEmpty() && waited++ < 50) StartSupport.run(100)
        val post = AppServers.posted().single()
        // The form goes to the subscribe path of the expected host.
        assertEquals("sx8.justsender.com", post.host)
        assertEquals("/subscribe", post.path)
        // The body is form-encoded, so @ becomes %40, and only the first word of the two-word name
        // is sent. Adding & to the body's end lets the last field match its pattern too.
        for (field in listOf("email=anna%40mail.example", "name=Anna&", "Zodiac=Leo", "list=sendy-list-email-placeholder"))
            assertTrue(post.body, "${post.body}&".contains(field))
    }

    @Test
    fun formRejectsMissingNameAndBadEmail() {
        val activity = open()
        activity.findViewById<View>(R.id.tvConnectWithEmail).performClick()
        fill(activity, "", "anna@mail.example")
        // Each invalid submission is checked through the latest toast text.
        assertEquals("Please enter the Name", ShadowToast.getTextOfLatestToast())
        fill(activity, "Anna", "anna@")
        assertEquals("Incorrect e-mail", ShadowToast.getTextOfLatestToast())
        // Pending work runs before checking that no screen was started and nothing was posted.
        StartSupport.run(500)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(AppServers.posted().isEmpty())
    }

    @Test
    fun failedFacebookLoginStaysAndSkipGoesOn() {
        val activity = open()
        activity.findViewById<View>(R.id.ivConnectFacebook).performClick()
        // The Facebook button starts FacebookActivity for a result; here it is answered with
        // RESULT_CANCELED.
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, login.intent.component!!.className)
        // No Facebook here: the login screen comes back without a result.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null)
        // A cancelled login leaves the user on this screen.
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.tvSkip).performClick()
        assertTrue(activity.isFinishing)
        // Drains every started activity until none are left; HoroscopeActivity must be among them,
        // not necessarily first.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className }
        assertTrue(HoroscopeActivity::class.java.name in started.toList())
        assertTrue(AppServers.posted().isEmpty())
    }
}
