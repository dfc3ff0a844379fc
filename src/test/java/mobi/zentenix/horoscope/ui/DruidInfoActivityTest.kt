/*
 * Checks that the druid info screen reads the stored druid index from preferences and shows the
 * matching title, text and pack image. It also checks that the share card sends that text as plain
 * text. The qualifiers fix screen size and density for the layout and the images.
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
class DruidInfoActivityTest {
    @Before
    fun setUp() {
        StartSupport.reset()
    }

    @Test
    fun showsTheStoredEntryAndSharesIt() {
        // Index 16 is the one the full horoscope test maps to Hornbeam; it is stored before the
        // activity is built because the title is checked right after setup.
        prefs().edit().putInt("pref_full_horoscope_druid", 16).commit()
        // The thumbnail is taken from the unpacked image pack, so unpacking has to happen before
        // launch.
        unpackImagePack(StartSupport.context)
        val activity = Robolectric.buildActivity(DruidInfoActivity::class.java).setup().get()

        assertEquals("Hornbeam", activity.findViewById<TextView>(R.id.textDruidTitle).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.message_view).text.startsWith("The Hornbeam is tidy"))
        // the placeholder image from the pack is 64 x 64
        assertEquals(64, (activity.findViewById<ImageView>(R.id.thumbnail_view).drawable as BitmapDrawable).bitmap.width)

        activity.findViewById<View>(R.id.cardShare).performClick()
        // The share click starts a chooser, and the plain send intent travels inside it as
        // EXTRA_INTENT; the suppression only covers the deprecated getter.
        @Suppress("DEPRECATION")
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val shared = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text must contain the entry, end with the share link and carry no paragraph
        // tag, so markup in the stored entry is removed before sharing.
        assertTrue(shared, shared.contains("The Hornbeam is tidy") && shared.endsWith("https://share.example/app") && !shared.contains("<p>"))
    }
}
