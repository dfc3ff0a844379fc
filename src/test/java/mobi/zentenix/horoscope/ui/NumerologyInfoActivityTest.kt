/*
 * Tests the numerology info screen with entry 7 stored in preferences and the image pack unpacked
 * where the screen loads its thumbnail. It checks the title, the start of the text and the image
 * width, then that the share button starts a chooser whose text contains the entry, ends with the
 * share link and has no HTML paragraph tags.
 */
package mobi.zentenix.horoscope.ui

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class NumerologyInfoActivityTest {
    @Before
    fun setUp() {
        StartSupport.reset()
    }

    @Test
    fun showsTheStoredEntryAndSharesIt() {
        // commit rather than apply, so the value is written before the activity reads it.
        prefs().edit().putInt("pref_full_horoscope_numerology", 7).commit()
        // Without the unpacked pack there is no thumbnail bitmap to measure.
        unpackImagePack(StartSupport.context)
        val activity = Robolectric.buildActivity(NumerologyInfoActivity::class.java).setup().get()

        assertEquals("Number 7", activity.findViewById<TextView>(R.id.textNumerologyTitle).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.message_view).text.startsWith("Number 7 is the thinker"))
        // the placeholder image from the pack is 64 x 64
        assertEquals(64, (activity.findViewById<ImageView>(R.id.thumbnail_view).drawable as BitmapDrawable).bitmap.width)

        activity.findViewById<View>(R.id.cardShare).performClick()
        // The started intent is a chooser; the send intent it wraps is its EXTRA_INTENT.
        @Suppress("DEPRECATION")
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val shared = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text is the failure message, so a failing run shows what was sent.
        assertTrue(shared, shared.contains("Number 7 is the thinker") && shared.endsWith("https://horoscope.example/share") && !shared.contains("<p>"))
    }
}
