/*
 * Tests the full profile registration screen. The user fills in name, e-mail, birthday and the
 * privacy box, or taps a social sign-in button. The screen then links or signs in with Firebase,
 * records the profile in preferences and the realtime database, and either asks for e-mail
 * verification or moves on. Helpers build the launch intent from key/value pairs, fill and submit
 * the form, idle the main looper and read the user_registration node once. Tests start from
 * StartSupport.reset and an anonymous sign-in, so the checks on isAnonymous, providers and uid
 * show what the screen changed.
 */
package mobi.zentenix.horoscope.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.FirebaseFirestore
import example.server.AppServers
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.prefs
import mobi.zentenix.horoscope.model.RegistrationEmail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class FullProfileRegistrationActivityTest {
    private val email = "ann@mail.example"

    @Before
    fun setUp() {
        StartSupport.reset()
    }

    /**
     * Only Int and String values are expected; a value of any other type fails the String cast.
     */
    private fun launch(vararg extras: Pair<String, Any>): FullProfileRegistrationActivity {
        val intent = Intent(StartSupport.context, FullProfileRegistrationActivity::class.java)
        for ((key, value) in extras) {
            if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value as String)
        }
        return Robolectric.buildActivity(FullProfileRegistrationActivity::class.java, intent).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Name, e-mail, a birthday from the dialog and the privacy box, then Next. */
    private fun register(activity: Activity, mail: String = email) {
        activity.findViewById<EditText>(R.id.editName).setText("Ann")
        activity.findViewById<EditText>(R.id.editEmail).setText(mail)
        // Tapping the age field opens the birthday dialog that pickInBirthdayDialog then fills.
        activity.findViewById<TextView>(R.id.textAge).performClick()
        pickInBirthdayDialog(3, 12, 1990)
        activity.findViewById<CheckBox>(R.id.checkBoxPrivacy).isChecked = true
        activity.findViewById<TextView>(R.id.btnNext).performClick()
        // Idling lets the auth and database work started by Next finish before the caller asserts.
        idle()
    }

    /**
     * Reads the node with a one-time listener whose callback runs during idle(), so value is set
     * before it is returned; it stays null if the node is absent or the read is cancelled.
     */
    private fun registrations(): Map<*, *>? {
        var value: Any? = null
        FirebaseDatabase.getInstance().getReference("user_registration")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value }
                override fun onCancelled(error: DatabaseError) {}
            })
        idle()
        return value as Map<*, *>?
    }

    private fun latestAlertDialog() = ShadowAlertDialog.getLatestAlertDialog()

    @Test
    fun imagePackDownloadsFromTheServerAndItsImagesShow() {
        // The image pack comes from a server, so the app servers are started before the launch
        // triggers the download.
        AppServers.start()
        val activity = launch()
        // Files are expected in chinese, druid and numerology folders under profile_image, one per
        // entry of each resource name array.
        val dir = File(activity.getExternalFilesDir(null), "profile_image")
        val names = listOf("chinese" to R.array.chinese_image_list, "druid" to R.array.druid_image_list,
            "numerology" to R.array.numerology_image_list)
            .flatMap { (folder, array) -> activity.resources.getStringArray(array).map { "$folder/$it" } }
        // Polls in steps of 200 until every file exists or the waited total reaches 15000; the
        // asserts run either way, so a timeout fails there.
        var waited = 0
        while (!names.all { File(dir, it).isFile } && waited < 15000) {
            StartSupport.run(200)
            waited += 200
        }
        // The downloaded zip stays next to its unpacked files.
        assertTrue(File(dir, "profile_image.zip").isFile)
        for (name in names) assertTrue(name, File(dir, name).length() > 0)

        // 12/03/1990: numerology 7, Horse (6), Hornbeam (16); the full profile shows their images
        prefs().edit().putInt("pref_full_horoscope_numerology", 7).putInt("pref_full_horoscope_chinese", 6)
            .putInt("pref_full_horoscope_druid", 16).commit()
        // A second screen, built after the download, must show the pack's images for the stored
        // indices.
        val full = Robolectric.buildActivity(FullHoroscopeActivity::class.java).setup().get()
        for (id in listOf(R.id.imageViewNumerology, R.id.imageViewChine, R.id.imageViewDruid)) {
            // the placeholders are 64 x 64; the layout's own drawables are not bitmaps of that size
            val bitmap = (full.findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap
            assertEquals(64, bitmap.width)
        }
    }

    @Test
    fun invalidEmailIsRefused() {
        signInAnonymously()
        val activity = launch()
        register(activity, mail = "ann@mail")
        // The address has no top-level domain after the at sign and is refused before any change:
        // nothing stored, no registration node, the user still anonymous.
        assertEquals("Incorrect e-mail", ShadowToast.getTextOfLatestToast())
        assertNull(prefs().getString("pref_full_horoscope_email", null))
        assertNull(registrations())
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
    }

    @Test
    fun unverifiedEmailIsLinkedStoredAndAskedToVerify() {
        val user = signInAnonymously()
        val activity = launch()
        register(activity)

        assertEquals("12/03/1990", prefs().getString("pref_full_horoscope_birthday", null))
        assertEquals("Ann", prefs().getString("pref_full_horoscope_name", null))
        val password = prefs().getString("pref_full_horoscope_password", "")!!
        // The generated password is ten characters of ASCII digits and letters.
        assertTrue(password.matches(Regex("[0-9A-Za-z]{10}")))
        // The same FirebaseUser object now carries the address and is no longer anonymous, so the
        // e-mail credential was linked to it rather than a new account created.
        assertEquals(email, user.email)
        assertFalse(user.isAnonymous)
        // The registration key is the address with its dot written as an asterisk, since realtime
        // database keys cannot contain dots.
        val stored = registrations()!!["ann@mail*example"] as Map<*, *>
        assertEquals(password, stored["password"])
        assertEquals("Ann", stored["name"])
        // The collision flag is set and the profile is not done until the address is verified.
        assertTrue(prefs().getBoolean("pref_user_auth_email_collision_exception", false))
        assertFalse(prefs().getBoolean("pref_full_horoscope_is_done", false))

        val dialog = latestAlertDialog()
        assertTrue(dialog.isShowing)
        assertTrue(shadowOf(dialog).message.toString().contains(email))
        // Confirming the dialog uses one attempt: the stored counter for this address reads 2
        // afterwards, and the default of 3 in the getter only applies if it was never written.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(2, prefs().getInt("${email}_attempts", 3))
        assertEquals("Check your e-mail for verification", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun verifiedEmailCompletesTheRegistration() {
        val user = signInAnonymously()
        // the stand-in's address is verified only where a test says so
        FirebaseUser::class.java.getDeclaredField("emailVerified").apply { isAccessible = true }.set(user, true)
        val activity = launch()
        register(activity)

        // With the address verified no dialog appears: registration is done, its type recorded as
        // email, the display name set, and the screen moves on to the full horoscope and finishes.
        assertTrue(prefs().getBoolean("pref_full_horoscope_is_done", false))
        assertEquals("email", prefs().getString("pref_full_horoscope_register_type", null))
        assertEquals("Ann", user.displayName)
        assertEquals(FullHoroscopeActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emailOfAnotherAccountSignsInWithItsStoredPassword() {
        // An account registered earlier (its password kept under user_registration), then a new
        // anonymous user on this device registers the same address.
        val first = signInAnonymously()
        // The first user gets the address with this password, and the database entry under the
        // asterisk key stores the same password.
        first.linkWithCredential(EmailAuthProvider.getCredential(email, "Stored1234"))
        FirebaseDatabase.getInstance().getReference("user_registration").child("ann@mail*example")
            .setValue(RegistrationEmail("Stored1234", "Ann"))
        idle()
        // Signing out and in again gives a new anonymous user, so registering the same address
        // collides with the first account.
        FirebaseAuth.getInstance().signOut()
        signInAnonymously()

        val activity = launch()
        register(activity)
        assertTrue(prefs().getBoolean("pref_user_auth_email_collision_exception", false))
        latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The current uid is the first account's, so the screen signed in with the stored password
        // instead of keeping the new anonymous user.
        assertEquals(first.uid, FirebaseAuth.getInstance().currentUser!!.uid)
        assertEquals("Check your e-mail for verification", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun verificationDialogAllowsThreeTries() {
        signInAnonymously()
        // Starts with the collision flag set and one attempt left for this address.
        prefs().edit().putBoolean("pref_user_auth_email_collision_exception", true)
            .putInt("${email}_attempts", 1).commit()
        val activity = launch()
        register(activity)
        latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The last remaining attempt is used, leaving zero.
        assertEquals(0, prefs().getInt("${email}_attempts", 3))

        val last = latestAlertDialog()
        // Next with no attempts left only shows the expiry toast; the identity check proves no new
        // dialog replaced the previous one.
        activity.findViewById<TextView>(R.id.btnNext).performClick()
        idle()
        assertEquals("Attempts to verify mail have been expired.", ShadowToast.getTextOfLatestToast())
        assertTrue(last === latestAlertDialog())
    }

    @Test
    fun twitterSignInCompletesTheRegistration() {
        val user = signInAnonymously()
        val activity = launch()
        activity.findViewById<TextView>(R.id.textAge).performClick()
        pickInBirthdayDialog(3, 12, 1990)
        activity.findViewById<ImageView>(R.id.imgBtnTwitter).performClick()
        idle()
        // Without the ticked privacy box the Twitter button only shows this toast.
        assertEquals("You must agree Privacy Policy", ShadowToast.getTextOfLatestToast())

        activity.findViewById<CheckBox>(R.id.checkBoxPrivacy).isChecked = true
        activity.findViewById<ImageView>(R.id.imgBtnTwitter).performClick()
        idle()
        // The same user now lists twitter.com after firebase, so the Twitter credential was linked
        // to the anonymous account.
        assertEquals(listOf("firebase", "twitter.com"), user.providerData.map { it.providerId })
        assertEquals("twitter", prefs().getString("pref_full_horoscope_register_type", null))
        assertTrue(prefs().getBoolean("pref_full_horoscope_is_done", false))
        assertEquals("12/03/1990", prefs().getString("pref_full_horoscope_birthday", null))
        // idSign 8 comes from the picked birthday; it is the index the full horoscope test stores
        // for the same date.
        assertEquals(8, prefs().getInt("idSign", -1))
        assertEquals(FullHoroscopeActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun googleSignInWithoutPlayServicesLeavesTheRegistrationOpen() {
        signInAnonymously()
        val activity = launch()
        activity.findViewById<TextView>(R.id.textAge).performClick()
        pickInBirthdayDialog(3, 12, 1990)
        activity.findViewById<CheckBox>(R.id.checkBoxPrivacy).isChecked = true
        activity.findViewById<ImageView>(R.id.imgBtnGoogle).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(101, request.requestCode)

        // No Play services here: the sign-in screen answers without an account.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        idle()
        // A cancelled result changes nothing: the profile is not done, the user stays anonymous
        // and the screen stays open.
        assertFalse(prefs().getBoolean("pref_full_horoscope_is_done", false))
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun continuePathsForAstrologyAndChat() {
        // Each case resets, signs in anonymously, lets before act on that user, then launches with
        // the given extras and completes a Twitter registration.
        fun signInWithTwitter(vararg extras: Pair<String, Any>, before: (FirebaseUser) -> Unit = {}): Activity {
            StartSupport.reset()
            before(signInAnonymously())
            val activity = launch(*extras)
            activity.findViewById<TextView>(R.id.textAge).performClick()
            pickInBirthdayDialog(3, 12, 1990)
            activity.findViewById<CheckBox>(R.id.checkBoxPrivacy).isChecked = true
            activity.findViewById<ImageView>(R.id.imgBtnTwitter).performClick()
            idle()
            return activity
        }

        // astrology without a questionnaire: on to the questionnaire, forwarding the result
        var activity = signInWithTwitter("launch" to "astrology", "sku" to "natal.chart", "astrologerId" to 5)
        // Without a questionnaire document for the user, the screen starts the questionnaire with
        // the sku and astrologer id and sets FLAG_ACTIVITY_FORWARD_RESULT, so this screen's caller
        // gets the questionnaire's result.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(QuestionnaireActivity::class.java.name, next.component!!.className)
        assertEquals("natal.chart", next.getStringExtra("sku"))
        assertEquals(5, next.getIntExtra("astrologerId", 0))
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT != 0)
        assertTrue(activity.isFinishing)

        // astrology with a questionnaire: back with the result
        activity = signInWithTwitter("launch" to "astrology", "sku" to "natal.chart", "astrologerId" to 5) { user ->
            FirebaseFirestore.getInstance().collection("questionnaire").document(user.uid).set(mapOf("uid" to user.uid,
                "birth_place" to "Riga", "birth_date" to Date(), "birth_hour" to 9, "birth_minute" to 5))
        }
        // With a questionnaire document stored under the user's uid before launch, the screen
        // returns RESULT_OK with the same extras and finishes instead of starting the
        // questionnaire.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("natal.chart", shadowOf(activity).resultIntent.getStringExtra("sku"))
        assertEquals(5, shadowOf(activity).resultIntent.getIntExtra("astrologerId", 0))
        assertTrue(activity.isFinishing)

        // astrology_chat: back with the sku
        activity = signInWithTwitter("launch" to "astrology_chat", "sku" to "chat.1")
        // For astrology_chat only the sku comes back with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("chat.1", shadowOf(activity).resultIntent.getStringExtra("sku"))
        assertTrue(activity.isFinishing)
    }
}
