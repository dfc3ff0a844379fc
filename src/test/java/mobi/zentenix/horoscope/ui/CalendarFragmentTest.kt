/*
 * Tests the calendar tab of HoroscopeActivity through HoroscopeScreen. beforeOpen stubs Firestore
 * documents, storage files or the services JSON before the screen opens; cards lists the order
 * cards in the tab's container, in view order. The tests cover a finished order whose PDF is
 * downloaded, a sample download that ends after the screen is destroyed, and astrologer ids and
 * ratings in irregular form.
 */
package mobi.zentenix.horoscope.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

/** The calendar tab: a finished order's PDF is fetched and opens; the list read from services. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class CalendarFragmentTest {
    private fun cards(activity: HoroscopeActivity): List<View> {
        // Looks up the tab fragment by title and returns the direct children of its linContainer,
        // one view per card.
        val container = HoroscopeScreen.tab(activity, "Calendar").requireView().findViewById<LinearLayout>(R.id.linContainer)
        return (0 until container.childCount).map { container.getChildAt(it) }
    }

    @Test
    fun aFinishedOrderIsDownloadedAndThenOpens() {
        // Stores the order document under uid_calendar_1 with dateStart 25 hours back (90,000,000
        // ms), and puts its PDF at orders/calendar_1_uid.pdf in storage.
        val activity = HoroscopeScreen.open(beforeOpen = {
            val uid = HoroscopeScreen.uid()
            HoroscopeScreen.setDocument("orders", "${uid}_calendar_1", mapOf("uid" to uid, "type" to "calendar",
                "astrologyId" to 1, "sku" to "calendar_1", "orderId" to "GPA.1", "token" to "t", "signature" to "s",
                "dateStart" to Date(System.currentTimeMillis() - 25 * 3_600_000L)))
            val pdf = HoroscopeScreen.storageFile("orders/calendar_1_$uid.pdf")
            pdf.parentFile!!.mkdirs()
            pdf.writeText("%PDF-1.4 calendar")
        })
        val card = cards(activity)[0]
        // The PDF download is asynchronous, so the button states are checked only after this
        // pause.
        StartSupport.run(500)
        // Once the file is present, the card swaps Buy for Open.
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.btnOpen).visibility)
        assertEquals(View.GONE, card.findViewById<View>(R.id.btnBuy).visibility)
        // The local copy takes the storage path with the slash replaced by an underscore.
        assertEquals("%PDF-1.4 calendar",
            HoroscopeScreen.externalFile("orders_calendar_1_${HoroscopeScreen.uid()}.pdf").readText())
    }

    @Test
    fun aSampleArrivingAfterTheScreenIsGoneIsDropped() {
        // Stubs the sample PDF that tapping textSample on the first card downloads.
        HoroscopeScreen.storageFile("samples/calendar_sample_1.pdf").apply { parentFile!!.mkdirs() }.writeText("%PDF-1.4 sample")
        val activity = HoroscopeScreen.open()
        cards(activity)[0].findViewById<View>(R.id.textSample).performClick()
        // The download ends after the screen is gone: nothing opens and nothing throws.
        HoroscopeScreen.controller.pause().stop().destroy()
        // There is no assertion: the test passes if finishing the pending download on a destroyed
        // screen throws nothing.
        StartSupport.run(500)
    }

    @Test
    fun spacedIdsAndAMissingRatingStillShowEveryCard() {
        val activity = HoroscopeScreen.open(beforeOpen = {
            HoroscopeScreen.editServices {
                // The ids are written with a space after the comma, and both must still resolve to
                // astrologers.
                it.getJSONObject("calendar").put("astrologers", "1, 2")
                // Removes the rating field from the second astrologer's entry.
                it.getJSONArray("astrologers").getJSONObject(1).remove("rating")
            }
        })
        val cards = cards(activity)
        assertEquals(listOf("Maria Stellar", "Leon Orion"), cards.map { it.findViewById<TextView>(R.id.textName).text.toString() })
        // A missing rating shows as 0 on the card, and the card still appears.
        assertEquals(0f, cards[1].findViewById<RatingBar>(R.id.ratingBar).rating)
    }
}
