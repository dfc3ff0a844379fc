/*
 * Robolectric tests drive HoroscopeActivity through the same steps a user takes, checking its
 * tabs, page text, titles, started intents, toasts, dialogs and saved preferences. setUp resets
 * StartSupport, loads the horoscope files into the database, saves Leo as the chosen sign and
 * signs in anonymously. It keeps the resulting uid, which later tests expect inside a PDF file
 * name and a database path. Each test then builds the activity with open(), whose extras pick the
 * category, tab and day. throughTheStart, earlyMorning and any preference edits must run before
 * open(), because the activity reads them only when it starts. StartSupport.run is called after
 * every action so that the results can be checked.
 */
package mobi.zentenix.horoscope.ui

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.FirebaseFirestore
import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.adapter.ViewPagerAdapter
import mobi.zentenix.horoscope.StartSupport.context
import mobi.zentenix.horoscope.StartSupport.date
import mobi.zentenix.horoscope.StartSupport.phrase
import mobi.zentenix.horoscope.StartSupport.premiumFile
import mobi.zentenix.horoscope.StartSupport.prefs
import mobi.zentenix.horoscope.StartSupport.writePremium
import mobi.zentenix.horoscope.horoscope.Horoscope
import mobi.zentenix.horoscope.model.PremiumHoroscope
import mobi.zentenix.horoscope.ui.dialog.InviteFriendsDialogFragment
import mobi.zentenix.horoscope.util.DBHelper
import mobi.zentenix.horoscope.view.RatingDialog
import org.junit.After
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The horoscope screen, opened with the intent PreloaderActivity.startHoroscopeActivity sends, by
 * a signed-in user (the preloader signs in anonymously) whose sign is Leo, on the content the
 * preloader loads: today's horoscope file in the Storage stand-in, read into the database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class HoroscopeActivityTest {
    /**
     * Captured before any test runs, so that tearDown can put back the JVM-wide default zone that
     * earlyMorning replaces; without this, the shifted zone would leak into later tests.
     */
    private val defaultZone: TimeZone = TimeZone.getDefault()
    /**
     * Holds the anonymous user's id, read in setUp once sign-in has run; later tests expect it in
     * the PDF file name and in the reviews path.
     */
    private lateinit var uid: String

    @Before
    fun setUp() {
        // Must run first, so that the horoscopes and preferences written next start from a cleared
        // state.
        StartSupport.reset()
        StartSupport.writeHoroscopes()
        // Reads the horoscope files written just above into the writable database, which is where
        // the activity takes its page text from.
        Horoscope(context).checkHoroscope(true, DBHelper.getInstance(context).writableDatabase, prefs())
        // Sign id 4 is the fifth row of the sign list, counted from Aries at 0, which is the row
        // the tests expect to be selected.
        prefs().edit().putBoolean("setSign", true).putInt("idSign", 4).putString("nameSign", "Leo")
            .putBoolean("pref_user_own_data_added", true).commit()
        FirebaseAuth.getInstance().signInAnonymously()
        StartSupport.run(300)
        // The !! throws if the sign-in has not produced a current user by the time the run above
        // returns.
        uid = FirebaseAuth.getInstance().currentUser!!.uid
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(defaultZone)
        // Deletes the file written by writePremium, so that premium text does not carry into the
        // next test.
        premiumFile().delete()
    }

    /**
     * The defaults are category 3, position -1 and day offset 0. With these values the activity
     * lands on Today: tab 0 under its own provider and tab 2 after throughTheStart.
     */
    private fun open(category: Int = 3, position: Int = -1, date: Int = 0, extra: (Intent) -> Unit = {}): HoroscopeActivity {
        val intent = Intent(context, HoroscopeActivity::class.java).putExtra("launched", "MainActivity")
            .putExtra("category", category).putExtra("position", position).putExtra("date", date)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Runs after the defaults have been put, so a test can add extras such as the astrology
        // ones, or overwrite a default.
        extra(intent)
        // setup() takes the activity through create, start and resume, so its views exist and its
        // listeners are registered before the wait.
        val activity = Robolectric.buildActivity(HoroscopeActivity::class.java, intent).setup().get()
        StartSupport.run(500)
        return activity
    }

    /**
     * Runs the start (PreloaderActivity) first, as a person does: it writes the Remote Config
     * defaults, among them horoscope_provider_id 2, which builds the day navigation tabs, and the
     * paid services (all active). Tests that skip it open on HoroscopeActivity's own provider 1.
     */
    private fun throughTheStart() {
        StartSupport.networkCheckHere(online = true)
        Robolectric.buildActivity(PreloaderActivity::class.java, Intent(context, PreloaderActivity::class.java)).setup()
        // Fails the test at this point if runUntilStarted returns null, instead of letting later
        // assertions fail with an unclear cause.
        assertNotNull(StartSupport.runUntilStarted())
    }

    /** Local time zone in which it is now 3 in the night: no tomorrow's horoscope is ready yet. */
    private fun earlyMorning() {
        // Reads the current hour in UTC, so that the offset needed to make the local time 3
        // o'clock can be worked out.
        val hour = Calendar.getInstance(TimeZone.getTimeZone("UTC"))[Calendar.HOUR_OF_DAY]
        // floorMod keeps the offset within 0..23. For example, UTC hour 20 gives 3 - 20 = -17, so
        // the offset is 7, and 20 + 7 = 27, which is 3 o'clock on the next day.
        var offset = Math.floorMod(3 - hour, 24)
        // Turns offsets 15..23 into -9..-1, so the zone always falls within GMT-9..GMT+14. For
        // example, UTC hour 10 gives 17, so the zone is GMT-7, where it is 10 - 7 = 3.
        if (offset > 14) offset -= 24
        // %+d always writes a sign, so offset 0 becomes GMT+0. The minutes are not shifted; only
        // the hour is set to 3.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ENGLISH, "GMT%+d", offset)))
    }

    private fun tabs(activity: HoroscopeActivity): TabLayout = activity.findViewById(R.id.tabLayout)

    /**
     * Reads each tab title by index in display order, which lets tests compare whole layouts and
     * find a tab's index by its title.
     */
    private fun tabTitles(activity: HoroscopeActivity) =
        (0 until tabs(activity).tabCount).map { tabs(activity).getTabAt(it)!!.text.toString() }

    private fun selectTab(activity: HoroscopeActivity, position: Int) {
        tabs(activity).getTabAt(position)!!.select()
        // Waits after the selection, because the pager page and the title change only after the
        // tab listener has run.
        StartSupport.run(300)
    }

    /** The text on the selected page. */
    private fun pageText(activity: HoroscopeActivity): String {
        return page(activity).findViewById<TextView>(R.id.textHoroscope).text.toString()
    }

    private fun page(activity: HoroscopeActivity): View {
        val pager = activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        // requireView throws IllegalStateException if the fragment returned for the current item
        // has no view yet.
        return (pager.adapter as ViewPagerAdapter).getItem(pager.currentItem).requireView()
    }

    private fun title(activity: HoroscopeActivity) =
        activity.findViewById<TextView>(R.id.textTitleHoroscope).text.toString()

    /**
     * Builds the expected header title: the date offset days from today in the pattern "dd MMMM,
     * yyyy" with English month names, then ". ", then the category name from the string resource.
     */
    private fun dayTitle(offset: Int, category: Int): String {
        // Uses the default time zone, so after earlyMorning the expected date follows the shifted
        // local day, just as the activity's date does.
        val day = Calendar.getInstance()
        day.add(Calendar.DAY_OF_YEAR, offset)
        return SimpleDateFormat("dd MMMM, yyyy", Locale("en")).format(day.time) + ". " + context.getString(category)
    }

    private fun row(activity: HoroscopeActivity, id: Int, position: Int): View {
        val list = activity.findViewById<RecyclerView>(id)
        // Scrolls first because findViewHolderForAdapterPosition returns null for a row that is
        // not bound, and the !! below would then throw.
        list.scrollToPosition(position)
        StartSupport.run(200)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun friendNames(activity: HoroscopeActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewFriends)
        // Each name is read through row(), so every row is scrolled into view before it is read;
        // placeholder rows give an empty string.
        return (0 until list.adapter!!.itemCount).map { row(activity, R.id.recyclerViewFriends, it).findViewById<TextView>(R.id.textName).text.toString() }
    }

    private fun clickMenu(activity: HoroscopeActivity, title: String) {
        activity.findViewById<View>(R.id.imgBtnMore).performClick()
        StartSupport.run(200)
        // The overflow menu opens in a popup window, so the search starts from the application's
        // latest popup and takes the first ListView found inside it.
        val list = find(shadowOf(context as android.app.Application).latestPopupWindow.contentView, ListView::class.java)!!
        // first() throws NoSuchElementException when no menu item has this exact title, which
        // makes a missing entry fail loudly.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).title == title }
        list.performItemClick(null, position, 0)
        StartSupport.run(200)
    }

    /**
     * Searches depth-first in pre-order and returns the first view of the type, the root itself
     * included; returns null when nothing matches.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    /**
     * Robolectric removes the intent it returns from its queue, so each call gives the next
     * started activity, or null when none is left; the share toast test relies on that null.
     */
    private fun nextStarted(): Intent? = shadowOf(StartSupport.context as android.app.Application).nextStartedActivity

    /** Today's fortune cookie, drawn as the cookie alarm draws it. */
    private fun cookieOfToday(): DBHelper {
        val db = DBHelper.getInstance(context)
        // Adds one enabled cookie before drawing, so that a cookie is sure to be available for
        // today's date.
        db.writableDatabase.insert(DBHelper.TABLE_NAME_FORTUNE_COOKIES, null, ContentValues().apply {
            put(DBHelper.FIELD_FORTUNE_COOKIES_DESCRIPTION, "A kind word opens doors.")
            put(DBHelper.FIELD_FORTUNE_COOKIES_ENABLED, 1)
        })
        // Draws today's cookie from the table the same way the alarm does; the helper is returned
        // so a test can read back what was drawn and whether it is marked as read.
        db.generateRandomFortuneCookiesForSpecificDate(date())
        return db
    }

    private fun loadPremium() {
        // Loads the premium file with the load type used at start, putting its text into the
        // database before the activity is opened.
        PremiumHoroscope(context, "load_type_on_start")
            .checkHoroscope(DBHelper.getInstance(context).writableDatabase, prefs())
        StartSupport.run(500)
    }

    // 1. Open

    @Test
    fun opensWithTodaysTextForTheSign() {
        // Sets theme 1, so the background colour checked below comes from that theme.
        prefs().edit().putInt("pref_current_theme", 1).commit()
        val activity = open()
        // Without throughTheStart the activity uses its own provider 1, which gives only these two
        // tabs.
        assertEquals(listOf("Today", "Fortune cookies"), tabTitles(activity))
        assertEquals(0, tabs(activity).selectedTabPosition)
        assertEquals(phrase("Leo", "general", date()), pageText(activity))
        assertEquals(dayTitle(0, R.string.general), title(activity))
        assertEquals(context.getColor(R.color.colorBackgroundHoroscopeTheme1), (activity.findViewById<View>(R.id.linBackground).background as ColorDrawable).color)
        // Row 4 is selected because setUp saved sign id 4.
        assertTrue(row(activity, R.id.recyclerViewSigns, 4).findViewById<ImageButton>(R.id.imageSignBtn).isSelected)
    }

    @Test
    fun tabsFollowProviderLanguageAndServices() {
        throughTheStart()
        val english = open()
        val titles = tabTitles(english)
        // After the start, provider 2 builds ten tabs: these four come first.
        assertEquals(listOf("Compatibility", "Yesterday", "Today", "Tomorrow"), titles.subList(0, 4))
        // The weekly tab title is a range of two abbreviated English months, each followed by a
        // two-digit day, for example the shape "Mar 04 - Mar 10".
        assertTrue(titles[4].matches(Regex("[A-Z][a-z]{2} \\d\\d - [A-Z][a-z]{2} \\d\\d")))
        assertEquals(SimpleDateFormat("MMMM", Locale.ENGLISH).format(Date()), titles[5])
        assertEquals(listOf("Natal chart", "Calendar", "Chat", "Fortune cookies"), titles.subList(6, 10))
        // Today is at index 2 in this layout, after Compatibility and Yesterday.
        assertEquals(2, tabs(english).selectedTabPosition)
        assertEquals(phrase("Leo", "general", date()), pageText(english))

        // Changing the language to ru and emptying the services list leaves three tabs, with the
        // selected tab at index 1.
        prefs().edit().putString("chosen_language", "ru").putString("pref_services", "").commit()
        val other = open()
        assertEquals(3, tabs(other).tabCount)
        assertEquals(1, tabs(other).selectedTabPosition)
    }

    @Test
    fun extrasChooseCategoryDayAndTab() {
        throughTheStart()
        // Category 1 with day offset 1 selects Tomorrow (index 3), saves "love" as the current
        // category, and puts tomorrow's date in the title.
        val tomorrowLove = open(category = 1, date = 1)
        assertEquals(3, tabs(tomorrowLove).selectedTabPosition)
        assertEquals("love", prefs().getString("pref_current_category", null))
        assertEquals(dayTitle(1, R.string.love), title(tomorrowLove))

        // A position extra selects that tab directly; here it is the weekly tab at index 4.
        val weekly = open(position = 4)
        assertEquals(4, tabs(weekly).selectedTabPosition)
    }

    @Test
    fun astrologyNotificationOpensTheOrderAndItsTab() {
        throughTheStart()
        // With the astrology extras, the activity opens the ordered PDF in a viewer and selects
        // the Natal chart tab, index 6 in the provider 2 layout.
        val activity = open { it.putExtra("astrologyType", "natal_chart").putExtra("astrologyId", 5) }
        val viewer = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        // The file name is built from the order type, the order id and the signed-in user's uid.
        assertTrue(viewer.data.toString().endsWith("orders_natal_chart_5_$uid.pdf"))
        assertEquals(6, tabs(activity).selectedTabPosition)
    }

    // 2. Sign switch

    @Test
    fun signRowSwitchesTheSign() {
        val activity = open()
        // Row 0 is Aries. Tapping it changes the page text, moves the selection from the Leo row
        // to the Aries row, and does not start a new screen.
        row(activity, R.id.recyclerViewSigns, 0).findViewById<ImageButton>(R.id.imageSignBtn).performClick()
        StartSupport.run(500)
        assertEquals(phrase("Aries", "general", date()), pageText(activity))
        assertTrue(row(activity, R.id.recyclerViewSigns, 0).findViewById<ImageButton>(R.id.imageSignBtn).isSelected)
        assertFalse(row(activity, R.id.recyclerViewSigns, 4).findViewById<ImageButton>(R.id.imageSignBtn).isSelected)
    }

    // 3. Friends row

    @Test
    fun emptyFriendsCollectionGivesOwnEntryAndPlaceholders() {
        val activity = open()
        // With no friend documents, the list shows the own entry followed by seven empty
        // placeholders: eight rows in all.
        assertEquals(listOf("My horoscope", "", "", "", "", "", "", ""), friendNames(activity))

        // Tapping a placeholder opens the invite dialog, whereas tapping the own entry below
        // starts MainActivity.
        row(activity, R.id.recyclerViewFriends, 3).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is InviteFriendsDialogFragment)

        row(activity, R.id.recyclerViewFriends, 0).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun friendsReplacePlaceholdersAndATapSwitchesToTheirSign() {
        val firestore = FirebaseFirestore.getInstance()
        firestore.collection("users").document("ann").set(mapOf("name" to "Ann", "uid" to "ann", "zodiac" to "Aries"))
        firestore.collection("users").document("bob").set(mapOf("name" to "Bob", "uid" to "bob"))
        firestore.collection("friends").document("f1").set(mapOf("uid_host" to uid, "uid_friend" to "ann"))
        val activity = open()
        firestore.collection("friends").document("f2").set(mapOf("uid_host" to uid, "uid_friend" to "bob"))
        StartSupport.run(500)
        assertEquals(listOf("My horoscope", "Ann", "Bob"), friendNames(activity).subList(0, 3))

        // Bob has no sign: the tap keeps Leo.
        row(activity, R.id.recyclerViewFriends, 2).performClick()
        StartSupport.run(500)
        assertEquals(phrase("Leo", "general", date()), pageText(activity))

        row(activity, R.id.recyclerViewFriends, 1).performClick()
        StartSupport.run(500)
        // Ann's stored zodiac is Aries, so tapping her row shows the Aries text.
        assertEquals(phrase("Aries", "general", date()), pageText(activity))
    }

    @Test
    fun ownEntryShowsTheOwnPicture() {
        val picture = File(context.filesDir, "own.png")
        // Writes a 20 by 20 PNG, whose path the own entry uses for its picture.
        picture.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        prefs().edit().putString("pref_own_user_picture_path", picture.absolutePath).commit()
        val activity = open()
        // Gives extra time after opening before the picture is checked.
        StartSupport.run(1000)
        assertNotNull(row(activity, R.id.recyclerViewFriends, 0).findViewById<ImageView>(R.id.imageViewCircle).drawable)
    }

    // 4. Share

    @Test
    fun shareSendsTheTextOfTheTab() {
        throughTheStart()
        val activity = open()
        activity.findViewById<View>(R.id.imgBtnShare).performClick()
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val month = SimpleDateFormat("MMMM d", Locale("en")).format(Date())
        // The shared text is a heading with an emoji, the English month and day, the category and
        // the sign, then a blank line, the page text, another blank line and the app's share line.
        assertEquals("💗 Horoscope on $month: General for Leo\n\n" + phrase("Leo", "general", date()) +
            "\n\nDaily Horoscope: Love & Money: https://app.example/share", send.getStringExtra(Intent.EXTRA_TEXT))

        selectTab(activity, 4)
        activity.findViewById<View>(R.id.imgBtnShare).performClick()
        val weekly = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The weekly tab shares its own heading followed by the week's text, so only the start of
        // the text is compared.
        assertTrue(weekly, weekly.startsWith("Weekly horoscope for Leo\n\nLeo general this week."))

        // The cookie is drawn after the activity has opened, and the Fortune cookies tab still
        // shares it.
        val cookie = cookieOfToday().getFortuneCookiesForSpecificDate(date(), false).description
        selectTab(activity, tabTitles(activity).indexOf("Fortune cookies"))
        activity.findViewById<View>(R.id.imgBtnShare).performClick()
        assertEquals("Fortune cookies\n\n$cookie\n\nDaily Horoscope: Love & Money: https://app.example/share",
            nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun shareWithoutCookieOrBeforeTomorrowIsReadyShowsAToast() {
        earlyMorning()
        throughTheStart()
        // At 3 o'clock local time tomorrow's text is not ready, so sharing from Tomorrow shows a
        // toast instead of starting a chooser.
        val activity = open(date = 1)
        activity.findViewById<View>(R.id.imgBtnShare).performClick()
        assertNull(nextStarted())
        assertEquals("Tomorrow’s general horoscope for Leo is not ready yet.", ShadowToast.getTextOfLatestToast())

        // No cookie was drawn in this test, so sharing from the cookie tab also shows only a
        // toast.
        selectTab(activity, tabTitles(activity).indexOf("Fortune cookies"))
        activity.findViewById<View>(R.id.imgBtnShare).performClick()
        assertNull(nextStarted())
        assertEquals(context.getString(R.string.no_available_cookie), ShadowToast.getTextOfLatestToast())
    }

    // 5. Notification bell

    @Test
    fun bellSwitchesTodayAndRegularNotificationsAndTheCookies() {
        throughTheStart()
        val activity = open()
        val bell = activity.findViewById<ImageButton>(R.id.imgBtnNotify)
        // On Today the bell turns the today notification on and leaves the regular one off, and
        // its icon switches to the ringing bell.
        bell.performClick()
        assertTrue(prefs().getBoolean("pref_is_notification_enable_general_today", false))
        assertFalse(prefs().getBoolean("pref_is_notification_enable_general", true))
        assertEquals(R.drawable.baseline_notifications_black_24, shadowOf(bell.drawable).createdFromResId)

        selectTab(activity, 3)
        // On Tomorrow (index 3) the bell turns the regular notification on and the today one off.
        bell.performClick()
        assertTrue(prefs().getBoolean("pref_is_notification_enable_general", false))
        assertFalse(prefs().getBoolean("pref_is_notification_enable_general_today", true))

        selectTab(activity, tabTitles(activity).indexOf("Fortune cookies"))
        // On the cookie tab the bell turns cookie notifications off and shows the crossed-out
        // bell.
        bell.performClick()
        assertFalse(prefs().getBoolean("pref_is_notification_enable_fortune_cookies", true))
        assertEquals(R.drawable.baseline_notifications_off_black_24, shadowOf(bell.drawable).createdFromResId)
    }

    @Test
    fun notificationPermissionIsAskedWhenANotificationIsOn() {
        // With a notification turned on before opening, the activity asks for the notification
        // permission as it starts.
        prefs().edit().putBoolean("pref_is_notification_enable_general", true).commit()
        val activity = open()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
    }

    // 6. More menu

    @Test
    fun moreMenuOpensSettingsPrivacyAndTheFullProfile() {
        val activity = open()
        clickMenu(activity, "Settings")
        assertEquals(SettingsActivity::class.java.name, nextStarted()!!.component!!.className)
        clickMenu(activity, "Privacy policy")
        assertEquals("http://www.app-maker.example/privacy/horoscope/", nextStarted()!!.dataString)

        clickMenu(activity, "Full profile")
        // The Full profile dialog's positive button starts a link ending in "--Leo", the saved
        // sign's name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        StartSupport.run(100)
        assertTrue(nextStarted()!!.dataString!!.endsWith("--Leo"))

        // Once the full horoscope is marked done, the Chinese horoscope item opens
        // FullHoroscopeActivity with its launch key, instead of going through the dialog flow.
        prefs().edit().putBoolean("pref_full_horoscope_is_done", true).commit()
        clickMenu(activity, "Chinese horoscope")
        val full = nextStarted()!!
        assertEquals(FullHoroscopeActivity::class.java.name, full.component!!.className)
        assertEquals("key_chinese_horoscope", full.getStringExtra("key_launch"))
    }

    // 7. Fortune cookie

    @Test
    fun fortuneButtonShowsTodaysCookieAndMarksItRead() {
        val db = cookieOfToday()
        val activity = open()
        val button = activity.findViewById<ImageView>(R.id.circleImageFortune)
        assertEquals(View.VISIBLE, button.visibility)
        // Before the first tap, an unread cookie shows the "off" drawable.
        assertEquals(R.drawable.ic_fortune_cookie_off, shadowOf(button.drawable).createdFromResId)

        // The tap shows the cookie's text in the notify area, marks today's cookie as read in the
        // database, and switches the icon to "on".
        button.performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.linAreaWithNotify).visibility)
        assertEquals(db.getFortuneCookiesForSpecificDate(date(), false).description,
            activity.findViewById<TextView>(R.id.textPreparing).text.toString())
        assertFalse(db.isFortuneCookieAvailableAsUnreadForSpecificDate(date()))
        assertEquals(R.drawable.ic_fortune_cookie_on, shadowOf(button.drawable).createdFromResId)
    }

    @Test
    fun categorySevenOpensTheFortuneTab() {
        val activity = open(category = 7)
        // Category 7 selects the Fortune cookies tab, which is index 1 under provider 1.
        assertEquals(1, tabs(activity).selectedTabPosition)
    }

    // 8. Premium

    @Test
    fun premiumShowsThePremiumTextAndReloadsAfterMidnight() {
        // Buying tariff2 makes the activity show the premium text for the category. Category 1
        // reads the "personal_life" part of the premium file.
        prefs().edit().putBoolean("pref_subscription_is_bought_tariff2", true).commit()
        writePremium("Old")
        loadPremium()
        val activity = open(category = 1)
        val text = activity.findViewById<TextView>(R.id.textPreparing)
        assertEquals("Old personal_life", text.text.toString())

        writePremium("New")
        // Moves the start date back two days (2 × 86,400,000 ms = 172,800,000 ms), so the
        // broadcast finds the day has changed and reloads. It shows a progress dialog during the
        // reload and dismisses it afterwards.
        activity.mStartedDate = Date(System.currentTimeMillis() - 2 * 86400000L)
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("com.app.horoscop.REQUEST_PROCESSED"))
        StartSupport.run(1000)
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress is android.app.ProgressDialog)
        assertFalse(progress.isShowing)
        // The text reads "New" only because the reload after the date change loaded the new file;
        // nothing in this test calls loadPremium again.
        assertEquals("New personal_life", text.text.toString())
    }

    // 9. Category change

    @Test
    fun categoryFromThePageIsStoredAndTitled() {
        throughTheStart()
        val activity = open()
        // The category button belongs to the page fragment, yet the saved category and the header
        // title in the activity follow it.
        page(activity).findViewById<View>(R.id.imgBtnCategoryLove).performClick()
        StartSupport.run(300)
        assertEquals("love", prefs().getString("pref_current_category", null))
        assertEquals(dayTitle(0, R.string.love), title(activity))
        assertEquals(phrase("Leo", "love", date()), pageText(activity))
    }

    // 10. Swipe

    @Test
    fun swipesOnTheNotifyAreaMoveBetweenTheDays() {
        earlyMorning()
        throughTheStart()
        // Opens on tomorrow's page before that page is ready, where the notify area is expected to
        // be visible.
        val activity = open(date = 1)
        // Taps the Leo row, which is already chosen, before the swipes.
        row(activity, R.id.recyclerViewSigns, 4).findViewById<ImageButton>(R.id.imageSignBtn).performClick()
        StartSupport.run(300)
        val area = activity.findViewById<View>(R.id.linAreaWithNotify)
        assertEquals(View.VISIBLE, area.visibility)

        // A right swipe moves one day back: from tomorrow to today, then from today to yesterday.
        // A left swipe moves one day forward.
        swipe(area, right = true)
        assertEquals(dayTitle(0, R.string.general), title(activity))
        swipe(area, right = true)
        assertEquals(dayTitle(-1, R.string.general), title(activity))
        swipe(area, right = false)
        assertEquals(dayTitle(0, R.string.general), title(activity))
    }

    private fun swipe(view: View, right: Boolean) {
        // Runs from x 20 to x 320, which is most of the 360dp-wide mdpi screen set in @Config. A
        // right swipe goes from left to right.
        val (from, to) = if (right) 20f to 320f else 320f to 20f
        val t = SystemClock.uptimeMillis()
        // DOWN, one MOVE at the midpoint (170) and UP, spread over 100 ms at a fixed height, all
        // sent to the view itself.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 50f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 50f, 0))
        StartSupport.run(100)
    }

    // 11. Ads

    @Test
    fun tabChangeShowsTheLoadedInterstitialWithoutLoadingAgain() {
        var loads = 0
        val activity = open()
        // The counter is registered after open(), so only ad loads that happen after opening are
        // counted.
        App.mediationManager.onAdLoadEvent.add(Runnable { loads++ })
        val banner = activity.findViewById<android.view.ViewGroup>(R.id.bannerView_bottom)
        assertEquals(1, banner.childCount)

        // Changing the tab shows the interstitial: the click counter is reset to 0 and the show
        // time is saved.
        selectTab(activity, 1)
        assertEquals(0, prefs().getInt("pref_count_click_ads", -1))
        assertTrue(prefs().getLong("pref_ads_show_last_time", 0) > 0)
        selectTab(activity, 0)
        selectTab(activity, 1)
        // Switching tabs again must reuse the ad that is already loaded, so no load event may
        // fire.
        assertEquals(0, loads)
    }

    // 12. Rate app

    @Test
    fun rateDialogSendsTheFeedbackToTheDatabase() {
        // A first launch five days ago and six launches are enough for the rating dialog to show
        // on open, and showing it sets the already-shown flag.
        prefs().edit().putLong("pref_rate_app_first_launch_time", System.currentTimeMillis() - 5 * 86400000L)
            .putInt("pref_rate_app_launch_count", 6).commit()
        open()
        val dialog = ShadowDialog.getLatestDialog() as RatingDialog
        assertTrue(prefs().getBoolean("pref_rate_app_already_shown", false))
        val stars = dialog.findViewById<RatingBar>(R.id.dialog_rating_rating_bar)
        // Two of five stars, tapped.
        val x = stars.width * 0.3f
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, stars.height / 2f, 0))
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, stars.height / 2f, 0))
        assertEquals(2f, stars.rating)
        // A low rating shows the feedback field instead of sending the user to the store.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.dialog_rating_feedback).visibility)
        dialog.findViewById<EditText>(R.id.dialog_rating_feedback).setText("More signs, please")
        dialog.findViewById<View>(R.id.dialog_rating_button_feedback_submit).performClick()
        StartSupport.run(200)

        var review: Any? = null
        // Reads reviews/<uid> once from the Realtime Database, to check what the submit button
        // wrote.
        FirebaseDatabase.getInstance().reference.child("reviews").child(uid)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) { review = snapshot.value }
                override fun onCancelled(error: DatabaseError) {}
            })
        StartSupport.run(200)
        assertEquals("More signs, please", (review as Map<*, *>)["review"])
        assertFalse(dialog.isShowing)
    }

    // 13. Live refresh and push token

    @Test
    fun requestProcessedBroadcastRefreshesTheText() {
        prefs().edit().putBoolean("pref_subscription_is_bought_tariff2", true).commit()
        writePremium("Old")
        loadPremium()
        val activity = open(category = 3)
        // Unlike the test above, the new premium file is loaded into the database here before the
        // broadcast. The broadcast then refreshes the text without any change of date, and
        // category 3 shows "health".
        writePremium("New")
        loadPremium()
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("com.app.horoscop.REQUEST_PROCESSED"))
        StartSupport.run(200)
        assertEquals("New health", activity.findViewById<TextView>(R.id.textPreparing).text.toString())
    }
}
