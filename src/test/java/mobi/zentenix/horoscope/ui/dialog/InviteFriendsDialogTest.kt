/*
 * Shows InviteFriendsDialog on a bare AppCompatActivity when only the top text is stored. The
 * title shows that text and the subtitle is GONE. The test then types a link into the field and
 * checks that Copy puts exactly the field's text on the clipboard and dismisses the dialog. setUp
 * resets StartSupport and creates the FacebookInitProvider before the activity is built.
 */
package mobi.zentenix.horoscope.ui.dialog

import android.content.ClipboardManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.facebook.internal.FacebookInitProvider
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Java twin of InviteFriendsDialogFragment, which nothing in the app opens. */
@RunWith(RobolectricTestRunner::class)
class InviteFriendsDialogTest {
    @Before
    fun setUp() {
        StartSupport.reset()
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "mobi.zentenix.horoscope.FacebookInitProvider")
    }

    @Test
    fun showsTheStoredTextsAndCopiesTheLinkField() {
        // commit() writes synchronously, so the value is in place before the dialog reads it; the
        // bottom text is deliberately not stored.
        prefs().edit().putString("pref_install_sharing_dialog_top_text", "Invite a friend").commit()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = InviteFriendsDialog(activity)
        dialog.show()
        assertEquals("Invite a friend", dialog.findViewById<TextView>(R.id.textTitle)!!.text.toString())
        assertEquals(View.GONE, dialog.findViewById<TextView>(R.id.textSubtitle)!!.visibility)

        // The field is filled by hand, so Copy is tested on whatever the field holds rather than
        // on a generated link.
        dialog.findViewById<EditText>(R.id.editLink)!!.setText("https://links.example/abc")
        dialog.findViewById<Button>(R.id.btnCopy)!!.performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("https://links.example/abc", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertFalse(dialog.isShowing)
    }
}
