/*
 * Tests the chat tab's Notify me button from three starting points. Without
 * pref_full_horoscope_is_done, it opens FullProfileRegistrationActivity with launch set to
 * astrology_chat. With it set, it writes a chat_subscribers document keyed by the uid, adds the
 * message and disables the button. A subscription document that already exists gives the same
 * subscribed view as soon as the tab opens. The tab's texts are compared as an ordered list.
 */
package mobi.zentenix.horoscope.ui

import android.view.View
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The chat tab: "notify me" subscribes to the astrologers' chat. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class ChatFragmentTest {
    /**
     * These texts are expected in this order; message appears only once subscribed.
     */
    private val summary = "Chat with an astrologer"
    private val message = "Ask your question and one of our astrologers will answer you in the chat within a day."

    @Test
    fun notifyMeWithoutTheFullProfileOpensItsRegistration() {
        val activity = HoroscopeScreen.open()
        val view = HoroscopeScreen.tab(activity, "Chat").requireView()
        // Before subscribing, only the summary and the button text are shown.
        assertEquals(listOf(summary, "Notify me"), HoroscopeScreen.texts(view))
        HoroscopeScreen.click(view, "Notify me")
        // The registration screen is taken from the activities started by the host activity.
        val registration = shadowOf(activity).nextStartedActivity
        assertEquals(FullProfileRegistrationActivity::class.java.name, registration.component!!.className)
        assertEquals("astrology_chat", registration.getStringExtra("launch"))
    }

    @Test
    fun notifyMeStoresTheSubscriptionAndShowsTheMessage() {
        // Opens with pref_full_horoscope_is_done set to true, so the tap subscribes instead of
        // opening registration.
        val activity = HoroscopeScreen.open(mapOf("pref_full_horoscope_is_done" to true))
        val view = HoroscopeScreen.tab(activity, "Chat").requireView()
        HoroscopeScreen.click(view, "Notify me")
        assertNotNull(HoroscopeScreen.document("chat_subscribers", HoroscopeScreen.uid()))
        assertEquals(listOf(summary, message, "Notify me"), HoroscopeScreen.texts(view))
        // After subscribing, the button stays disabled.
        assertFalse(view.findViewById<View>(R.id.btnNotifyMe).isEnabled)
    }

    @Test
    fun aStoredSubscriptionShowsBothTexts() {
        // Writes the subscription before the screen opens, so no tap is needed.
        val activity = HoroscopeScreen.open(beforeOpen = {
            HoroscopeScreen.setDocument("chat_subscribers", HoroscopeScreen.uid(), mapOf("uid" to HoroscopeScreen.uid()))
        })
        val view = HoroscopeScreen.tab(activity, "Chat").requireView()
        assertEquals(listOf(summary, message, "Notify me"), HoroscopeScreen.texts(view))
        assertFalse(view.findViewById<View>(R.id.btnNotifyMe).isEnabled)
    }
}
