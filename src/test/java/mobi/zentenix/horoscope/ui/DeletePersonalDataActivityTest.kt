/*
 * Exercises the delete-personal-data screen under Robolectric. setUp seeds preferences, one friend
 * row and an anonymous Firebase user. Each test launches the activity, clicks a button and drains
 * pending work with StartSupport.run, then checks preferences, the friends table, the current user
 * and the next started activity. The two private assertion helpers hold the end state of a
 * confirmed deletion, and both confirm tests share them. The skip test checks the opposite case:
 * nothing is reset and nothing is started. setUp's order matters: reset first, then seeding, then
 * sign-in, then the run that lets the sign-in finish before a test reads currentUser with !!.
 */
package mobi.zentenix.horoscope.ui

import android.content.Intent
import android.view.View
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.prefs
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.util.DBHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DeletePersonalDataActivityTest {
    /**
     * Declared with a getter, so every use calls FirebaseAuth.getInstance() anew rather than
     * keeping the instance seen when the test object was built.
     */
    private val auth get() = FirebaseAuth.getInstance()

    @Before
    fun setUp() {
        // Reset comes before any seeding, so whatever it resets cannot undo the values written
        // next.
        StartSupport.reset()
        // Each key assertLocalDataReset checks is seeded with a value different from the one it
        // expects after deletion, so those assertions only pass if the screen rewrote the key.
        // commit() writes synchronously, so the values are in place before launch.
        prefs().edit().putBoolean("setSign", true).putInt("idSign", 4)
            .putBoolean("pref_full_horoscope_is_done", true)
            .putBoolean("pref_user_auth_email_collision_exception", true)
            .putString("pref_own_user_picture_path", "/sdcard/ic_own_picture.jpg").commit()
        // One friend row gives the table something to clear; skipClosesTheScreen expects exactly
        // this row to survive.
        DBHelper.getInstance(StartSupport.context).addFriendWithoutId(Friend().apply { name = "Anna"; signId = 2 })
        // The sign-in finishes asynchronously; the StartSupport.run call after it is what lets the
        // task complete before tests read auth.currentUser.
        auth.signInAnonymously()
        StartSupport.run(200)
    }

    /**
     * setup() drives the activity through create, start and resume, so its views and click
     * listeners exist when get() returns it.
     */
    private fun launch() = Robolectric.buildActivity(
        DeletePersonalDataActivity::class.java,
        Intent(StartSupport.context, DeletePersonalDataActivity::class.java)
    ).setup().get()

    /**
     * Each getter's default is the opposite of the expected value, so a key that was removed
     * rather than rewritten fails: setSign must be stored false, idSign -1 and the picture path an
     * empty string.
     */
    private fun assertLocalDataReset() {
        assertFalse(prefs().getBoolean("setSign", true))
        assertEquals(-1, prefs().getInt("idSign", 0))
        assertFalse(prefs().getBoolean("pref_full_horoscope_is_done", true))
        assertFalse(prefs().getBoolean("pref_user_auth_email_collision_exception", true))
        assertEquals("", prefs().getString("pref_own_user_picture_path", null))
        assertTrue(DBHelper.getInstance(StartSupport.context).friendsList.isEmpty())
    }

    /**
     * nextStartedActivity takes the next intent from the application's queue of started
     * activities; the flags are compared for exact equality, so any extra flag fails the check.
     */
    private fun assertMainActivityAlone(activity: DeletePersonalDataActivity) {
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, next.flags)
        assertTrue(activity.isFinishing)
    }

    /** The deleted address is free again: no collision flag sends a new registration to it. */
    @Test
    fun confirmDeletesTheAccountAndLocalData() {
        // Linking an e-mail credential makes the user non-anonymous, which is the case where
        // confirm deletes the Firebase account; the anonymous case is covered by
        // confirmKeepsAnAnonymousUser.
        auth.currentUser!!.linkWithCredential(EmailAuthProvider.getCredential("leo@mail.example", "secret1"))
        StartSupport.run(200)
        val activity = launch()
        activity.findViewById<View>(R.id.btnConfirm).performClick()
        StartSupport.run(200)

        assertLocalDataReset()
        assertNull(auth.currentUser)
        // A null current user could also come from a plain sign-out; a failed sign-in with the
        // same address and password shows the account itself is gone.
        val signIn = auth.signInWithEmailAndPassword("leo@mail.example", "secret1")
        StartSupport.run(200)
        assertFalse(signIn.isSuccessful)
        assertMainActivityAlone(activity)
    }

    @Test
    fun aFailedDeletionIsShown() {
        auth.currentUser!!.linkWithCredential(EmailAuthProvider.getCredential("leo@mail.example", "secret1"))
        StartSupport.run(200)
        val activity = launch()
        auth.currentUser!!.delete() // the account goes before this screen's deletion reaches it
        activity.findViewById<View>(R.id.btnConfirm).performClick()
        StartSupport.run(200)

        // Only the prefix is checked, so the rest of the toast may carry whatever detail the
        // failure supplies.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The account was not deleted"))
    }

    @Test
    fun confirmKeepsAnAnonymousUser() {
        val user = auth.currentUser
        val activity = launch()
        activity.findViewById<View>(R.id.btnConfirm).performClick()
        StartSupport.run(200)

        assertLocalDataReset()
        // assertSame checks identity: the screen must neither sign the anonymous user out nor
        // replace it with a new one.
        assertSame(user, auth.currentUser)
        assertMainActivityAlone(activity)
    }

    @Test
    fun skipClosesTheScreen() {
        val activity = launch()
        activity.findViewById<View>(R.id.btnSkip).performClick()
        assertTrue(activity.isFinishing)
        // Skip starts nothing, and the seeded preference and friend row are left as setUp wrote
        // them.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertTrue(prefs().getBoolean("setSign", false))
        assertEquals(1, DBHelper.getInstance(StartSupport.context).friendsList.size)
    }
}
