/*
 * Tests the full horoscope screen. A birth date picked in its dialog becomes a numerology number,
 * a Chinese sign, a druid tree and a zodiac sign, which appear on four cards and are stored in
 * preferences. Stored values also drive what the screen and its share text show at launch.
 * changeDate fills the dialog's three pickers, presses its button and idles the main looper, so
 * results are on screen before the assertions run. Other tests cover the launch extra, card
 * clicks, a gallery photo and back and up navigation.
 */
package mobi.zentenix.horoscope.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class FullHoroscopeActivityTest {
    @Before
    fun setUp() {
        StartSupport.reset()
    }

    /**
     * The default intent has no extras; keyLaunchOpensItsInfoScreen passes one carrying
     * key_launch.
     */
    private fun launch(intent: Intent = Intent(StartSupport.context, FullHoroscopeActivity::class.java)) =
        Robolectric.buildActivity(FullHoroscopeActivity::class.java, intent).setup().get()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Opens the birth date dialog from the birthday row, picks the date and presses its button. */
    private fun changeDate(activity: Activity, day: Int, month: Int, year: Int) {
        activity.findViewById<View>(R.id.linBirthday).performClick()
        // The pickers are looked up through the AppCompat dialog's findViewById, which returns a
        // nullable view, hence the !! on each lookup.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.findViewById<NumberPicker>(R.id.numberPickerDay)!!.value = day
        // The month picker is zero-based: month 12 is set as 11.
        dialog.findViewById<NumberPicker>(R.id.numberPickerMonth)!!.value = month - 1
        dialog.findViewById<NumberPicker>(R.id.numberPickerYear)!!.value = year
        dialog.findViewById<View>(R.id.btnNext)!!.performClick()
        // Idling the main looper runs the work posted by the button, so the cards and preferences
        // are updated when changeDate returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Titles in card order, numerology, Chinese, druid, zodiac, matching the expected lists in the
     * date tests.
     */
    private fun cards(activity: Activity) = listOf(text(activity, R.id.textNumerologyTitle),
        text(activity, R.id.textChineTitle), text(activity, R.id.textDruidTitle), text(activity, R.id.textTitle))

    @Test
    fun birthDate12031990ShowsItsNumerologyChineseSignAndDruid() {
        val activity = launch()
        changeDate(activity, 3, 12, 1990)
        // 12/03/1990 by the code's rules:
        // numerology: "3" + "12" + "1990" = 3121990; 3+1+2+1+9+9+0 = 25, 25 % 9 = 7 -> Number 7.
        // Chinese: chinese_years_list[6] holds 01/27/1990-02/14/1991 -> index 6, Horse.
        // druid: 12/03 is no fixed day (12/21, 12/22, 09/23, 06/24, 03/21) and not in 12/22..12/31,
        //   01/01, 06/25..07/04; it lies in druids_date_start2[15]..end2[15] = 12/02..12/11 -> 16, Hornbeam.
        // sign: 11/22..12/21 is signs_date_start/end[8] -> Sagittarius.
        assertEquals("03 December 1990", text(activity, R.id.textBirthday))
        assertEquals(listOf("Number 7", "Horse", "Hornbeam", "Sagittarius"), cards(activity))
        assertTrue(text(activity, R.id.textNumerology).startsWith("Number 7 is the thinker"))
        assertTrue(text(activity, R.id.textChine).startsWith("Free-spirited and lively, the Horse"))
        assertTrue(text(activity, R.id.textDruid).startsWith("The Hornbeam is tidy"))
        // The birthday is stored month first with slashes, while the screen shows it day first
        // with the month's name.
        assertEquals("12/03/1990", prefs().getString("pref_full_horoscope_birthday", null))
        assertEquals(listOf(7, 6, 16, 8), listOf("pref_full_horoscope_numerology", "pref_full_horoscope_chinese",
            "pref_full_horoscope_druid", "idSign").map { prefs().getInt(it, -1) })
        assertEquals("Sagittarius", prefs().getString("nameSign", null))
        assertTrue(prefs().getBoolean("pref_full_horoscope_is_done", false))
    }

    @Test
    fun boundaryDatesFollowTheRules() {
        // One activity takes all three dates in turn, so each changeDate must replace every card,
        // not only fill empty ones.
        val activity = launch()
        // 02/15/1991: 1521991 -> 1+5+2+1+9+9+1 = 28, 28 % 9 = 1; the first day of Goat
        // (02/15/1991-02/03/1992), the day after the Horse range ends; 02/09..02/18 -> 5, Cedar;
        // Aquarius (01/20..02/18).
        changeDate(activity, 15, 2, 1991)
        assertEquals(listOf("Number 1", "Goat", "Cedar", "Aquarius"), cards(activity))
        // 09/09/1989: 991989 -> 9+9+1+9+8+9 = 45, 45 % 9 = 0 -> 9; Snake (02/06/1989-01/26/1990);
        // 09/03..09/12 -> 7, Weeping Willow; Virgo (08/23..09/22).
        changeDate(activity, 9, 9, 1989)
        assertEquals(listOf("Number 9", "Snake", "Weeping Willow", "Virgo"), cards(activity))
        // 12/21/1999: 21121999 -> 2+1+1+2+1+9+9+9 = 34, 34 % 9 = 7; Rabbit (02/16/1999-02/04/2000);
        // 12/21 is a fixed day -> 21, Beech, although Fig's range 12/12..12/21 holds it;
        // Sagittarius (its last day).
        changeDate(activity, 21, 12, 1999)
        assertEquals(listOf("Number 7", "Rabbit", "Beech", "Sagittarius"), cards(activity))
    }

    @Test
    fun deletedPersonalDataShowsTheDefaults() {
        // DeletePersonalDataActivity leaves idSign at -1
        prefs().edit().putInt("idSign", -1).commit()
        // With idSign at -1 and no stored birthday, the screen falls back to fixed defaults for
        // the date and the three other cards instead of failing on the negative index.
        val activity = launch()
        assertEquals("01 January 1970", text(activity, R.id.textBirthday))
        assertEquals("Number 1", text(activity, R.id.textNumerologyTitle))
        assertEquals("Rat", text(activity, R.id.textChineTitle))
        assertEquals("Apple Tree", text(activity, R.id.textDruidTitle))
    }

    @Test
    fun keyLaunchOpensItsInfoScreen() {
        val expected = mapOf("key_chinese_horoscope" to ChineInfoActivity::class.java,
            "key_druid_horoscope" to DruidInfoActivity::class.java, "key_numerology" to NumerologyInfoActivity::class.java)
        // Each key gets a freshly built activity, so each nextStartedActivity read sees only the
        // start caused by that launch.
        for ((key, screen) in expected) {
            val activity = launch(Intent(StartSupport.context, FullHoroscopeActivity::class.java).putExtra("key_launch", key))
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun ownPhotoFromTheGalleryShows() {
        // Sign-in comes before launch because the gallery frame's visibility is checked right
        // after setup.
        signInAnonymously()
        val activity = launch()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.frameLayoutSignAndGallery).visibility)
        activity.findViewById<View>(R.id.imgPickPhoto).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)

        val photo = Uri.parse("content://media/external/images/media/7")
        val bytes = byteArrayOf(1, 2, 3, 4, 5)
        // The shadow resolver serves these bytes for the URI, so the later byte-for-byte
        // comparison proves the screen copied exactly this stream.
        shadowOf(activity.contentResolver).registerInputStream(photo, ByteArrayInputStream(bytes))
        // receiveResult hands the result for the captured pick request back to the activity, as if
        // the gallery had returned the URI.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))

        val path = prefs().getString("pref_own_user_picture_path", "")!!
        assertEquals("ic_own_picture.jpg", File(path).name)
        assertEquals(bytes.toList(), File(path).readBytes().toList())
        // After the pick the two frames swap: the frame with the picture shows and the gallery
        // frame is hidden.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.frameLayoutPictureAndSign).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.frameLayoutSignAndGallery).visibility)
        assertNotNull(activity.findViewById<ImageView>(R.id.imgPhoto).drawable)
    }

    @Test
    fun shareSendsTheThreeCards() {
        // Storing the indices directly skips the date dialog; they are the values the first date
        // test stores for its birthday.
        prefs().edit().putInt("pref_full_horoscope_numerology", 7).putInt("pref_full_horoscope_chinese", 6)
            .putInt("pref_full_horoscope_druid", 16).commit()
        val activity = launch()
        activity.findViewById<View>(R.id.cardShare).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val shared = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // Checked with contains, so the order of the three sections and the text between them are
        // free.
        for (part in listOf("Numerology", "Number 7 is the thinker", "Chinese horoscope", "the Horse",
                "Druid Horoscope", "The Hornbeam is tidy", "https://share.example/app")) {
            assertTrue(part, shared.contains(part))
        }
    }

    @Test
    fun cardsOpenTheirInfoScreens() {
        val activity = launch()
        val expected = mapOf(R.id.linNumerology to NumerologyInfoActivity::class.java,
            R.id.linChine to ChineInfoActivity::class.java, R.id.linDruid to DruidInfoActivity::class.java)
        // All three clicks go to one activity; each nextStartedActivity read removes the intent it
        // returns, so it sees the start caused by the latest click.
        for ((card, screen) in expected) {
            activity.findViewById<View>(card).performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun backAndUpGoToTheHoroscopeOnCategory3() {
        val activity = launch()
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        // The home menu item is the toolbar's up button.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        // Back and up each start one intent, read in the order they happened; both must open the
        // horoscope with category 3 and exactly the clear-task and new-task flags.
        for (next in listOf(shadowOf(activity).nextStartedActivity, shadowOf(activity).nextStartedActivity)) {
            assertEquals(HoroscopeActivity::class.java.name, next.component!!.className)
            assertEquals(3, next.getIntExtra("category", 0))
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        }
    }
}
