/*
 * Tests the natal chart tab of the horoscope screen by seeding order documents and files before
 * the screen opens, then reading the astrologer cards the tab builds. Helpers write one order per
 * astrologer, list the cards in a tab's container and name which bottom control each card shows.
 * The tests cover the order states, opening a finished PDF, the refund request that reaches the
 * server, downloading and opening a sample, the astrologer dialog and its buy button, JSON nulls
 * in the services data, and answers that arrive after the screen is destroyed.
 */
package mobi.zentenix.horoscope.ui

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import example.server.AppServers
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.ui.dialog.AstrologerDialogFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.Date

/** The natal chart tab: astrologer cards, the state of each order, samples and the dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class NatalChartFragmentTest {
    /**
     * Milliseconds in one hour, used to turn hoursAgo into a start date.
     */
    private val hour = 3_600_000L

    /**
     * Writes one order document keyed by user id, type and astrologer, so a second call with the
     * same type and astrologer replaces the first; hoursAgo = 30 sets dateStart 108,000,000 ms
     * before now. The sku, orderId, token and signature are built from the same type and number,
     * so the refund test can match them.
     */
    private fun order(type: String, astrologer: Int, hoursAgo: Long) {
        val uid = HoroscopeScreen.uid()
        HoroscopeScreen.setDocument("orders", "${uid}_${type}_$astrologer", mapOf("uid" to uid,
            "type" to type, "astrologyId" to astrologer, "sku" to "${type}_$astrologer",
            "orderId" to "GPA.$astrologer", "token" to "token-$astrologer", "signature" to "signature-$astrologer",
            "dateStart" to Date(System.currentTimeMillis() - hoursAgo * hour)))
    }

    /**
     * Returns the named tab's cards in the order they sit in its container, so index 0 is the
     * first astrologer.
     */
    private fun cards(activity: HoroscopeActivity, tab: String): List<View> {
        val container = HoroscopeScreen.tab(activity, tab).requireView().findViewById<LinearLayout>(R.id.linContainer)
        return (0 until container.childCount).map { container.getChildAt(it) }
    }

    /** The card's bottom: which of Buy, Open, progress and Refund shows. */
    private fun state(card: View) = listOf(R.id.btnBuy to "Buy", R.id.btnOpen to "Open",
        R.id.progressBar to "progress", R.id.btnRefund to "Refund")
        .filter { card.findViewById<View>(it.first).visibility == View.VISIBLE }.joinToString { it.second }

    @Test
    fun eachCardShowsItsOrderStateAndRefundReachesTheServer() {
        // The three orders cover the three states: 2 hours old is still inside the 24-hour wait,
        // 30 hours old has its PDF already in external files, and 25 hours old is past the wait
        // with no PDF.
        val activity = HoroscopeScreen.open(beforeOpen = {
            order("natal_chart", 1, hoursAgo = 2)
            order("natal_chart", 2, hoursAgo = 30)
            HoroscopeScreen.externalFile("orders_natal_chart_2_${HoroscopeScreen.uid()}.pdf").writeText("%PDF-1.4")
            order("natal_chart", 3, hoursAgo = 25)
        })
        val cards = cards(activity, "Natal chart")
        // Lets the order lookups finish before the cards are read.
        StartSupport.run(500)
        assertEquals(listOf("Maria Stellar", "Leon Orion", "Selena Moon"),
            cards.map { it.findViewById<TextView>(R.id.textName).text.toString() })
        // Inside the wait a card shows progress; past it, a stored PDF gives Open and no PDF gives
        // Refund. The bar value 8 checked next is 2/24 = 8.3 on a scale of 100, rounded down.
        assertEquals(listOf("progress", "Open", "Refund"), cards.map { state(it) })
        // 2 of 24 hours.
        assertEquals(8, cards[0].findViewById<ProgressBar>(R.id.progressBar).progress)

        // Opening the finished order must hand the PDF to a viewer through the app's own content
        // provider authority.
        cards[1].findViewById<View>(R.id.btnOpen).performClick()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("application/pdf", open.type)
        assertEquals("mobi.zentenix.horoscope.provider", open.data!!.authority)

        // The display name holds double quotes so the test sees them survive JSON escaping in the
        // refund body.
        FirebaseAuth.getInstance().currentUser!!.updateProfile(
            UserProfileChangeRequest.Builder().setDisplayName("Anna \"Annie\" Lee").build())
        // Lets the profile update settle before the refund reads the name.
        StartSupport.run(100)
        // Clears earlier posts so the search below can only find this refund.
        AppServers.clearPosted()
        cards[2].findViewById<View>(R.id.btnRefund).performClick()
        // The toast shows on the click itself, before the post arrives.
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast())
        var refund: AppServers.Posted? = null
        // Polls up to 50 times, running 100 between tries, because the post goes out
        // asynchronously; if it never arrives, refund!! fails the test.
        for (i in 0 until 50) {
            refund = AppServers.posted().firstOrNull { it.host == "functions.example" && it.path == "/orderRefund" }
            if (refund != null) break
            StartSupport.run(100)
        }
        // The body must carry the third order's orderId, sku and astrologer id, the recipient
        // mailbox and the user's display name with its quotes intact.
        val body = JSONObject(refund!!.body)
        assertEquals("GPA.3", body.getString("orderId"))
        assertEquals("natal_chart_3", body.getString("sku"))
        assertEquals(3, body.getInt("astrologyId"))
        assertEquals("orders@mail.example", body.getString("email_recipient"))
        assertEquals("Anna \"Annie\" Lee", body.getString("name"))
    }

    @Test
    fun theSampleIsDownloadedAndOpened() {
        // Puts the sample where the download reads from, creating its folder first.
        val sample = HoroscopeScreen.storageFile("samples/natal_chart_sample_1.pdf")
        sample.parentFile!!.mkdirs()
        sample.writeText("%PDF-1.4 sample")
        val activity = HoroscopeScreen.open()
        // Tapping the sample link copies the file into external files with slashes turned into
        // underscores, so samples/natal_chart_sample_1.pdf becomes
        // samples_natal_chart_sample_1.pdf, then opens it as a PDF.
        HoroscopeScreen.click(cards(activity, "Natal chart")[0], "View a sample")
        val open = shadowOf(activity).nextStartedActivity
        assertEquals("application/pdf", open.type)
        assertEquals("%PDF-1.4 sample", HoroscopeScreen.externalFile("samples_natal_chart_sample_1.pdf").readText())
    }

    @Test
    fun aSampleArrivingAfterTheScreenIsGoneIsDropped() {
        HoroscopeScreen.storageFile("samples/natal_chart_sample_1.pdf").apply { parentFile!!.mkdirs() }.writeText("%PDF-1.4 sample")
        val activity = HoroscopeScreen.open()
        // Starts the sample download, then destroys the activity before it ends; there are no
        // assertions, so the test passes as long as nothing throws.
        cards(activity, "Natal chart")[0].findViewById<View>(R.id.textSample).performClick()
        // The download ends after the screen is gone: nothing opens and nothing throws.
        HoroscopeScreen.controller.pause().stop().destroy()
        StartSupport.run(500)
    }

    @Test
    fun theAstrologerDialogShowsReviewsAndItsBuyAsksForTheFullProfile() {
        val activity = HoroscopeScreen.open()
        // Tapping the card body, not one of its buttons, opens the astrologer dialog.
        cards(activity, "Natal chart")[0].performClick()
        StartSupport.run(300)
        val dialog = HoroscopeScreen.latestDialog() as AstrologerDialogFragment
        val view = dialog.window!!.decorView
        // The dialog shows the astrologer's name and the price on its buy button.
        assertTrue(HoroscopeScreen.texts(view).containsAll(listOf("Maria Stellar", "Buy \$29")))
        val reviews = dialog.findViewById<RecyclerView>(R.id.recyclerView)!!
        // Exactly two reviews are listed for this astrologer.
        assertEquals(2, reviews.adapter!!.itemCount)
        assertTrue(HoroscopeScreen.texts(reviews).containsAll(listOf("Anna", "Very detailed and accurate reading, thank you!")))

        // Buying from the dialog goes first to the full profile registration screen, carrying the
        // launch source, the first astrologer's sku and id; getIntExtra defaults to 0, so a
        // missing id fails the check.
        dialog.findViewById<View>(R.id.btnBuy)!!.performClick()
        val registration = shadowOf(activity).nextStartedActivity
        assertEquals(FullProfileRegistrationActivity::class.java.name, registration.component!!.className)
        assertEquals("astrology", registration.getStringExtra("launch"))
        assertEquals("natal_chart_1", registration.getStringExtra("sku"))
        assertEquals(1, registration.getIntExtra("astrologerId", 0))
    }

    @Test
    fun aJsonNullInTheServicesKeepsTheAstrologyTabs() {
        // Sets badge to JSON null at the top level, in the natal chart entry and in the first
        // astrologer; all three cards must still be built.
        val activity = HoroscopeScreen.open(beforeOpen = {
            HoroscopeScreen.editServices {
                it.put("badge", JSONObject.NULL)
                it.getJSONObject("natal_chart").put("badge", JSONObject.NULL)
                it.getJSONArray("astrologers").getJSONObject(0).put("badge", JSONObject.NULL)
            }
        })
        assertEquals(3, cards(activity, "Natal chart").size)
    }

    @Test
    fun orderAnswersArrivingAfterTheTabsAreGoneAreDropped() {
        // Seeds orders in two tabs so both tabs have Firestore lookups outstanding when the
        // activity is destroyed.
        val activity = HoroscopeScreen.open(beforeOpen = {
            order("natal_chart", 1, hoursAgo = 2)
            order("calendar", 1, hoursAgo = 2)
        })
        // Rebuilding the pages asks Firestore again; the activity is gone before the answers come.
        activity.findViewById<ViewPager>(R.id.viewPager).adapter!!.notifyDataSetChanged()
        HoroscopeScreen.controller.pause().stop().destroy()
        // No assertion: the test passes if the late answers cause no crash.
        StartSupport.run(500)
    }
}
