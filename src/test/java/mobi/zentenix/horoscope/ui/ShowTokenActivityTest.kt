/*
 * Robolectric tests of the token screen and what feeds it. The first test signs in anonymously and
 * registers an FCM token. It then waits for the single POST to the registration server and for the
 * Firestore fcm_tokens document named after the token, and checks that the screen shows and copies
 * that token. The second test turns on the fake subscription and expects the preference to be
 * stored, a task-clearing restart from PreloaderActivity and the screen to finish. setUp runs
 * before each test, so each test starts from reset StartSupport state and an empty record of
 * posts.
 */
package mobi.zentenix.horoscope.ui

import android.content.ClipboardManager
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import example.server.AppServers
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.context
import mobi.zentenix.horoscope.StartSupport.prefs
import mobi.zentenix.horoscope.util.TokenFCMUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShowTokenActivityTest {
    @Before
    fun setUp() {
        StartSupport.reset()
        AppServers.start()
        // Clearing the recorded posts matters because the check below uses single(), which fails
        // if a post from an earlier test is still counted.
        AppServers.clearPosted()
    }

    private fun open() = Robolectric.buildActivity(ShowTokenActivity::class.java,
        Intent(context, ShowTokenActivity::class.java)).setup().get()

    @Test
    fun registeredTokenIsStoredPostedAndShown() {
        FirebaseAuth.getInstance().signInAnonymously()
        // Lets the anonymous sign-in finish before the token is registered, because the stored
        // document's uid is later compared with the signed-in user's.
        StartSupport.run(100)
        // What the screens' FirebaseInstanceId listener does with the token it gets.
        TokenFCMUtil.registerToken(context, "token-1")
        var waited = 0
        // Polls in steps of run(100), at most 50 extra steps, until a post arrives. If none
        // arrives, single() on the empty list fails the test.
        while (AppServers.posted().isEmpty() && waited++ < 50) StartSupport.run(100)

        // single() also fails if more than one request was posted.
        val post = AppServers.posted().single()
        assertEquals("registration.example", post.host)
        assertEquals("/register_fcm_v2.php", post.path)
        // The body is the assertion message, so a failure prints what was actually sent.
        assertTrue(post.body, post.body.contains("regId=token-1") && post.body.contains("type_user=fcm"))
        // get() returns a Task that is still pending; the run below lets it complete before result
        // is read.
        val doc = FirebaseFirestore.getInstance().collection("fcm_tokens").document("token-1").get()
        StartSupport.run(100)
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, doc.result.get("uid"))

        val activity = open()
        assertEquals("token-1", activity.findViewById<TextView>(R.id.textToken).text.toString())
        assertEquals("fcm", activity.findViewById<TextView>(R.id.textType).text.toString())
        activity.findViewById<Button>(R.id.btnCopy).performClick()
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        assertEquals("token-1", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun fakeSubscriptionToggleRestartsFromThePreloader() {
        val activity = open()
        val button = activity.findViewById<Button>(R.id.btnFakeSubscription)
        assertEquals("Fake subscription OFF", button.text.toString())
        button.performClick()
        assertTrue(prefs().getBoolean("pref_is_fake_subscription", false))
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(PreloaderActivity::class.java.name, restart.component!!.className)
        // Masks the flags so the check holds whatever other flags the restart intent carries.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(activity.isFinishing)
    }
}
