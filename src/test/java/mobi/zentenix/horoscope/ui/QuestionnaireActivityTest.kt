/*
 * Tests the birth data questionnaire screen, launched with an sku and astrologer id that it must
 * hand back in its result. Helpers pick a time in the time dialog, press Next and idle the main
 * looper, and read the user's questionnaire document from Firestore. The tests cover a stored
 * birthday with a picked time and place being saved and returned, a birthday picked in the dialog,
 * the message for each missing field in turn, and a questionnaire saved without a birth date being
 * read back.
 */
package mobi.zentenix.horoscope.ui

import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.prefs
import mobi.zentenix.horoscope.listener.OnQuestionnaireDataLoad
import mobi.zentenix.horoscope.model.Questionnaire
import mobi.zentenix.horoscope.util.FirestoreUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class QuestionnaireActivityTest {
    @Before
    fun setUp() {
        StartSupport.reset()
    }

    /**
     * The sku and astrologer id extras must come back unchanged in the result intent.
     */
    private fun launch(): QuestionnaireActivity {
        val intent = Intent(StartSupport.context, QuestionnaireActivity::class.java)
            .putExtra("sku", "natal.chart").putExtra("astrologerId", 5)
        return Robolectric.buildActivity(QuestionnaireActivity::class.java, intent).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Opens the time dialog from the time field, sets the given hour and minute and confirms.
     */
    private fun pickTime(activity: Activity, hour: Int, minute: Int) {
        activity.findViewById<View>(R.id.textTime).performClick()
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.updateTime(hour, minute)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun next(activity: Activity) {
        activity.findViewById<View>(R.id.btnNext).performClick()
        // Idles so the Firestore write and any finish happen before the caller checks.
        idle()
    }

    /**
     * Reads the questionnaire document keyed by user id; the idle lets the get task complete
     * before its result is taken.
     */
    private fun questionnaire(uid: String): DocumentSnapshot {
        val task = FirebaseFirestore.getInstance().collection("questionnaire").document(uid).get()
        idle()
        return task.result
    }

    @Test
    fun storedBirthdayTimeAndPlaceAreSubmitted() {
        val user = signInAnonymously()
        // The birthday is stored as MM/dd/yyyy and shown as stored in the age field.
        prefs().edit().putString("pref_full_horoscope_birthday", "12/03/1990").commit()
        val activity = launch()
        assertEquals("12/03/1990", activity.findViewById<TextView>(R.id.textAge).text.toString())

        pickTime(activity, 9, 5)
        // Hour and minute are shown without zero padding: 9 and 5 give 9:5.
        assertEquals("9:5", activity.findViewById<TextView>(R.id.textTime).text.toString())
        activity.findViewById<EditText>(R.id.editPlace).setText("Riga")
        next(activity)

        val stored = questionnaire(user.uid)
        assertEquals("Riga", stored.get("birth_place"))
        // Firestore returns whole numbers as Long, hence 9L and 5L.
        assertEquals(9L, stored.get("birth_hour"))
        assertEquals(5L, stored.get("birth_minute"))
        // The birth date is saved as a Timestamp; formatting it back with the same pattern must
        // give the stored string.
        assertEquals("12/03/1990", SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(stored.getTimestamp("birth_date")!!.toDate()))
        // On success the screen returns RESULT_OK with the launch extras and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("natal.chart", shadowOf(activity).resultIntent.getStringExtra("sku"))
        assertEquals(5, shadowOf(activity).resultIntent.getIntExtra("astrologerId", 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun birthdayFromTheDialogIsShown() {
        val activity = launch()
        activity.findViewById<View>(R.id.textAge).performClick()
        // Day 3, month 12, year 1990 show as 12/03/1990, month first.
        pickInBirthdayDialog(3, 12, 1990)
        assertEquals("12/03/1990", activity.findViewById<TextView>(R.id.textAge).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.textAgeHint).visibility)
        // mDateBirthday holds the same string that is shown.
        assertEquals("12/03/1990", activity.mDateBirthday)
    }

    @Test
    fun missingDateTimeOrPlaceStopsWithItsMessage() {
        val user = signInAnonymously()
        val activity = launch()
        // Each Next press stops at the first missing field, checked in the order date, time,
        // place; no document is written and the screen stays open.
        next(activity)
        assertEquals("Enter your date of birth", ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.textAge).performClick()
        pickInBirthdayDialog(3, 12, 1990)
        next(activity)
        assertEquals("Enter your time of birth", ShadowToast.getTextOfLatestToast())
        pickTime(activity, 23, 45)
        next(activity)
        assertEquals("Enter your place of birth", ShadowToast.getTextOfLatestToast())
        assertFalse(questionnaire(user.uid).exists())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aQuestionnaireSavedWithoutBirthDateLoadsBack() {
        signInAnonymously()
        // Saves a questionnaire with place and time but no birth date.
        FirestoreUtil.addQuestionnaire(Questionnaire().apply { place = "Riga"; hour = 9; minute = 5 })
        idle()
        var loaded: Questionnaire? = null
        // The listener receives the loaded questionnaire along with the sku and astrologer id
        // passed in; only the place is checked.
        FirestoreUtil.getOwnQuestionnaireData(object : OnQuestionnaireDataLoad {
            override fun onQuestionnaireDataLoad(questionnaire: Questionnaire?, sku: String, astrologerId: Int) {
                loaded = questionnaire
            }
        }, "natal.chart", 5)
        idle()
        assertEquals("Riga", loaded!!.place)
    }
}
