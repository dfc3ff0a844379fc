/*
 * Tests the compatibility tab. Own and friend user documents, plus a friends document that links
 * them, produce a title joining both names. Seven parts then show text, a percent and a progress
 * value from the shipped CSV row for the ordered pair (own sign, friend's sign). The second test
 * recreates the fragment's view and checks that a friend added afterwards appears once among seven
 * slots. The third rebinds one RecyclerListAdapterFriends row and checks that only the current
 * friend's image is shown.
 */
package mobi.zentenix.horoscope.ui

import android.graphics.Bitmap
import android.text.Html
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.adapter.RecyclerListAdapterFriends
import mobi.zentenix.horoscope.horoscope.Friend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The compatibility tab: the own sign against a friend's, from the shipped sign-pair table. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class CompatibilityFragmentTest {
    @Test
    fun aFriendFromFirestoreIsComparedWithTheOwnSign() {
        // The friends document id joins both uids with an underscore, and uid_host and uid_friend
        // name the two users.
        val activity = HoroscopeScreen.open(beforeOpen = {
            // The own entry as the first run stores it, and one friend.
            val uid = HoroscopeScreen.uid()
            HoroscopeScreen.setDocument("users", uid,
                mapOf("uid" to uid, "name" to "Ann", "zodiac" to "Leo", "avatar_path" to ""))
            HoroscopeScreen.setDocument("users", "friend-1",
                mapOf("uid" to "friend-1", "name" to "Bob", "zodiac" to "Aries", "avatar_path" to ""))
            HoroscopeScreen.setDocument("friends", "${uid}_friend-1", mapOf("uid_host" to uid, "uid_friend" to "friend-1"))
        })
        val view = HoroscopeScreen.tab(activity, "Compatibility").requireView()
        // The title joins the own name and the friend's name with "and".
        assertEquals("Ann and Bob", activity.findViewById<TextView>(R.id.textTitleHoroscope).text.toString())

        // The shipped row for the ordered pair (Leo, Aries): text and percent per part.
        val row = StartSupport.context.assets.open("compatibility_en.csv").bufferedReader().readLines()
            .first { it.startsWith("\"Leo\"|\"Aries\"|") }.split("|")
        // Row fields are separated by | and wrapped in quotes: fields 0 and 1 are the signs, and
        // part i has its text at 2 + 2i and its percent at 3 + 2i. For example, the summary part
        // (i = 6) reads fields 14 and 15.
        val parts = listOf(
            Triple(R.id.textSexual, R.id.textSexualPercent, R.id.progressBarSexual),
            Triple(R.id.textTrust, R.id.textTrustPercent, R.id.progressBarTrust),
            Triple(R.id.textCommunication, R.id.textCommunicationPercent, R.id.progressBarCommunication),
            Triple(R.id.textEmotions, R.id.textEmotionsPercent, R.id.progressBarEmotions),
            Triple(R.id.textValues, R.id.textValuesPercent, R.id.progressBarValues),
            Triple(R.id.textShared, R.id.textSharedPercent, R.id.progressBarShared),
            Triple(R.id.textSummary, R.id.textSummaryPercent, R.id.progressBarSummary))
        // The row text is HTML, so it is rendered to plain text before comparing.
        parts.forEachIndexed { i, (text, percent, bar) ->
            val expectedText = Html.fromHtml(row[2 + 2 * i].trim('"')).toString()
            val expectedPercent = row[3 + 2 * i].toInt()
            assertEquals(expectedText, view.findViewById<TextView>(text).text.toString())
            // The percent shows with a % sign, and the progress bar holds the same number.
            assertEquals("$expectedPercent%", view.findViewById<TextView>(percent).text.toString())
            assertEquals(expectedPercent, view.findViewById<ProgressBar>(bar).progress)
            assertEquals(View.VISIBLE, view.findViewById<View>(text).visibility)
        }
        // With a friend present, the invite text is hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.textInviteFriend).visibility)
    }

    @Test
    fun aViewMadeAgainKeepsSevenSlotsAndOneFriendsListener() {
        val activity = HoroscopeScreen.open(beforeOpen = {
            HoroscopeScreen.setDocument("users", HoroscopeScreen.uid(),
                mapOf("uid" to HoroscopeScreen.uid(), "name" to "Ann", "zodiac" to "Leo", "avatar_path" to ""))
        })
        val fragment = HoroscopeScreen.tab(activity, "Compatibility")
        // The view is made again for the same fragment, which was not destroyed.
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
        // Detaching and then attaching with commitNow rebuilds the view at once, while the
        // fragment itself is kept.
        fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
        StartSupport.run(300)
        val uid = HoroscopeScreen.uid()
        // The friend is added only after the view is rebuilt. A listener left over from the first
        // view would add the same friend a second time.
        HoroscopeScreen.setDocument("users", "friend-1",
            mapOf("uid" to "friend-1", "name" to "Bob", "zodiac" to "Aries", "avatar_path" to ""))
        HoroscopeScreen.setDocument("friends", "${uid}_friend-1", mapOf("uid_host" to uid, "uid_friend" to "friend-1"))
        StartSupport.run(300)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerViewFriends)
        // Scrolls to each position so its holder exists, and pauses so it gets bound before its
        // name is read.
        val names = (0 until list.adapter!!.itemCount).map {
            list.scrollToPosition(it)
            StartSupport.run(100)
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.textName).text.toString()
        }
        // The friend fills the first of seven slots, and the other six are placeholders with empty
        // names.
        assertEquals(listOf("Bob", "", "", "", "", "", ""), names)
    }

    @Test
    fun aRecycledFriendRowShowsOnlyItsOwnImage() {
        val activity = HoroscopeScreen.open()
        val avatar = HoroscopeScreen.storageFile("friends_images/bob-recycled.png")
        avatar.parentFile!!.mkdirs()
        // Writes a 20 x 20 PNG as the friend's avatar in storage.
        avatar.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val friends = arrayListOf(Friend().apply { typeFriend = "real"; name = "Bob"; avatarPath = "bob-recycled.png" })
        val adapter = RecyclerListAdapterFriends(activity, friends)
        // Creates a holder of view type 0 on the tab's friends list and binds it directly, outside
        // the list's own layout.
        val row = adapter.createViewHolder(activity.findViewById<RecyclerView>(R.id.recyclerViewFriends), 0)
        adapter.bindViewHolder(row, 0)
        // The row is used for a placeholder slot before Bob's avatar has arrived.
        friends[0] = Friend().apply { typeFriend = "virtual"; imageResource = R.drawable.ic_men }
        // Rebinds the same holder to a placeholder while the first friend's avatar load may still
        // be pending; after the pause, the row must still show ic_men.
        adapter.bindViewHolder(row, 0)
        StartSupport.run(1000)
        // createdFromResId shows which resource the drawable came from.
        assertEquals(R.drawable.ic_men, shadowOf(row.imageViewCircle.drawable).createdFromResId)

        // A real friend stored without an avatar ("") shows no picture, not a spinner.
        friends[0] = Friend().apply { typeFriend = "real"; name = "Cid"; avatarPath = "" }
        adapter.bindViewHolder(row, 0)
        StartSupport.run(1000)
        // An empty avatarPath leaves the image empty instead of showing the spinner.
        assertNull(row.imageViewCircle.drawable)
    }
}
