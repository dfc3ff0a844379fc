/*
 * Drives AddFriendsActivity's form: enter a name, tap the avatar at list position 1 and the sign
 * button at position 2, then tap Add. It checks that DBHelper then holds exactly that one friend
 * and that the activity finishes. The fixed screen qualifiers give the RecyclerViews a known size,
 * so the holders at those positions are laid out and can be found.
 */
package mobi.zentenix.horoscope.ui

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.util.DBHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class AddFriendsActivityTest {
    @Before
    fun setUp() {
        StartSupport.reset()
    }

    @Test
    fun nameAvatarAndSignAddAFriendRow() {
        val activity = Robolectric.buildActivity(AddFriendsActivity::class.java,
            Intent(StartSupport.context, AddFriendsActivity::class.java)).setup().get()
        // Lets both lists bind their rows before the holders are looked up.
        StartSupport.run(200)
        activity.findViewById<EditText>(R.id.editName).setText("Boris")
        // The avatar at position 1 is expected to be stored as R.drawable.user_2, and the sign at
        // position 2 as signId 2.
        activity.findViewById<RecyclerView>(R.id.recyclerViewFriends)
            .findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        activity.findViewById<RecyclerView>(R.id.recyclerViewSigns)
            .findViewHolderForAdapterPosition(2)!!.itemView.findViewById<ImageButton>(R.id.imageSignBtn).performClick()
        activity.findViewById<Button>(R.id.btnAdd).performClick()

        // single fails if the tap stored no friend or more than one.
        val friend = DBHelper.getInstance(activity).friendsList.single()
        assertEquals("Boris", friend.name)
        assertEquals(2, friend.signId)
        assertEquals(R.drawable.user_2, friend.imageResource)
        assertTrue(activity.isFinishing)
    }
}
