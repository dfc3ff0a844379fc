/*
 * Tests MainActivity, the profile screen, through its sign grid, birthday dialog, avatar list,
 * theme boxes and Done button. Results are checked in preferences, Firestore documents, files
 * under the storage dir, toasts and the intent the screen starts. launch builds and sets up a
 * fresh activity, and the helpers act on it: sign taps a grid cell, avatar taps a list slot and
 * returns its image, and done taps Done. Anything a test needs before the screen reads it, such as
 * preferences, a sign-in or a users document, is written before launch.
 */
package mobi.zentenix.horoscope.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageButton
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.cleversolutions.ads.android.CASBannerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import java.util.Locale
import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.prefs
import mobi.zentenix.horoscope.ThemeApp
import mobi.zentenix.horoscope.adapter.RecyclerListAdapterChooseFriend
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.util.ImageUtil
import mobi.zentenix.horoscope.util.UtilStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class MainActivityTest {
    /**
     * Runs before every test, ahead of any preference write or launch inside the test.
     */
    @Before
    fun setUp() {
        StartSupport.reset()
    }

    /**
     * setup() takes the activity through create, start and resume, and the 500 wait lets startup
     * work such as sign-in finish.
     */
    private fun launch(intent: Intent = Intent(StartSupport.context, MainActivity::class.java)): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        StartSupport.run(500)
        return activity
    }

    private fun uid() = FirebaseAuth.getInstance().currentUser!!.uid

    /**
     * Returns null both when the document does not exist (its data is null) and when the read has
     * not succeeded within the 200 wait.
     */
    private fun doc(collection: String, id: String): Map<String, Any>? {
        var data: Map<String, Any>? = null
        FirebaseFirestore.getInstance().collection(collection).document(id).get()
            .addOnSuccessListener { data = it.data }
        StartSupport.run(200)
        return data
    }

    /**
     * position is the child index in the grid. The tests use 4 for Leo and 0 for Aries.
     */
    private fun MainActivity.sign(position: Int) {
        findViewById<GridView>(R.id.gridView).getChildAt(position)
            .findViewById<ImageButton>(R.id.imageSignBtn).performClick()
    }

    /**
     * Needs the holder to be laid out. A position with no holder fails on !!.
     */
    private fun MainActivity.avatar(position: Int): CircleImageView {
        val list = findViewById<RecyclerView>(R.id.recyclerViewAvatar)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        StartSupport.run(200)
        return avatarView(position)
    }

    private fun MainActivity.avatarView(position: Int): CircleImageView =
        findViewById<RecyclerView>(R.id.recyclerViewAvatar).findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById(R.id.imageViewCircle)

    private fun MainActivity.done() {
        findViewById<Button>(R.id.btnDone).performClick()
    }

    /**
     * Border colour of the selected avatar. Unselected ones are Color.WHITE.
     */
    private val highlighted = Color.parseColor("#ffd100")

    @Test
    fun m1_anonymousSignInStoresTheUid() {
        launch()
        val user = FirebaseAuth.getInstance().currentUser
        assertTrue(user!!.isAnonymous)
        assertEquals(user.uid, prefs().getString("pref_firebase_auth_uid", null))
    }

    /** The real firebase-iid gives no token here (no Play services, no Google servers): nothing is registered. */
    @Test
    fun m2_noPushTokenHereSoNoTokenDocument() {
        launch()
        StartSupport.run(3000)
        assertNotNull(FirebaseAuth.getInstance().currentUser)
        var tokens = -1
        FirebaseFirestore.getInstance().collection("fcm_tokens").get().addOnSuccessListener { tokens = it.size() }
        StartSupport.run(200)
        assertEquals(0, tokens)
    }

    /**
     * The stored avatar_path "<uid>_1.jpg" must select slot 1 and leave slot 2 white.
     */
    @Test
    fun m3_storedProfileFillsTheNameAndSelectsItsAvatar() {
        val uid = signedIn()
        FirebaseFirestore.getInstance().collection("users").document(uid)
            .set(mapOf("uid" to uid, "name" to "Anna", "avatar_path" to "${uid}_1.jpg", "zodiac" to "Leo"))
        val activity = launch()
        assertEquals("Anna", activity.findViewById<EditText>(R.id.editName).text.toString())
        assertEquals(highlighted, activity.avatarView(1).borderColor)
        assertEquals(Color.WHITE, activity.avatarView(2).borderColor)
    }

    /**
     * Binds one holder to slot 1 and then rebinds it to slot 2 before slot 1's stored image has
     * loaded. After the 1000 wait, the drawable must still come from pictures[2]'s resource, not
     * from the image file written here for slot 1.
     */
    @Test
    fun aRecycledAvatarSlotKeepsItsOwnPicture() {
        val activity = launch()
        val avatar = File(System.getProperty("horoscope.storage.dir"), "storage-bucket.example/friends_images/anna-recycled.png")
        avatar.parentFile!!.mkdirs()
        avatar.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val pictures = ImageUtil.getImageResourcesList(activity)
        val adapter = RecyclerListAdapterChooseFriend(activity, pictures)
        adapter.friend = Friend().apply { avatarPath = "anna-recycled.png" }
        val slot = adapter.createViewHolder(activity.findViewById<RecyclerView>(R.id.recyclerViewAvatar), 0)
        adapter.bindViewHolder(slot, 1)
        // Scrolled on: the holder shows slot 2 before the stored avatar of slot 1 has arrived.
        adapter.bindViewHolder(slot, 2)
        StartSupport.run(1000)
        assertEquals(pictures[2].idPicture, shadowOf(slot.imageViewCircle.drawable).createdFromResId)
    }

    /**
     * Cell 4 stores setSign, idSign 4 and "Leo", and it is the only selected cell checked (cell 0
     * stays unselected).
     */
    @Test
    fun m4_gridTapStoresTheSignAndHighlightsIt() {
        val activity = launch()
        activity.sign(4)
        StartSupport.run(200)
        assertTrue(prefs().getBoolean("setSign", false))
        assertEquals(4, prefs().getInt("idSign", -1))
        assertEquals("Leo", prefs().getString("nameSign", null))
        val grid = activity.findViewById<GridView>(R.id.gridView)
        assertTrue(grid.getChildAt(4).findViewById<ImageButton>(R.id.imageSignBtn).isSelected)
        assertFalse(grid.getChildAt(0).findViewById<ImageButton>(R.id.imageSignBtn).isSelected)
    }

    @Test
    fun m5_birthdayDialogPicksTheSignAndStoresTheProfileIndices() {
        val activity = launch()
        activity.findViewById<Button>(R.id.btnWhatsMySign).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<NumberPicker>(R.id.numberPickerDay)!!.value = 15
        dialog.findViewById<NumberPicker>(R.id.numberPickerMonth)!!.value = 7
        dialog.findViewById<NumberPicker>(R.id.numberPickerYear)!!.value = 1990
        // The positive button both stores the results and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StartSupport.run(200)
        // 15 August 1990: Leo; numerology 1+5+8+1+9+9+0 = 33 -> 6; year of the Horse (index 6);
        // druid range 08/14-08/23 (index 4 + 1).
        assertEquals(4, prefs().getInt("idSign", -1))
        assertEquals("Leo", prefs().getString("nameSign", null))
        assertEquals(6, prefs().getInt("pref_full_horoscope_numerology", 0))
        assertEquals(6, prefs().getInt("pref_full_horoscope_chinese", 0))
        assertEquals(5, prefs().getInt("pref_full_horoscope_druid", 0))
        assertFalse(dialog.isShowing)
    }

    /**
     * Slot 0 starts an ACTION_PICK for images. The picked file's URI is fed back as the result,
     * and the copy named "<uid>.jpg" in the external files dir must match it byte for byte.
     */
    @Test
    fun m6_slotZeroPicksAPhotoAndCopiesItAsUidJpg() {
        val activity = launch()
        val photo = File(StartSupport.context.cacheDir, "photo.jpg")
        photo.outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        activity.avatar(0)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        StartSupport.run(200)
        val copy = File(UtilStorage.getExternalFilesDir(activity), "${uid()}.jpg")
        assertTrue(copy.readBytes().contentEquals(photo.readBytes()))
        assertEquals(highlighted, activity.avatarView(0).borderColor)
    }

    /**
     * Box 3 sets theme 3 and changes the status bar to that theme's colour. The chosen box becomes
     * checked and disabled, so it cannot be unticked, and box 0 is cleared.
     */
    @Test
    fun m7_themeBoxRecoloursTheScreenAndKeepsTheChoice() {
        val activity = launch()
        val before = activity.window.statusBarColor
        activity.findViewById<CheckBox>(R.id.checkBoxTheme3).performClick()
        assertEquals(3, ThemeApp.getTheme(activity))
        assertEquals(ThemeApp(activity).colorTheme, activity.window.statusBarColor)
        assertTrue(before != activity.window.statusBarColor)
        val box3 = activity.findViewById<CheckBox>(R.id.checkBoxTheme3)
        assertTrue(box3.isChecked && !box3.isEnabled)
        assertFalse(activity.findViewById<CheckBox>(R.id.checkBoxTheme0).isChecked)
    }

    /**
     * The referrer's uid and timestamp are in preferences before launch. Done shows a
     * ProgressDialog, opens HoroscopeActivity with category 3 and position -1, finishes this
     * activity, and writes links both ways: referrer1_<uid> holds uid_friend, and <uid>_referrer1
     * holds first_open_timestamp 1234.
     */
    @Test
    fun m8_doneSavesTheProfileUploadsTheAvatarLinksTheReferrerAndOpensTheHoroscope() {
        prefs().edit().putString("pref_share_friend_uid", "referrer1")
            .putLong("pref_share_friend_timestamp_open", 1234L).commit()
        val activity = launch()
        val uid = uid()
        activity.sign(4)
        activity.findViewById<EditText>(R.id.editName).setText("Anna")
        assertEquals(highlighted, activity.avatar(2).borderColor)
        activity.done()
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(progress.isShowing)

        val next = StartSupport.runUntilStarted()!!
        assertEquals(HoroscopeActivity::class.java.name, next.component!!.className)
        assertEquals("MainActivity", next.getStringExtra("launched"))
        assertEquals(3, next.getIntExtra("category", 0))
        assertEquals(-1, next.getIntExtra("position", 0))
        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(progress).hasBeenDismissed())

        val user = doc("users", uid)!!
        assertEquals(uid, user["uid"])
        assertEquals("Anna", user["name"])
        assertEquals("Leo", user["zodiac"])
        val avatar = File(System.getProperty("horoscope.storage.dir"),
            "storage-bucket.example/friends_images/${user["avatar_path"]}")
        // The uploaded avatar's name starts with "<uid>_", and its file must be non-empty.
        assertTrue((user["avatar_path"] as String).startsWith("${uid}_"))
        assertTrue(avatar.length() > 0)
        assertEquals(uid, doc("friends", "referrer1_$uid")!!["uid_friend"])
        assertEquals(1234L, doc("friends", "${uid}_referrer1")!!["first_open_timestamp"])
        assertTrue(prefs().getBoolean("pref_user_own_data_added", false))
        // First open: the interstitial loaded at start was shown (the CAS stand-in's onShown).
        assertTrue(prefs().getLong("pref_ads_show_last_time", 0) > 0)
    }

    /**
     * Tapping slot 2 and then back to the stored slot 1 keeps avatar_path "<uid>_1.jpg" on save,
     * while the zodiac follows the new sign, giving "Aries" from cell 0.
     */
    @Test
    fun returningUserBackOnTheStoredAvatarKeepsItOnSave() {
        val uid = signedIn()
        FirebaseFirestore.getInstance().collection("users").document(uid)
            .set(mapOf("uid" to uid, "name" to "Anna", "avatar_path" to "${uid}_1.jpg", "zodiac" to "Leo"))
        val activity = launch()
        activity.sign(0)
        activity.avatar(2)
        assertEquals(highlighted, activity.avatar(1).borderColor)
        activity.done()
        assertEquals(HoroscopeActivity::class.java.name, StartSupport.runUntilStarted()!!.component!!.className)
        val user = doc("users", uid)!!
        assertEquals("${uid}_1.jpg", user["avatar_path"])
        assertEquals("Aries", user["zodiac"])
    }

    /**
     * Each check stops the save in turn: sign first, then name, then avatar. After the last toast,
     * no activity is started within 1000, no users document is written, and the screen stays open.
     */
    @Test
    fun missingSignNameOrAvatarStopsTheSaveWithTheCodesMessage() {
        val activity = launch()
        activity.done()
        assertEquals(activity.getString(R.string.select_your_zodiac_sign), ShadowToast.getTextOfLatestToast())
        activity.sign(4)
        activity.done()
        assertEquals(activity.getString(R.string.enter_your_name), ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.editName).setText("Anna")
        activity.done()
        assertEquals(activity.getString(R.string.select_your_avatar), ShadowToast.getTextOfLatestToast())
        assertNull(StartSupport.runUntilStarted(1000))
        assertNull(doc("users", uid()))
        assertFalse(activity.isFinishing)
    }

    /**
     * Launches twice in one test. App.mediationManager is shared, so the premium case is asserted
     * before the free launch makes an interstitial ready.
     */
    @Test
    fun m9_bannerAndFirstOpenInterstitialForFreeUsersNoneForPremium() {
        prefs().edit().putBoolean("pref_is_premium", true).commit()
        val premium = launch()
        assertEquals(View.GONE, premium.findViewById<View>(R.id.linAllBannerAds).visibility)
        assertEquals(0, premium.findViewById<ViewGroup>(R.id.bannerView_bottom).childCount)
        assertFalse(App.mediationManager.isInterstitialReady)

        prefs().edit().putBoolean("pref_is_premium", false).commit()
        val free = launch()
        assertEquals(View.VISIBLE, free.findViewById<View>(R.id.linAllBannerAds).visibility)
        assertTrue(free.findViewById<ViewGroup>(R.id.bannerView_bottom).getChildAt(0) is CASBannerView)
        assertTrue(App.mediationManager.isInterstitialReady)
    }

    /**
     * The default Locale is restored in finally, so a locale change made while launching does not
     * reach later tests.
     */
    @Test
    fun m10_chosenLanguageIsTheScreensLocale() {
        val saved = Locale.getDefault()
        try {
            prefs().edit().putString("chosen_language", "de").commit()
            val activity = launch()
            assertEquals("de", activity.resources.configuration.locales[0].language)
        } finally {
            Locale.setDefault(saved)
        }
    }

    /**
     * Signs in anonymously before launch, so a users document can be written under the uid the
     * screen will find.
     */
    private fun signedIn(): String {
        FirebaseAuth.getInstance().signInAnonymously()
        StartSupport.run(200)
        return uid()
    }
}
