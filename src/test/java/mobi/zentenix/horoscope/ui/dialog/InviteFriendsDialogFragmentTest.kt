/*
 * Follows an invite from end to end. The test opens HoroscopeActivity with the dialog texts stored
 * in preferences and taps the invite image on the Compatibility tab. It checks the texts and the
 * short link, then that Copy puts the link on the clipboard and closes the dialog. A second
 * opening's Share sends a chooser that wraps ACTION_SEND with the link shown. Finally a second
 * anonymous user with a users profile starts PreloaderActivity with that link, and the test
 * expects friends documents in both directions.
 */
package mobi.zentenix.horoscope.ui.dialog

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.prefs
import mobi.zentenix.horoscope.ui.HoroscopeActivity
import mobi.zentenix.horoscope.ui.HoroscopeScreen
import mobi.zentenix.horoscope.ui.PreloaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The invite dialog, opened from an empty side of the compatibility tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class InviteFriendsDialogFragmentTest {
    /**
     * Takes the Compatibility tab's view and taps its first invite image, then runs 300 so the
     * dialog appears. The cast fails if some other dialog was the latest one shown.
     */
    private fun openInvite(activity: HoroscopeActivity): InviteFriendsDialogFragment {
        val compatibility = HoroscopeScreen.tab(activity, "Compatibility").requireView()
        compatibility.findViewById<View>(R.id.imageViewInviteFriends1).performClick()
        StartSupport.run(300)
        return HoroscopeScreen.latestDialog() as InviteFriendsDialogFragment
    }

    @Test
    fun theInviteSharesAShortLinkThatMakesItsOpenerAFriend() {
        val activity = HoroscopeScreen.open(beforeOpen = {
            prefs().edit().putString("pref_install_sharing_dialog_top_text", "Compare your signs")
                .putString("pref_install_sharing_dialog_bottom_text", "Send this link to a friend").commit()
        })
        // The inviter's uid is kept here because the sign-out below changes the current user.
        val host = HoroscopeScreen.uid()
        val dialog = openInvite(activity)
        assertEquals("Compare your signs", dialog.findViewById<TextView>(R.id.textTitle)!!.text.toString())
        assertEquals("Send this link to a friend", dialog.findViewById<TextView>(R.id.textSubtitle)!!.text.toString())
        val link = dialog.findViewById<EditText>(R.id.editLink)!!.text.toString()
        val prefix = prefs().getString("pref_install_sharing_domain_uri_prefix", null)!!
        // Regex.escape makes the stored prefix match literally, dots and slashes included. \w+
        // then needs one or more letters, digits or underscores after a single slash. For a prefix
        // P, "P/ab12" matches, while "P/" and "P/a-b" do not.
        assertTrue(link, Regex(Regex.escape(prefix) + "/\\w+").matches(link))

        dialog.findViewById<View>(R.id.btnCopy)!!.performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertFalse(dialog.isShowing)

        // Each opening makes a fresh short link; Share sends the one shown.
        val again = openInvite(activity)
        val shown = again.findViewById<EditText>(R.id.editLink)!!.text.toString()
        again.findViewById<View>(R.id.btnShare)!!.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra(String) is deprecated from API 33 on, hence the suppression.
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(shown, share.getStringExtra(Intent.EXTRA_TEXT))

        // A friend, signed in with a profile, taps the link: the app starts with it.
        FirebaseAuth.getInstance().signOut()
        FirebaseAuth.getInstance().signInAnonymously()
        StartSupport.run(100)
        val friend = HoroscopeScreen.uid()
        HoroscopeScreen.setDocument("users", friend, mapOf("uid" to friend, "name" to "Bob"))
        Robolectric.buildActivity(PreloaderActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(shown))).setup()
        // A non-null result shows that the preloader went on to start a further activity after
        // reading the link.
        assertNotNull(StartSupport.runUntilStarted())
        // Each friends document is named "<owner>_<other>" and stores the other uid in uid_friend,
        // so the link is expected to produce one document for each side.
        assertEquals(friend, HoroscopeScreen.document("friends", "${host}_$friend")!!["uid_friend"])
        assertEquals(host, HoroscopeScreen.document("friends", "${friend}_$host")!!["uid_friend"])
    }
}
