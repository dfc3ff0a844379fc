package mobi.zentenix.horoscope.ui

import android.content.BroadcastReceiver
import android.content.SharedPreferences

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.BillingClient
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdStatusHandler
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ListenerRegistration
import java.util.Calendar
import java.util.Date
import java.util.Locale
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.adapter.RecyclerListAdapterFriends
import mobi.zentenix.horoscope.adapter.RecyclerListSignsAdapter
import mobi.zentenix.horoscope.adapter.ViewPagerAdapter
import mobi.zentenix.horoscope.databinding.ActivityHoroscopeBinding
import mobi.zentenix.horoscope.full_profile.FullProfileHoroscope
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.horoscope.Horoscope
import mobi.zentenix.horoscope.listener.OnFriendChoose
import mobi.zentenix.horoscope.listener.OnFriendDataLoad
import mobi.zentenix.horoscope.listener.OnUserDataLoad
import mobi.zentenix.horoscope.model.PremiumHoroscope
import mobi.zentenix.horoscope.model.Sign
import mobi.zentenix.horoscope.util.AdsUtil
import mobi.zentenix.horoscope.util.Util
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CASBannerView
import com.google.android.gms.auth.api.Auth
import com.google.android.material.tabs.TabLayout
import com.google.common.collect.ImmutableList
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.iid.FirebaseInstanceId
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.ThemeApp
import mobi.zentenix.horoscope.horoscope.UtilSign
import mobi.zentenix.horoscope.model.FortuneCookie
import mobi.zentenix.horoscope.model.Review
import mobi.zentenix.horoscope.model.services.Astrology
import mobi.zentenix.horoscope.ui.dialog.InviteFriendsDialogFragment
import mobi.zentenix.horoscope.util.BillingUtil
import mobi.zentenix.horoscope.util.Constants
import mobi.zentenix.horoscope.util.ContextWrapper
import mobi.zentenix.horoscope.util.DBHelper
import mobi.zentenix.horoscope.util.DateUtil
import mobi.zentenix.horoscope.util.DownloadFileAsync
import mobi.zentenix.horoscope.util.FirestoreUtil
import mobi.zentenix.horoscope.util.FullProfileUtil
import mobi.zentenix.horoscope.util.HoroscopeUtil
import mobi.zentenix.horoscope.util.ServicesUtil
import mobi.zentenix.horoscope.util.TabsUtil
import mobi.zentenix.horoscope.util.TokenFCMUtil
import mobi.zentenix.horoscope.util.UtilStorage
import mobi.zentenix.horoscope.view.RatingDialog
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Besides being the screen, the activity is the listener that its fragments and the Firestore
 * loaders call back. Category changes, jumps to the natal chart and calendar tabs, in-app purchase
 * requests, the user's own data, each friend's data and clicks in the friends row all arrive
 * through the interfaces listed here.
 */
class HoroscopeActivity : AppCompatActivity(),
        HoroscopeItemFragment.OnHeadlineSelectedListener, NatalChartFragment.OnHeadlineSelectedListener,
        CalendarFragment.OnHeadlineSelectedListener, HoroscopeWeeklyItemFragment.OnHeadlineSelectedListener,
        OnUserDataLoad, OnFriendDataLoad, OnFriendChoose {
    
    companion object {
        /**
         * Request codes that onActivityResult matches. A RC_QUESTIONNAIRE result carrying both
         * "sku" and "astrologerId" starts an in-app purchase, and any RC_CHAT result makes the
         * pager rebuild its pages.
         */
        const val RC_QUESTIONNAIRE = 1411
        const val RC_CHAT = 14112

        private const val HOROSCOPE_PREMIUM_CATEGORY_HEALTH: String = "health"
        private const val HOROSCOPE_PREMIUM_CATEGORY_PERSONAL_LIFE: String = "personal_life"
        private const val HOROSCOPE_PREMIUM_CATEGORY_TRAVEL: String = "travel"
        private const val HOROSCOPE_PREMIUM_CATEGORY_EMOTIONS: String = "emotions"
        private const val HOROSCOPE_PREMIUM_CATEGORY_PROFESSION: String = "profession"
        private const val HOROSCOPE_PREMIUM_CATEGORY_LUCK: String = "luck"

        /**
         * Request code of the Google sign-in result; onActivityResult reads the account from it
         * and then opens the birthday dialog.
         */
        private const val RC_SIGN_IN_GOOGLE = 101
        private const val RC_REQUEST_SUBSCRIPTION = 10002
        private const val RC_REQUEST_BUY_ASTROLOGY = 10003
        private const val LOG_TAG = "myLogs"
        private const val TAG = "TAG"
    }

    /**
     * Created in onCreate right after the content view is set. The ad callback, the ad loaders and
     * the ad-due check all go through it, so none of them may run before that point.
     */
    private lateinit var util: Util
    private lateinit var firebaseAuth: FirebaseAuth
    /**
     * Source of the free horoscope texts, looked up by sign title, yyyy-MM-dd date and category
     * key.
     */
    private var mItemHoroscope: Horoscope? = null
    /**
     * Source of the premium texts, used only while isHoroscopePremium is true. Premium lookups use
     * the premium sign titles in arraySignTitlesForPremiumHoroscope instead of the free ones.
     */
    internal var mItemHoroscopePremium: PremiumHoroscope? = null
    /**
     * Midnight of the day onCreate ran. setHoroscope compares the current midnight with it; once
     * the activity has lived past a day boundary, a premium text is re-checked instead of being
     * shown.
     */
    internal var mStartedDate: Date? = null
    /**
     * Attached in onStart and detached in onStop, so the uid is only stored while the screen is
     * started.
     */
    private var mAuthListener: FirebaseAuth.AuthStateListener? = null
    /**
     * Uid read from preferences in onCreate, or the literal "uid" when none was stored yet; only
     * analytics bundles carry it.
     */
    private var mPrefUid: String? = null
    /**
     * Numeric category. On the free path 1 is love, 2 money, 3 general and 7 the fortune cookie.
     * setUpViewPager sends any other value as general, and premium uses its own numbering in
     * horoscopeCategoryTitle and getHoroscopeTitleForShare.
     */
    private var mCategory: Int = 0
    /**
     * Chooses the share title in getHoroscopeTitleForShare. 7 selects the fortune cookie title,
     * and on the premium path 1 to 6 pick the premium category wording.
     */
    private var mCategoryForPushTitle: Int = 0
    /**
     * Category to return to when the user leaves the fortune cookie tab. 0 means none was saved,
     * and the tab listener then falls back to general (3).
     */
    private var mCategoryLastHoroscope: Int = 0

    /**
     * Assigned in onUserDataLoad. The tab listener reads page 0 from it to take the compatibility
     * title, so it is set before that listener is attached.
     */
    var viewPagerAdapter: ViewPagerAdapter? = null
    /**
     * Gate for sign and friend clicks. showHoroscope sets it to true, and both click handlers do
     * nothing while it is false.
     */
    private var flagAllowNextSign = true
    /**
     * True from onCreate, onStart or onResume until onPause or onStop. showInterstitialAdsPrepare
     * does nothing while it is false, so an interstitial is only attempted while the screen is in
     * the foreground.
     */
    private var flagShowAds: Boolean = false
    /**
     * Index of the highlighted sign. It indexes arraySignTitles,
     * arraySignTitlesForPremiumHoroscope and the translate_horoscope_sign array, so it must stay
     * inside all three; chooseSign only accepts indices below signArrayList.size.
     */
    internal var mCurrentSignId: Int = 0

    /**
     * Text last loaded for the current sign, category and whichever day mCurrentDate names;
     * setHoroscope and chooseSign show it.
     */
    private var mHoroscopeToday: String = ""
    /**
     * Date key as yyyy-MM-dd in the English locale, so the key keeps the same form whatever
     * language is chosen. onCreate and the open*Horoscope methods set it.
     */
    private var mCurrentDate: String = ""

    /**
     * Category key, compared without regard to case against the pref_category_* strings. The
     * fortune cookie key switches sharing and the notification button to the cookie handling.
     */
    internal var mCurrentCategory: String = ""
    /**
     * Saved together with mCategoryLastHoroscope whenever the fortune cookie tab is entered.
     */
    private var mCurrentCategoryLastHoroscope: String? = ""

    /**
     * Created in onCreate, registered in onStart and unregistered in onStop. Both of those use
     * receiver!!, so onCreate must create it before the first onStart.
     */
    private var receiver: BroadcastReceiver? = null

    /**
     * Tab index from the intent "position" extra. -1 means the extra was absent; any other value
     * overrides the tab computed from the date, category and notification extras.
     */
    private var position = -1
    /**
     * The user's own sign from preferences ("idSign"). mCurrentSignId starts from it but moves
     * with clicks, while this one stays; setInfoForRecyclerViewSigns scrolls to it and the free
     * broadcast reload uses it.
     */
    private var mSignId: Int = 0
    /**
     * Astrologer for the next astrology purchase, set by onBuySku or by a questionnaire result.
     * onPurchaseCompleted reads it when the store answers, so whichever value was set last before
     * that answer is used.
     */
    private var astrologerId: Int = 0
    /**
     * True only while setUpViewPager hands the adapter and the starting item to the pager. The tab
     * listener uses it to tell a selection made by code from one made by the user, and skips the
     * ad logic for the former.
     */
    private var isOnlyInitPageAdapterWithoutPosition: Boolean = false
    private var isMarkDialogLaunch: Boolean = true

    /**
     * Birthday dialog helper used after a Google sign-in result; its listener opens
     * FullHoroscopeActivity.
     */
    private var mFullProfileHoroscope: FullProfileHoroscope? = null
    private var recyclerListAdapterSigns: RecyclerListSignsAdapter? = null
    /**
     * Sign list shown in the top row. Its size is the upper bound chooseSign checks before it
     * accepts a sign index.
     */
    private var signArrayList: ArrayList<Sign> = ArrayList<Sign>()
    /**
     * When false, onResume leaves the fortune cookie button as it is. onCreate clears it after
     * showing today's cookie on the premium path, so returning to the screen does not restart the
     * shake; chooseSign sets it again.
     */
    private var isCheckVisibilityFortuneButtonOnResume: Boolean = true
    /**
     * Built on first use by prepareBuySubscriptionNoAds2 or launchBillingFlow. onPurchaseCompleted
     * uses the same client to acknowledge or consume a purchase.
     */
    private var billingClient: BillingClient? = null
    /**
     * Product id of the bought subscription as App keeps it. Any non-empty value makes
     * isHoroscopePremium true, and some ids still allow ads.
     */
    private var mSubscriptionBoughtItem: String? = null
    /**
     * The "MainActivity" preference file, the same one that attachBaseContext and
     * requestNotificationsPermission open directly before this field is set.
     */
    private lateinit var sharedPreferences1: SharedPreferences
    /**
     * Chosen language code. "en" adds the compatibility, weekly, monthly and fortune cookie tabs
     * and the extra menu items, which shifts the tab indices used elsewhere.
     */
    private var mLanguageValue: String? = null
    /**
     * Holds only "horoscope_today" or "horoscope_tomorrow". It drives the title and the tab
     * choice.
     *
     * Defaults to today, the middle of the three days that the swipes move between.
     *
     * Set to yesterday, today or tomorrow together with the title whenever a dated tab is
     * selected.
     */
    private var mTypeHoroscopeDate: String = "horoscope_today"
    /**
     * Locale of the chosen language, used for the title and share dates; the yyyy-MM-dd keys use
     * the English locale instead.
     */
    private var locale = Locale("en")
    /**
     * Tab the pager should open on. onCreate derives it from the date, language, provider,
     * notification extras and the "position" extra; setUpViewPager falls back when it lies past
     * the last page.
     */
    private var tabPositionSelected: Int = 1
    /**
     * Service type and id from a notification; together with the uid they name the order PDF that
     * onCreate opens.
     */
    private var astrologyTypeNotification: String? = ""
    private var astrologyIdNotification: Int = -1

    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var mCountVisit: Int = 0
    private var mIterateRobinRound: Int = 0
    /**
     * True while the fortune cookie is on screen. Swipes are ignored while it is set, and a later
     * tap on the cookie button sets it back to false.
     */
    private var isFortuneCookieReadingNow = false
    /**
     * Whether today's cookie exists in the database; premium texts get three trailing line breaks
     * while it is true.
     */
    private var isFortuneCookieAvailable = false
    private var isItHoroscopeAtStart = true
    /**
     * Set once an interstitial load has started; the tab listener starts another load only while
     * it is still false.
     */
    private var isInterstitialLoad = false
    /**
     * True when any subscription product id is stored. It switches the text source, the
     * categories, the titles and day navigation.
     */
    private var isHoroscopePremium = false

    /**
     * Intent "date" extra, compared with Constants.HOROSCOPE_DATE_PARAMS_TODAY and
     * HOROSCOPE_DATE_PARAMS_TOMORROW; any other value leaves the screen on today.
     */
    private var mDateTypeHoroscopeParam = 0

    private lateinit var viewBinding: ActivityHoroscopeBinding

    /**
     * Replaced by a new adapter in onUserDataLoad, after the own entry and the placeholders have
     * been put in arrayListFriends.
     */
    private var recyclerListAdapterFriends: RecyclerListAdapterFriends? = null
    /**
     * Friends row data. onUserDataLoad puts the user's own entry first (when signed in) and
     * placeholders after it. Each loaded friend overwrites the first remaining placeholder, and
     * onChooseFriend treats index 0 as the own entry.
     */
    private val arrayListFriends = ArrayList<Friend>()
    /**
     * Images for "face" placeholders. addVirtualFriends indexes this array by the placeholder's
     * number, so at most seven such placeholders can be added.
     */
    private val mArrayVirtualImageFriends = intArrayOf(
            R.drawable.ic_women,
            R.drawable.ic_men,
            R.drawable.ic_men,
            R.drawable.ic_women,
            R.drawable.ic_women,
            R.drawable.ic_men,
            R.drawable.ic_men
    )
    /**
     * Firestore snapshot listener on this user's friends; removed in onDestroy.
     */
    private var registrationFriendsListener: ListenerRegistration? = null
    /**
     * Every callback this activity adds to the app-wide App.mediationManager.onAdLoadEvent is also
     * kept here. onDestroy removes them all, so the manager does not keep calling into a destroyed
     * activity.
     */
    private val adLoadCallbacks = ArrayList<AdLoadCallback>()

    /**
     * Horoscope provider from preferences, 1 when unset. Only 2 enables day navigation, and 1
     * moves the default English tab to 0.
     */
    private var mProviderId: Int = 1

    private var currentFriend: Friend? = null

    // Records ad shows (resetting the click counter) and reports ad clicks to analytics
    private val callback: AdCallback = object : AdCallback {
        // Resets the stored ad click count to 0 and records the show time in milliseconds; both
        // are written to util.sharedPreferences in one apply.
        override fun onShown(ad: AdStatusHandler) {
            val currentTimeInMillis: Long = Calendar.getInstance().timeInMillis
            val editor = util.sharedPreferences.edit()
            editor.putInt(getString(R.string.pref_count_click_ads), 0)
            editor.putLong(getString(R.string.pref_ads_show_last_time), currentTimeInMillis)
            editor.apply()
        }

        // mFirebaseAnalytics!! holds here because onCreate assigns it before it loads any ads.
        override fun onClicked() {
            util.eventClickAdsAnalytics(mFirebaseAnalytics!!)
            AdsUtil.setClickOnAds(this@HoroscopeActivity)
            AdsUtil.logEventClickAds(this@HoroscopeActivity, mFirebaseAnalytics!!)
        }

        override fun onClosed() {
        }

        override fun onShowFailed(message: String) {
        }

        override fun onComplete() {
        }
    }

    /**
     * The steps are ordered. The theme is applied before setContentView, sharedPreferences1 is
     * read before anything uses it, and util and mFirebaseAnalytics exist before any ads load.
     * After the ads and both rows are set up, the intent decides the category, day and tab, the
     * first text is loaded and the click handlers are wired. setUserDataForFriends then starts the
     * own-data load, whose callback builds the pager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before sharedPreferences1 is assigned, which is why that method opens the
        // preference file itself.
        requestNotificationsPermission()

        // Applied before setContentView so that the inflated layout picks up the theme's
        // attributes.
        val themeApp = ThemeApp(this)
        setTheme(themeApp.style)
        window.statusBarColor = themeApp.getColorPrimaryDark()

        sharedPreferences1 = getSharedPreferences("MainActivity", Context.MODE_PRIVATE)

        // Provider defaults to 1 when unset; only 2 turns on the yesterday, today and tomorrow
        // tabs.
        mProviderId = sharedPreferences1.getInt(getString(R.string.horoscope_provider_id), 1)
        // Same key and default as attachBaseContext, so the locale used for titles here matches
        // the one the resources were wrapped with.
        val chosenLanguage = sharedPreferences1.getString("chosen_language", getString(R.string.default_language))
        mLanguageValue = chosenLanguage
        locale = Locale(mLanguageValue)

        mFullProfileHoroscope = FullProfileHoroscope(this, sharedPreferences1)


        firebaseAuth = FirebaseAuth.getInstance()
        // On sign-in it stores the uid in preferences and sets it as the analytics user id; on
        // sign-out it only logs.
        mAuthListener = object : FirebaseAuth.AuthStateListener {
            override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
                val user = firebaseAuth.currentUser
                if (user != null) {
                    val uid = user.uid
                    sharedPreferences1.edit().putString(getString(R.string.pref_firebase_auth_uid), uid).apply()
                    mFirebaseAnalytics?.setUserId(uid)
                    Log.d("myLogs", "onAuthStateChanged:signed_in:" + user.uid)
                } else {
                    // User is signed out
                    Log.d("myLogs", "onAuthStateChanged:signed_out")
                }
            }
        }


        // Inflated only after setTheme, so the views take the chosen theme.
        viewBinding = ActivityHoroscopeBinding.inflate(layoutInflater)
        val view = viewBinding.root
        setContentView(view)

        // The token is registered whenever the instance id task succeeds, independently of the
        // rest of onCreate.
        setUpToken()

        util = Util(this)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        setCustomTheme()


        // Midnight today, kept as mStartedDate; setHoroscope compares it with the current
        // midnight.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        mStartedDate = Date(calendar.timeInMillis)


        mItemHoroscope = Horoscope(this)
        mItemHoroscopePremium = PremiumHoroscope(this, "load_type_on_start")


        if (util.isDayForShowRateAppDialog) {
            util.setDialogRateAppAlreadyShown()
            showDialogForRateApp()
        }


        val app = App.getAppInstance()!!
        mSubscriptionBoughtItem = app.subscriptionBoughtPurchase
        // Any non-empty product id counts as premium, whatever the product.
        isHoroscopePremium = !mSubscriptionBoughtItem.isNullOrEmpty()


        val isDebuggable =  (0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)

        mPrefUid = sharedPreferences1.getString(getString(R.string.pref_firebase_auth_uid), "uid")
        // Registers the uid and user properties with analytics before any event below is logged.
        util.setGeneralUserProperty(mFirebaseAnalytics!!, mPrefUid, false)

        util.setFullHoroscopeUserProperty(mFirebaseAnalytics!!)


        // Interstitials: with "sub.tariff1" they still load, any other subscription loads none,
        // and without a subscription they load only when neither App.premiumAds nor the no-ads
        // subscription is set. For example, a "sub.tariff2" user gets no interstitial loads, while
        // a free user with premiumAds false and no no-ads subscription does.
        if (!TextUtils.isEmpty(mSubscriptionBoughtItem)) {
            if (mSubscriptionBoughtItem.equals("sub.tariff1", ignoreCase = true)) {
                loadInterstitials()
            }
        } else {
            val appInstance = App.getAppInstance()!!
            if (!appInstance.premiumAds && !BillingUtil.isSubscriptionNoAdsAvailable(this)) {
                loadInterstitials()
            }
        }

        // Allows showInterstitialAdsPrepare from now on; onPause clears it again.
        flagShowAds = true

        // Horizontal sign row starting at the first sign; setInfoForRecyclerViewSigns scrolls it
        // to the user's sign at the end of onCreate.
        var layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        layoutManager.scrollToPosition(0)
        viewBinding.recyclerViewSigns.layoutManager = layoutManager
        signArrayList = UtilSign.getListOfSigns(this)
        recyclerListAdapterSigns = RecyclerListSignsAdapter(this, signArrayList)
        viewBinding.recyclerViewSigns.adapter = recyclerListAdapterSigns


        // The friends row starts with the empty list; onUserDataLoad fills the list and replaces
        // this adapter.
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        layoutManager.scrollToPosition(0)
        viewBinding.recyclerViewFriends.layoutManager = layoutManager
        recyclerListAdapterFriends = RecyclerListAdapterFriends(this, arrayListFriends)
        recyclerListAdapterFriends!!.setOnFriendChoose(this)
        viewBinding.recyclerViewFriends.adapter = recyclerListAdapterFriends


        // Banners follow a similar split. "sub.tariff1" loads them, the tariff2, tariff3 and
        // annual discount ids hide the banner area, and any other non-empty id leaves the area
        // visible but loads nothing. Without a subscription, banners load unless premiumAds or the
        // no-ads subscription is set, in which case the area is hidden.
        if (!TextUtils.isEmpty(mSubscriptionBoughtItem)) {
            if (mSubscriptionBoughtItem.equals("sub.tariff1", ignoreCase = true)) {
                loadBannerAds()
            } else if (mSubscriptionBoughtItem.equals("sub.tariff2",
                    ignoreCase = true
                )
                || mSubscriptionBoughtItem.equals("sub.tariff3", ignoreCase = true)
                || mSubscriptionBoughtItem.equals("sub.annual.discount10", ignoreCase = true)
                || mSubscriptionBoughtItem.equals("sub.annual.discount20", ignoreCase = true)
                || mSubscriptionBoughtItem.equals("sub.annual.discount30", ignoreCase = true)
                || mSubscriptionBoughtItem.equals("sub.annual.discount40", ignoreCase = true)
                || mSubscriptionBoughtItem.equals("sub.annual.discount50", ignoreCase = true)
            ) {
                viewBinding.linAllBannerAds.visibility = View.GONE
            }
        } else {
            val appInstance = App.getAppInstance()!!
            if (!appInstance.premiumAds && !BillingUtil.isSubscriptionNoAdsAvailable(this)) {
                loadBannerAds()
            } else {
                viewBinding.linAllBannerAds.visibility = View.GONE
            }
        }

        // Cached for showHoroscope; onResume refreshes it whenever it re-checks the cookie button.
        isFortuneCookieAvailable = isFortuneCookieAvailable()


        // Own sign id and name from preferences, with defaults 0 and an empty name.
        mSignId = sharedPreferences1.getInt("idSign", 0)
        mCurrentSignId = mSignId
        val mCurrentSignName = sharedPreferences1.getString("nameSign", "")
        mCountVisit = sharedPreferences1.getInt("count_visit", 0)
        isMarkDialogLaunch = sharedPreferences1.getBoolean(getString(R.string.launch_mark), true)

        //Extract data from intent
        mCategory = if (intent.hasExtra("category")) {
            // Category from the launching intent; an absent extra gives 3 (general) in the same
            // way as the fallback.
            intent.getIntExtra("category", 3)
        } else {
            3
        }

        if (intent.hasExtra("position")) {
            position = intent.getIntExtra("position", -1)
        }

        // 0 unless the intent carries "date"; only the TODAY and TOMORROW constants change
        // anything below.
        mDateTypeHoroscopeParam = if (intent.hasExtra("date")) {
            intent.getIntExtra("date", 0)
        } else {
            0
        }


        val calendarMCurrentDate = Calendar.getInstance()
        val calendarMCurrentDateTomorow = Calendar.getInstance()
        calendarMCurrentDateTomorow.add(Calendar.DAY_OF_YEAR, 1)


        // mCurrentDate is today unless the TOMORROW param asks for tomorrow; with any other param
        // the day type keeps its initial "horoscope_today".
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        mCurrentDate = dateFormat.format(calendarMCurrentDate.time)
        if (mDateTypeHoroscopeParam == Constants.HOROSCOPE_DATE_PARAMS_TODAY) {
            mCurrentDate = dateFormat.format(calendarMCurrentDate.time)
            mTypeHoroscopeDate = "horoscope_today"
        } else if (mDateTypeHoroscopeParam == Constants.HOROSCOPE_DATE_PARAMS_TOMORROW) {
            mCurrentDate = dateFormat.format(calendarMCurrentDateTomorow.time)
            mTypeHoroscopeDate = "horoscope_tomorrow"
        }


        // Tab index of the requested day. In English with day navigation the pager starts
        // Compatibility, Yesterday, Today, Tomorrow, so today is 2 and tomorrow 3; other languages
        // have no Compatibility tab, so today is 1 and tomorrow 2. With provider 1 the English
        // pager starts with Today, hence 0.
        if (mTypeHoroscopeDate.equals("horoscope_today", ignoreCase = true)) {
            if (mLanguageValue.equals("en", ignoreCase = true)) {
                tabPositionSelected = 2
                if (mProviderId == 1) {
                    tabPositionSelected = 0
                }
            } else {
                tabPositionSelected = 1
            }
        } else if (mTypeHoroscopeDate.equals("horoscope_tomorrow", ignoreCase = true)) {
            tabPositionSelected = if (mLanguageValue.equals("en", ignoreCase = true)) {
                3
            } else {
                2
            }
        }

        // Launch from an astrology notification, only for a signed-in user. It picks the natal
        // chart or calendar tab when the astrology configuration exists and opens the ordered PDF
        // in an external viewer.
        if (intent.hasExtra("astrologyType") && intent.hasExtra("astrologyId")) {
            var user: FirebaseUser? = null
            val userFirebaseAuth = FirebaseAuth.getInstance().currentUser
            if (userFirebaseAuth != null) {
                user = userFirebaseAuth
                astrologyTypeNotification = intent.getStringExtra("astrologyType")
                astrologyIdNotification = intent.getIntExtra("astrologyId", 1)
                if (astrologyTypeNotification.equals("natal_chart", true)) {
                    val astrologyObject = ServicesUtil.getAstrologyObject(sharedPreferences1, this)
                    if (astrologyObject != null) {
                        // 6 is the natal chart's index in the English day-navigation layout:
                        // Compatibility, three days, Weekly and Monthly come before it.
                        tabPositionSelected = 6
                    }
                } else if (astrologyTypeNotification.equals("calendar", true)) {
                    val astrologyObject = ServicesUtil.getAstrologyObject(sharedPreferences1, this)
                    if (astrologyObject != null) {
                        tabPositionSelected = TabsUtil.getCalendarPosition(astrologyObject)
                    }
                }
                // Name of the order file under the external files directory; for type "calendar",
                // id 3 and uid "abc" it is "orders_calendar_3_abc.pdf".
                val fileName = (astrologyTypeNotification + "_" + astrologyIdNotification + "_"
                        + user.uid + ".pdf")
                val fileNameAsOrder = "orders_" + fileName
                val storageDir = UtilStorage.getExternalFilesDir(this)
                // The file is handed out as a content Uri through FileProvider.
                // FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read it, and
                // FLAG_ACTIVITY_NO_HISTORY keeps the viewer off the back stack.
                val fileShared =
                    FileProvider.getUriForFile(this, "mobi.zentenix.horoscope.provider", File(storageDir, fileNameAsOrder))
                val target = Intent()
                target.action = Intent.ACTION_VIEW
                target.setDataAndType(fileShared, "application/pdf")
                target.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(target)
            }
        }

        //Set the date as a title of app bar
        setHoroscopeTitleAsDate(mTypeHoroscopeDate)
        // With "change" this logs nothing; only the "read" type sends an analytics event.
        updateUIpartHoroscop("change")

        // The screen starts with the notify area hidden; a cookie or a not-ready message shows it
        // again.
        showAreaWithHoroscope()


        // Free categories love, money and general also store their key under
        // pref_current_category. Category 7 moves the target tab to the fortune cookie page
        // without setting mCategoryForPushTitle.
        if (!isHoroscopePremium) {
            when (mCategory) {
                1 -> {
                    sharedPreferences1.edit().putString(getString(R.string.pref_current_category),
                        getString(R.string.pref_category_love)).apply()
                    mCurrentCategory = getString(R.string.pref_category_love)
                    mCategoryForPushTitle = 1
                    showNotificationIconsForHoroscope()
                }
                2 -> {
                    sharedPreferences1.edit().putString(getString(R.string.pref_current_category),
                        getString(R.string.pref_category_money)).apply()
                    mCurrentCategory = getString(R.string.pref_category_money)
                    mCategoryForPushTitle = 2
                    showNotificationIconsForHoroscope()
                }
                3 -> {
                    sharedPreferences1.edit().putString(getString(R.string.pref_current_category),
                        getString(R.string.pref_category_general)).apply()
                    mCurrentCategory = getString(R.string.pref_category_general)
                    mCategoryForPushTitle = 3
                    showNotificationIconsForHoroscope()
                }
                7 -> {
                    val astrologyObject = ServicesUtil.getAstrologyObject(sharedPreferences1, this)
                    tabPositionSelected = TabsUtil.getFortuneCookiesPosition(astrologyObject, mProviderId)
                    mCurrentCategory = getString(R.string.pref_category_fortune_cookies)
                    showNotificationIconsForHoroscope()
                }
            }
        } else {
            // Premium categories map 1, 2 and 3 to their own keys and are not stored. For 7,
            // today's cookie is shown at once if one was generated; otherwise the screen falls
            // back to category 3 and the general key.
            when (mCategory) {
                1 -> {
                    mCurrentCategory = "personal_life"
                    mCategoryForPushTitle = 1
                    showNotificationIconsForHoroscope()
                }
                2 -> {
                    mCurrentCategory = "profession"
                    mCategoryForPushTitle = 2
                    showNotificationIconsForHoroscope()
                }
                3 -> {
                    mCurrentCategory = "health"
                    mCategoryForPushTitle = 3
                    showNotificationIconsForHoroscope()
                }
                7 -> {
                    val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                    val currentDateAsCookieOpenDate = format.format(Date())
                    val db = DBHelper.getInstance(this)
                    val isAvailable =
                        db.isFortuneCookieGeneratedForSpecificDate(currentDateAsCookieOpenDate)

                    if (isAvailable) {
                        //load from DB and show it
                        val fortuneCookie =
                            db.getFortuneCookiesForSpecificDate(currentDateAsCookieOpenDate, true)
                        if (!TextUtils.isEmpty(fortuneCookie.description)) {
                            showFortuneCookie(fortuneCookie)
                        }
                        // Keeps onResume from resetting the cookie button to its shaking unread
                        // state while the cookie is already open.
                        isCheckVisibilityFortuneButtonOnResume = false
                        viewBinding.circleImageFortune.clearAnimation()
                        viewBinding.circleImageFortune.setImageResource(R.drawable.ic_fortune_cookie_on)
                        isFortuneCookieReadingNow = true
                        mCategoryForPushTitle = 7
                    } else {
                        mCategory = 3
                        mCurrentCategory = getString(R.string.pref_category_general)
                        mCategoryForPushTitle = 3
                        showNotificationIconsForHoroscope()
                    }
                }
            }
            updateUIpartHoroscop("change")
        }

        // An explicit "position" extra wins over every tab chosen above.
        if (position != -1) {
            tabPositionSelected = position
        }

        // First text for the screen. The free path looks it up by the stored sign name, the
        // premium path by the premium title at mCurrentSignId.
        if (!isHoroscopePremium) {
            val signName = mCurrentSignName ?: ""
            mHoroscopeToday = mItemHoroscope!!.getHoroscope(signName, mCurrentDate, mCurrentCategory ?: "")

            Log.d("myLogs", "hor-1291 1 text: " + mHoroscopeToday)
            Log.d("myLogs", "hor-1291 1 mSignName: " + mCurrentSignName)
            Log.d("myLogs", "hor-1291 1 mCurrentDate: " + mCurrentDate)
            Log.d("myLogs", "hor-1291 1 mCurrentCategory: " + mCurrentCategory)
        } else {
            val appInstance = App.getAppInstance()!!
            val signName = appInstance.arraySignTitlesForPremiumHoroscope[mCurrentSignId]
            mHoroscopeToday = mItemHoroscopePremium!!.getHoroscope(signName, mCurrentDate, mCurrentCategory)
        }
        setHoroscope(mHoroscopeToday)


        // Receives the "com.app.horoscop.REQUEST_PROCESSED" local broadcast while the activity is
        // started. It reloads the text for the stored date and category, using the user's own sign
        // (mSignId) on the free path and mCurrentSignId on the premium path.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                mHoroscopeToday = if (!isHoroscopePremium) {
                    val signName = UtilSign.getSignStringByInt(mSignId)
                    mItemHoroscope!!.getHoroscope(signName, mCurrentDate, mCurrentCategory ?: "")
                } else {
                    val appInstance = App.getAppInstance()!!
                    val signName = appInstance.arraySignTitlesForPremiumHoroscope[mCurrentSignId]
                    mItemHoroscopePremium!!.getHoroscope(signName, mCurrentDate, mCurrentCategory)
                }
                setHoroscope(mHoroscopeToday)
                // The free pages read their text from SQLite: rebuilt, they show the new rows.
                if (!isHoroscopePremium) viewBinding.viewPager.adapter?.notifyDataSetChanged()
            }
        }

        // One-shot preference request: the flag is cleared before the dialog opens, so the
        // birthday dialog appears once per request. Picking a birthday computes the full
        // horoscope, stores the birthday and state, opens FullHoroscopeActivity and finishes this
        // screen.
        if (sharedPreferences1.getBoolean(getString(R.string.pref_dynamic_link_intent_action_full_profile), false)) {
            checkDownloadImage()
            sharedPreferences1.edit().putBoolean(getString(R.string.pref_dynamic_link_intent_action_full_profile), false).apply()
            //move to another activity
            val fullProfileHoroscope = FullProfileHoroscope(this, sharedPreferences1)
            fullProfileHoroscope.setBirthdayChooseListener (object : FullProfileHoroscope.BirthdayChooseListener {
                override fun onBirthdayChooseSuccess(mDate: String) {
                    FullProfileUtil.calculateFullHoroscope(this@HoroscopeActivity, sharedPreferences1, mDate)
                    val editor = sharedPreferences1.edit()
                    editor.putString(getString(R.string.pref_full_horoscope_birthday), mDate)
                    editor.putString(getString(R.string.pref_full_horoscope_register_type), "none")
                    editor.putBoolean(getString(R.string.pref_full_horoscope_is_done), true)
                    editor.apply()
                    val fullHoroscopeIntent = Intent(this@HoroscopeActivity, FullHoroscopeActivity::class.java)
                    startActivity(fullHoroscopeIntent)
                    finish()
                }
            })
            if (!isFinishing) {
                fullProfileHoroscope.showChooseBirthdayDialog(sharedPreferences1)
            }
        }


        viewBinding.imageViewInviteFriends?.setOnClickListener{
            val inviteInviteFriendsDialogFragment = InviteFriendsDialogFragment(this)
            inviteInviteFriendsDialogFragment.show()
        }

        viewBinding.imgBtnShare.setOnClickListener {
            shareHoroscope()
        }



        // Toggles notifications for what is on screen. For the fortune cookie it flips the stored
        // flag, which defaults to true. Otherwise it reads the current flag for the selected tab:
        // tab 2 uses the *_today keys (default false), tab 3 the plain keys (default true), and
        // any other tab or category counts as on, so the new state is off. Example: tab 2,
        // general, stored false gives a new state of true.
        viewBinding.imgBtnNotify.setOnClickListener {
            val equalsFortune = mCurrentCategory.equals(getString(R.string.pref_category_fortune_cookies), true)
            val isChecked: Boolean
            if (equalsFortune) {
                isChecked = !sharedPreferences1.getBoolean(getString(R.string.pref_is_notification_enable_fortune_cookies), true)
                if (!isChecked) {
                    val bundleFc = Bundle()
                    mFirebaseAnalytics?.logEvent("bi_fc_off", bundleFc)
                }
                setNotifyMeSwitchCompatFortuneCookie(isChecked)
            } else {
                if (viewBinding.tabLayout.selectedTabPosition == 2) {
                    if (mCurrentCategory.equals(getString(R.string.pref_category_general), true)) {
                        isChecked = sharedPreferences1.getBoolean(getString(R.string.pref_is_notification_enable_general_today), false)
                    } else if (mCurrentCategory.equals(getString(R.string.pref_category_money), true)) {
                        isChecked = sharedPreferences1.getBoolean(getString(R.string.pref_is_notification_enable_finance_today), false)
                    } else if (mCurrentCategory.equals(getString(R.string.pref_category_love), true)) {
                        isChecked = sharedPreferences1.getBoolean(getString(R.string.pref_is_notification_enable_love_today), false)
                    } else {
                        isChecked = true
                    }
                } else {
                    if (viewBinding.tabLayout.selectedTabPosition == 3) {
                        if (mCurrentCategory.equals(getString(R.string.pref_category_general), true)) {
                            isChecked = sharedPreferences1.getBoolean(getString(R.string.pref_is_notification_enable_general), true)
                        } else if (mCurrentCategory.equals(getString(R.string.pref_category_money), true)) {
                            isChecked = sharedPreferences1.getBoolean(getString(R.string.pref_is_notification_enable_finance), true)
                        } else if (mCurrentCategory.equals(getString(R.string.pref_category_love), true)) {
                            isChecked = sharedPreferences1.getBoolean(getString(R.string.pref_is_notification_enable_love), true)
                        } else {
                            isChecked = true
                        }
                    } else {
                        isChecked = true
                    }
                }
                // logEventNotificationCheckbox runs before the new state is written, so the event
                // reports the flags as they were before this tap.
                val newStateChecked = !isChecked
                logEventNotificationCheckbox()
                setNotifyMeSwitchCompatHoroscope(newStateChecked)
            }
        }


        // Overflow menu, built again on each tap. The subscription item takes its title from a
        // stored label, the profile and extra-horoscope items show only in English, and the no-ads
        // item is hidden once ads are already off.
        viewBinding.imgBtnMore.setOnClickListener { view ->

            val popup = PopupMenu(this@HoroscopeActivity, view)
            val inflater = popup.menuInflater
            inflater.inflate(R.menu.horoscope_menu, popup.menu)

            val menuItemBecomePremium = popup.menu.findItem(R.id.menu_profile)
            val menuItemSubscription = popup.menu.findItem(R.id.menu_no_ads)
            val menuItemNatalChart = popup.menu.findItem(R.id.menu_chinese)
            val menuItemPalmistry = popup.menu.findItem(R.id.menu_druid)
            val menuItemNumerology = popup.menu.findItem(R.id.menu_numerology)

            menuItemSubscription.title = util.sharedPreferences
                .getString(getString(R.string.pref_subscription_label), getString(R.string.subscription_label))

            if (mLanguageValue.equals("en", ignoreCase = true)) {
                menuItemBecomePremium.isVisible = true
                menuItemNatalChart.isVisible = true
                menuItemPalmistry.isVisible = true
                menuItemNumerology.isVisible = true
            } else {
                menuItemBecomePremium.isVisible = false
                menuItemNatalChart.isVisible = false
                menuItemPalmistry.isVisible = false
                menuItemNumerology.isVisible = false
            }

            val app19 = App.getAppInstance()!!
            if (app19.premiumAds || BillingUtil.isSubscriptionNoAdsAvailable(this)) {
                menuItemSubscription.isVisible = false
            }

            if (!isFinishing) {
                popup.show()
            }

            popup.setOnMenuItemClickListener {item ->
                when (item.itemId) {
                    // Each profile or extra-horoscope item goes through checkFullProfile with the
                    // key that FullHoroscopeActivity opens on.
                    R.id.menu_profile -> {
                        checkFullProfile("key_default")
                        return@setOnMenuItemClickListener true
                    }
                    R.id.menu_chinese -> {
                        checkFullProfile("key_chinese_horoscope")
                        return@setOnMenuItemClickListener true
                    }
                    R.id.menu_druid -> {
                        checkFullProfile("key_druid_horoscope")
                        return@setOnMenuItemClickListener true
                    }
                    R.id.menu_numerology -> {
                        checkFullProfile("key_numerology")
                        return@setOnMenuItemClickListener true
                    }
                    // Starts the store query for the no-ads subscription; its dialog appears only
                    // once the store answers.
                    R.id.menu_no_ads -> {
                        prepareBuySubscriptionNoAds2()
                        return@setOnMenuItemClickListener true
                    }
                    R.id.menu_settings -> {
                        startSettingsActivity()
                        return@setOnMenuItemClickListener true
                    }
                    R.id.menu_privacy_policy -> {
                        val privacyPolicyUri = "http://www.app-maker.example/privacy/horoscope/"
                        val privacyPolicyIntent = Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUri))
                        startActivity(privacyPolicyIntent)
                        return@setOnMenuItemClickListener true
                    }
                    else -> return@setOnMenuItemClickListener false
                }
            }
        }


        // The first tap opens today's cookie if one was generated: it logs the open, shows the
        // text and stops the shake with the open icon. A second tap only clears
        // isFortuneCookieReadingNow, and the cookie text stays until another handler replaces it.
        // When no cookie exists the flag is still set, so the next tap clears it again.
        viewBinding.circleImageFortune.setOnClickListener {
            if (!isFortuneCookieReadingNow) {
                isFortuneCookieReadingNow = true

                val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                val currentDateAsCookieOpenDate = format.format(Date())

                mCategoryForPushTitle = 7
                val db = DBHelper.getInstance(this)
                val isFortuneCookieGeneratedForSpecificDate = db.isFortuneCookieGeneratedForSpecificDate(currentDateAsCookieOpenDate)
                if (isFortuneCookieGeneratedForSpecificDate) {

                    val bundle = Bundle()
                    mFirebaseAnalytics?.logEvent("bi_fc_open", bundle)

                    //load from DB and show it
                    val fortuneCookie = db.getFortuneCookiesForSpecificDate(currentDateAsCookieOpenDate, true)
                    if (!TextUtils.isEmpty(fortuneCookie.description)) {
                        showAreaWithHoroscope()
                        showFortuneCookie(fortuneCookie)
                    }
                    viewBinding.circleImageFortune.clearAnimation()
                    viewBinding.circleImageFortune.setImageResource(R.drawable.ic_fortune_cookie_on)
                }
            } else {
                isFortuneCookieReadingNow = false
            }
        }

        // Gestures on the notify area go to HoroscopeSwipeListener, which receives this activity.
        viewBinding.linAreaWithNotify.setOnTouchListener(HoroscopeSwipeListener(this))

        // Clears the friends list and starts loading the user's own data; the pager is built in
        // onUserDataLoad, not here.
        setUserDataForFriends()

        // Scrolls the sign row to the stored sign and highlights mCurrentSignId.
        setInfoForRecyclerViewSigns()

        val mStartedDateAsString = SimpleDateFormat("yyyy-MM-dd", locale).format(Date())
        val mRegistrationType = sharedPreferences1.getString("registration_type", "android_google_fcm")

        // Open event with today's date formatted in the chosen locale, the registration type and
        // the uid.
        val appLastOpenBundle = Bundle()
        appLastOpenBundle.putString("event_name", "custom_last_open")
        appLastOpenBundle.putString("date", mStartedDateAsString)
        appLastOpenBundle.putString("platform", mRegistrationType)
        appLastOpenBundle.putString("start_date", mRegistrationType)
        appLastOpenBundle.putString("uid", mPrefUid)
        mFirebaseAnalytics?.logEvent("custom_last_open", appLastOpenBundle)


    }

    /**
     * Builds a fresh adapter with fresh fragments for mCurrentSignId and the current category,
     * installs it and moves to tabPositionSelected. English with day navigation gives
     * Compatibility, Yesterday, Today, Tomorrow, Weekly, Monthly, the active services (Natal
     * chart, Calendar, Chat) and Fortune cookies; with all three services that is ten tabs, natal
     * chart at 6 and the cookie at 9. Without day navigation English gets Today and Fortune
     * cookies, and other languages only Today with the tab strip hidden.
     */
    private fun setUpViewPager(viewPager: ViewPager): ViewPagerAdapter {
        val context: Context = this
        val category: String
        // Fragments receive only the three free keys; category 7 or any other value is sent as
        // general.
        when (mCategory) {
            1 -> category = getString(R.string.pref_category_love)
            2 -> category = getString(R.string.pref_category_money)
            3 -> category = getString(R.string.pref_category_general)
            else -> category = getString(R.string.pref_category_general)
        }
        // First real friend with the current sign; null when there is none
        val compatibilityFriend =
            arrayListFriends.firstOrNull { it.typeFriend.equals("real", true) && (mCurrentSignId == UtilSign.getSignIdByName(it.zodiacSign)) }

        // The friend is null when no real friend shares the sign; the fragment receives it as it
        // is.
        val compatibilityFragment = CompatibilityFragment()
        val itemCompatibility = Bundle()
        itemCompatibility.putParcelable("friend", compatibilityFriend)
        compatibilityFragment.arguments = itemCompatibility

        // Each day page gets the same sign and category with its own date and type string; the
        // type strings match the values mTypeHoroscopeDate takes.
        val horoscopeYesterdayFragment = HoroscopeItemFragment()
        val itemYesterday: Bundle? = Bundle()
        itemYesterday!!.putInt("sign_id", mCurrentSignId)
        itemYesterday.putString("date", DateUtil.yesterdayDate)
        itemYesterday.putString("type", "horoscope_yesterday")
        itemYesterday.putString("category", category)
        horoscopeYesterdayFragment.arguments = itemYesterday


        val horoscopeTodayFragment = HoroscopeItemFragment()
        val itemToday = Bundle()
        itemToday.putInt("sign_id", mCurrentSignId)
        itemToday.putString("date", DateUtil.todayDate)
        itemToday.putString("type", "horoscope_today")
        itemToday.putString("category", category)
        horoscopeTodayFragment.arguments = itemToday

        val horoscopeTomorrowFragment = HoroscopeItemFragment()
        val itemTomorrow = Bundle()
        itemTomorrow.putInt("sign_id", mCurrentSignId)
        itemTomorrow.putString("date", DateUtil.tomorrowDate)
        itemTomorrow.putString("type", "horoscope_tomorrow")
        itemTomorrow.putString("category", category)
        horoscopeTomorrowFragment.arguments = itemTomorrow

        // The weekly and monthly pages get tomorrow's date as their date argument.
        val horoscopeWeeklyFragment = HoroscopeWeeklyItemFragment()
        val itemWeekly = Bundle()
        itemWeekly.putInt("sign_id", mCurrentSignId)
        itemWeekly.putString("date", DateUtil.tomorrowDate)
        itemWeekly.putString("category", category)
        horoscopeWeeklyFragment.arguments = itemWeekly

        val horoscopeMonthsFragment = HoroscopeMonthlyItemFragment()
        val itemMonthly = Bundle()
        itemMonthly.putInt("sign_id", mCurrentSignId)
        itemMonthly.putString("date", DateUtil.tomorrowDate)
        itemMonthly.putString("category", category)
        horoscopeMonthsFragment.arguments = itemMonthly

        val natalChartFragment = NatalChartFragment()
        val calendarFragment = CalendarFragment()
        val chatFragment = ChatFragment()
        val astrologyObject = ServicesUtil.getAstrologyObject(sharedPreferences1, this)
        val fortuneCookieFragment = FortuneCookieItemFragment()
        val fragmentManager = supportFragmentManager

        val mViewPagerAdapter = ViewPagerAdapter(fragmentManager)
        // Tabs are added in a fixed order. The indices used across the class (2 for today, 3 for
        // tomorrow, 4 for weekly, 6 for the natal chart) assume this order in the English layout.
        if (isAvailableDayNavigation()) {
            viewBinding.tabLayout.visibility = View.VISIBLE
            if (mLanguageValue.equals("en", ignoreCase = true)) {
                mViewPagerAdapter.addFragment(compatibilityFragment, getString(R.string.compatibility))
            }
            mViewPagerAdapter.addFragment(horoscopeYesterdayFragment, getString(R.string.yesterday))
            mViewPagerAdapter.addFragment(horoscopeTodayFragment, getString(R.string.today))
            mViewPagerAdapter.addFragment(horoscopeTomorrowFragment, getString(R.string.tomorrow))

            // Tab labels. Weekly spans the Monday of the calendar's current week to six days
            // later, as "MMM dd - MMM dd"; which Monday that is depends on the locale's first day
            // of the week. Monthly shows the month name of the date stored for the monthly text.
            if (mLanguageValue.equals("en", ignoreCase = true)) {
                val horoscope = Horoscope(context)
                val tabNameWeekly: String
                val tabNameMonthly: String
                val horoscopeDate = horoscope.getHoroscopeDate(
                    App.Companion.getAppInstance()!!.arraySignTitles[mCurrentSignId],
                    category,
                    "HoroscopMonthlyTable"
                )
                val mDateFormatDefault = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                val mDateFormatWeekly = SimpleDateFormat("MMM dd", Locale.ENGLISH)
                val mDateFormatMonthly = SimpleDateFormat("MMMM", Locale.ENGLISH)
                var dateWeeklyFrom: String? = ""
                var dateWeeklyBefore: String? = ""
                var dateMonthly: String? = ""
                try {
                    val c = Calendar.getInstance()
                    c[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
                    dateWeeklyFrom = mDateFormatWeekly.format(c.time)
                    c.add(Calendar.DAY_OF_MONTH, 6)
                    dateWeeklyBefore = mDateFormatWeekly.format(c.time)
                    // A ParseException here comes after the weekly label is set, so only the
                    // monthly label falls back to its generic string.
                    val date_monthly = mDateFormatDefault.parse(horoscopeDate)
                    if (date_monthly != null) dateMonthly = mDateFormatMonthly.format(date_monthly)
                } catch (e: ParseException) {
                    Log.e("HoroscopeActivity", "weekly date", e)
                }

                // The weekly label is empty only if formatting failed, and the generic weekly
                // string is then used.
                tabNameWeekly =
                    if (!TextUtils.isEmpty(dateWeeklyFrom)) "$dateWeeklyFrom - $dateWeeklyBefore"
                    else getString(R.string.weekly_horoscope)
                tabNameMonthly = if (!TextUtils.isEmpty(dateMonthly)) dateMonthly as String else getString(R.string.monthly)
                mViewPagerAdapter.addFragment(horoscopeWeeklyFragment, tabNameWeekly)
                mViewPagerAdapter.addFragment(horoscopeMonthsFragment, tabNameMonthly)
            }

            // Each service tab exists only while its configuration is active, which shifts the
            // calendar, chat and cookie indices; TabsUtil computes those positions.
            if (astrologyObject != null) {
                if (astrologyObject.natalChart?.active == true) mViewPagerAdapter.addFragment(natalChartFragment, getString(R.string.natal_chart))
                if (astrologyObject.calendar?.active == true) mViewPagerAdapter.addFragment(calendarFragment, getString(R.string.calendar))
                if (astrologyObject.chat?.active == true) mViewPagerAdapter.addFragment(chatFragment, getString(R.string.chat))
            }
            if (mLanguageValue.equals("en", ignoreCase = true)) {
                mViewPagerAdapter.addFragment(fortuneCookieFragment, getString(R.string.fortune_cookies))
            }
        } else {
            if (mLanguageValue.equals("en", ignoreCase = true)) {
                viewBinding.tabLayout.visibility = View.VISIBLE
                mViewPagerAdapter.addFragment(horoscopeTodayFragment, getString(R.string.today))
                mViewPagerAdapter.addFragment(fortuneCookieFragment, getString(R.string.fortune_cookies))
            } else {
                viewBinding.tabLayout.visibility = View.GONE
                mViewPagerAdapter.addFragment(horoscopeTodayFragment, getString(R.string.today))
            }
        }

        // The flag is raised around the initial selection. The tab listener, when it is already
        // attached (as after chooseSign), still runs its title logic but skips ads for this change
        // made by code.
        viewPager.adapter = mViewPagerAdapter
        isOnlyInitPageAdapterWithoutPosition = true
        // A target past the last page falls back to today in the English day layout (2), or to 0
        // with provider 1. Example: ten tabs and a target of 12 gives 2.
        if (tabPositionSelected > viewPager.adapter!!.count - 1) {
            tabPositionSelected = 2
            if (mProviderId == 1) tabPositionSelected = 0
        }
        viewPager.setCurrentItem(tabPositionSelected)
        isOnlyInitPageAdapterWithoutPosition = false

        return mViewPagerAdapter
    }

    /**
     * Refreshes the cookie button when allowed. An unread cookie for today shows the button with
     * the closed icon and a shake, a read one just shows it, and no cookie hides it; each case
     * also updates isFortuneCookieAvailable.
     */
    override fun onResume() {
        super.onResume()


        flagShowAds = true
        val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
        val dbHelper = DBHelper.getInstance(this)
        if (isCheckVisibilityFortuneButtonOnResume) {
            val isFortuneCookieGenerated = dbHelper.isFortuneCookieGeneratedForSpecificDate(currentDate)

            if (isFortuneCookieGenerated) {
                val isFortuneCookieUnread = dbHelper.isFortuneCookieAvailableAsUnreadForSpecificDate(currentDate)
                if (isFortuneCookieUnread) {
                    isFortuneCookieAvailable = true
                    val shake = AnimationUtils.loadAnimation(this, R.anim.shake_fortune_cookies)
                    viewBinding.circleImageFortune.visibility = View.VISIBLE
                    viewBinding.circleImageFortune.setImageResource(R.drawable.ic_fortune_cookie_off)
                    viewBinding.circleImageFortune.startAnimation(shake)
                } else {
                    isFortuneCookieAvailable = true
                    viewBinding.circleImageFortune.visibility = View.VISIBLE
                }
            } else {
                isFortuneCookieAvailable = false
                viewBinding.circleImageFortune.visibility = View.GONE
            }
        }
    }

    /**
     * Hides linAreaWithNotify, the area that carries the swipe listener; showAreaWithNotify makes
     * it visible again whenever a cookie, a premium text or a not-ready message is written to
     * textPreparing.
     */
    private fun showAreaWithHoroscope() {
        viewBinding.linAreaWithNotify.visibility = View.GONE
    }

    private fun showAreaWithNotify() {
        viewBinding.linAreaWithNotify.visibility = View.VISIBLE
    }

    /**
     * Puts the cookie text under the cookie title and switches the notification icon to the
     * cookie's own flag.
     */
    private fun showFortuneCookie(fortuneCookie: FortuneCookie) {
        viewBinding.textTitleHoroscope.text = getString(R.string.title_horoscope_fortune_cookies)
        viewBinding.textPreparing.text = fortuneCookie.description
        showAreaWithNotify()
        showNotificationIconsForFortuneCookie()
    }

    /**
     * Writes only while tab 0 is selected, which is the compatibility page in the English
     * day-navigation layout; a title offered while another tab is selected is dropped.
     */
    fun setCustomTitleHoroscope(title: String) {
        if (viewBinding.tabLayout.selectedTabPosition == 0) {
            viewBinding.textTitleHoroscope.text = title
        }
    }

    /**
     * Change a notification icon
     */
    private fun showNotificationIcons(isEnabled: Boolean) {
        // Only the icon changes here; the stored flag is written by the callers.
        val imageResource =
            if (isEnabled) R.drawable.baseline_notifications_black_24 else R.drawable.baseline_notifications_off_black_24
        viewBinding.imgBtnNotify.setImageResource(imageResource)
    }

    private fun showNotificationIconsForFortuneCookie() {
        val isEnabled = sharedPreferences1.getBoolean(
            getString(R.string.pref_is_notification_enable_fortune_cookies), true
        )
        showNotificationIcons(isEnabled)
    }

    /**
     * Icon for the visible page. The cookie category uses its own flag (default on), tab 2 the
     * *_today flags (default off) and tab 3 the plain flags (default on). These defaults match the
     * ones the notify button reads, so the icon and the toggle agree. Other tabs and premium
     * categories leave the icon unchanged.
     */
    private fun showNotificationIconsForHoroscope() {
        if (mCurrentCategory.equals(
                getString(R.string.pref_category_fortune_cookies), true
            )
        ) {
            showNotificationIcons(
                sharedPreferences1.getBoolean(
                    getString(R.string.pref_is_notification_enable_fortune_cookies), true
                )
            )
        } else if (viewBinding.tabLayout.selectedTabPosition == 2) {
            if (mCurrentCategory.equals(
                    getString(R.string.pref_category_general), true
                )
            ) {
                showNotificationIcons(
                    sharedPreferences1.getBoolean(
                        getString(R.string.pref_is_notification_enable_general_today), false
                    )
                )
            } else if (mCurrentCategory.equals(getString(R.string.pref_category_money), true)) {
                showNotificationIcons(
                    sharedPreferences1.getBoolean(
                        getString(R.string.pref_is_notification_enable_finance_today), false
                    )
                )
            } else if (mCurrentCategory.equals(getString(R.string.pref_category_love), true)) {
                showNotificationIcons(
                    sharedPreferences1.getBoolean(
                        getString(R.string.pref_is_notification_enable_love_today), false
                    )
                )
            }
        } else if (viewBinding.tabLayout.selectedTabPosition == 3) {
            if (mCurrentCategory.equals(getString(R.string.pref_category_general), true)) {
                showNotificationIcons(
                    sharedPreferences1.getBoolean(
                        getString(R.string.pref_is_notification_enable_general), true
                    )
                )
            } else if (mCurrentCategory.equals(getString(R.string.pref_category_money), true)) {
                showNotificationIcons(
                    sharedPreferences1.getBoolean(
                        getString(R.string.pref_is_notification_enable_finance), true
                    )
                )
            } else if (mCurrentCategory.equals(getString(R.string.pref_category_love), true)) {
                showNotificationIcons(
                    sharedPreferences1.getBoolean(
                        getString(R.string.pref_is_notification_enable_love), true
                    )
                )
            }
        }
    }

    /**
     * The title is the formatted day, then ". ", then the category title; in English today's title
     * follows "dd MMMM, yyyy" and ends in ". General" for category 3. When the category title is
     * empty the result ends in ". ".
     */
    private fun setHoroscopeTitleAsDate(mTypeHoroscopeDate: String) {
        val titleHoroscope: String = getHoroscopeTitleAsDate(mTypeHoroscopeDate) +
                ". " + horoscopeCategoryTitle
        viewBinding.textTitleHoroscope.text = titleHoroscope
    }

    /**
     * Date pattern by language: Portuguese adds 'de', Korean and Japanese put the month first and
     * Japanese appends a literal suffix; every other language uses "dd MMMM, yyyy". The day
     * follows the type (yesterday, today or tomorrow), and any other type returns an empty string.
     */
    private fun getHoroscopeTitleAsDate(mTypeHoroscopeDate: String): String {
        var simpleDateFormat = SimpleDateFormat("dd MMMM, yyyy", locale)
        when (mLanguageValue) {
            "pt" -> {
                simpleDateFormat = SimpleDateFormat(
                    "dd 'de' MMMM, yyyy", locale
                )
            }
            "ru" -> {
                simpleDateFormat = SimpleDateFormat(
                    "dd MMMM, yyyy", locale
                )
            }
            "hi" -> {
                simpleDateFormat = SimpleDateFormat(
                    "dd MMMM, yyyy", locale
                )
            }
            "ko" -> {
                simpleDateFormat = SimpleDateFormat(
                    "MMMM dd, yyyy", locale
                )
            }
            "ja" -> {
                simpleDateFormat = SimpleDateFormat(
                    "MMMM dd, yyyy\u65e5", locale
                )
            }
        }
        var horoscopeDate = ""
        if (mTypeHoroscopeDate.equals("horoscope_yesterday", true)) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, -1)
            horoscopeDate = simpleDateFormat.format(Date(calendar.timeInMillis))
        } else if (mTypeHoroscopeDate.equals("horoscope_today", true)) {
            horoscopeDate = simpleDateFormat.format(Date())
        } else if (mTypeHoroscopeDate.equals("horoscope_tomorrow", true)) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            horoscopeDate = simpleDateFormat.format(Date(calendar.timeInMillis))
        }
        return horoscopeDate
    }


    /**
     * Check a Premium status.
     */
    private fun isAvailableDayNavigation(): Boolean {
        // True only for free users on provider 2. This gates the three day tabs and the swipes
        // between them.
        return !isHoroscopePremium && mProviderId == 2
    }

    /**
     * Tomorrow's love text counts as ready from 17:00 local time, or earlier once the flag for
     * tomorrow's date has been stored. Example: at 16:59 the answer is the stored flag, and at
     * 17:00 it is true. General opens at 9:00 and money at 12:00 in the same way.
     */
    private fun isTomorrowLoveAvailable(): Boolean {
        val dateTomorrow = dateTomorrow
        var result = sharedPreferences1.getBoolean(
            "tomorrow_love_available_"
                    + dateTomorrow, false
        )
        if (Calendar.getInstance()[Calendar.HOUR_OF_DAY] >= 17) {
            result = true
        }
        return result
    }

    private fun isTomorrowGeneralAvailable(): Boolean {
        val dateTomorrow = dateTomorrow
        var result = sharedPreferences1.getBoolean(
            "tomorrow_general_available_" + dateTomorrow, false
        )
        if (Calendar.getInstance()[Calendar.HOUR_OF_DAY] >= 9) {
            result = true
        }
        return result
    }

    private fun isTomorrowMoneyAvailable(): Boolean {
        val dateTomorrow = dateTomorrow
        var result = sharedPreferences1.getBoolean(
            "tomorrow_money_available_" + dateTomorrow, false
        )
        if (Calendar.getInstance()[Calendar.HOUR_OF_DAY] >= 12) {
            result = true
        }
        return result
    }

    /**
     * The open*Horoscope methods change only the day type, the date key and the title. They
     * neither reload the text nor move the pager.
     */
    private fun openYesterdayHoroscope() {
        mTypeHoroscopeDate = "horoscope_yesterday"
        mCurrentDate = dateYesterday
        setHoroscopeTitleAsDate(mTypeHoroscopeDate)
    }

    private fun openTodayHoroscope() {
        mTypeHoroscopeDate = "horoscope_today"
        mCurrentDate = currentDate
        setHoroscopeTitleAsDate(mTypeHoroscopeDate)
    }

    private fun openTomorrowHoroscope() {
        mTypeHoroscopeDate = "horoscope_tomorrow"
        mCurrentDate = dateTomorrow
        setHoroscopeTitleAsDate(mTypeHoroscopeDate)
    }

    /**
     * Writes the not-ready message for tomorrow, naming the sign in the chosen language; for any
     * other category the text is left as it was.
     */
    private fun setSettingsForTomorrowLoader() {
        val resource = resources
        val currentSign =
            resource.getStringArray(R.array.translate_horoscope_sign)[mCurrentSignId]
        viewBinding.textPreparing.text = when {
            mCurrentCategory.equals(getString(R.string.pref_category_general), true) -> {
                getString(R.string.tomorrow_general_horoscope_not_ready, currentSign)
            }
            mCurrentCategory.equals(getString(R.string.pref_category_money), true) -> {
                getString(R.string.tomorrow_money_horoscope_not_ready, currentSign)
            }
            mCurrentCategory.equals(getString(R.string.pref_category_love), true) -> {
                getString(R.string.tomorrow_love_horoscope_not_ready, currentSign)
            }
            else -> {
                viewBinding.textPreparing.text
            }
        }
    }

    private fun setSettingsForNotExistHoroscope() {
        val resource = resources
        val currentSign =
            resource.getStringArray(R.array.translate_horoscope_sign)[mCurrentSignId]
        if (
            mCurrentCategory.equals(
                getString(R.string.pref_category_general), true
            )
        ) {

        } else if (
            mCurrentCategory.equals(
                getString(R.string.pref_category_money), true
            )
        ) {

        } else if (
            mCurrentCategory.equals(
                getString(R.string.pref_category_love), true
            )
        ) {

        }
    }

    /**
     * Stores the new state for the page in view: tab 2 writes the today flag of the category, tab
     * 3 the plain flag. Turning one on clears its counterpart in the same category, so this path
     * never leaves both on. Example: tab 3, money, on sets finance true and finance_today false.
     * On other tabs nothing is stored, but the icon still changes.
     */
    private fun setNotifyMeSwitchCompatHoroscope(isChecked: Boolean) {
        if (viewBinding.tabLayout.selectedTabPosition == 2) {
            if (mCurrentCategory.equals(getString(R.string.pref_category_general), true)) { //general
                sharedPreferences1.edit()
                    .putBoolean(getString(R.string.pref_is_notification_enable_general_today), isChecked)
                    .apply()
                if (isChecked) {
                    sharedPreferences1.edit()
                        .putBoolean(getString(R.string.pref_is_notification_enable_general), false)
                        .apply()
                }
            } else if (mCurrentCategory.equals(
                    getString(R.string.pref_category_money),
                    true
                )
            ) { //financial
                sharedPreferences1.edit()
                    .putBoolean(getString(R.string.pref_is_notification_enable_finance_today), isChecked)
                    .apply()
                if (isChecked) {
                    sharedPreferences1.edit()
                        .putBoolean(getString(R.string.pref_is_notification_enable_finance), false)
                        .apply()
                }
            } else if (mCurrentCategory.equals(getString(R.string.pref_category_love), true)) { //love
                sharedPreferences1.edit()
                    .putBoolean(getString(R.string.pref_is_notification_enable_love_today), isChecked)
                    .apply()
                if (isChecked) {
                    sharedPreferences1.edit()
                        .putBoolean(getString(R.string.pref_is_notification_enable_love), false)
                        .apply()
                }
            }
        } else if (viewBinding.tabLayout.selectedTabPosition == 3) {
            if (mCurrentCategory.equals(getString(R.string.pref_category_general), true)) { //general
                sharedPreferences1.edit()
                    .putBoolean(getString(R.string.pref_is_notification_enable_general), isChecked)
                    .apply()
                if (isChecked) {
                    sharedPreferences1.edit()
                        .putBoolean(getString(R.string.pref_is_notification_enable_general_today),
                            false)
                        .apply()
                }
            } else if (mCurrentCategory.equals(
                    getString(R.string.pref_category_money),
                    true
                )
            ) { //financial
                sharedPreferences1.edit()
                    .putBoolean(getString(R.string.pref_is_notification_enable_finance), isChecked)
                    .apply()
                if (isChecked) {
                    sharedPreferences1.edit()
                        .putBoolean(getString(R.string.pref_is_notification_enable_finance_today),
                            false)
                        .apply()
                }
            } else if (mCurrentCategory.equals(getString(R.string.pref_category_love), true)) { //love
                sharedPreferences1.edit()
                    .putBoolean(getString(R.string.pref_is_notification_enable_love), isChecked).apply()
                if (isChecked) {
                    sharedPreferences1.edit()
                        .putBoolean(getString(R.string.pref_is_notification_enable_love_today),
                            false)
                        .apply()
                }
            }
        }
        showNotificationIcons(isChecked)
    }

    /**
     * Cookie notifications have a single flag, so there is no counterpart to clear.
     */
    private fun setNotifyMeSwitchCompatFortuneCookie(isChecked: Boolean) {
        sharedPreferences1.edit()
            .putBoolean(getString(R.string.pref_is_notification_enable_fortune_cookies), isChecked)
            .apply()
        showNotificationIcons(isChecked)
    }

    /**
     * Computed on every read, so a value taken after midnight already names the new day. The
     * English locale keeps the yyyy-MM-dd key in the same form whatever language is chosen.
     */
    private val dateTomorrow: String
        get() {
            val c = Calendar.getInstance()
            c.add(Calendar.DAY_OF_YEAR, 1)
            val millis = c.timeInMillis
            val instant = Date(millis)
            return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(instant.time)
        }

    private val dateYesterday: String
        get() {
            val c = Calendar.getInstance()
            c.add(Calendar.DAY_OF_YEAR, -1)
            val millis = c.timeInMillis
            val instant = Date(millis)
            return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(instant.time)
        }

    /**
     * Colors every themed view from ThemeApp, so the binding must already be inflated.
     */
    private fun setCustomTheme() {
        val theme = ThemeApp(this@HoroscopeActivity)

        viewBinding.linBackground.setBackgroundColor(theme.colorBackgroundHoroscope)

        viewBinding.recyclerViewSigns.background = theme.drawableBackgroundListSigns
        viewBinding.viewUnderFriends.background = theme.drawableBackgroundUnderFriends
        viewBinding.viewUnderNotFriends.background =
            theme.drawableBackgroundUnderFriends
        viewBinding.cardViewFriends.setCardBackgroundColor(theme.colorBackgroundFriends)

        viewBinding.tabLayout.setTabTextColors(
            theme.colorHoroscopeTitle,
            theme.colorHoroscopeTitle
        )
        viewBinding.tabLayout.setSelectedTabIndicatorColor(theme.colorHoroscopeTitle)

        viewBinding.textPreparing.setTextColor(theme.colorHoroscopeText)

        viewBinding.textTitleHoroscope.setTextColor(theme.colorHoroscopeTitle)
        viewBinding.imgBtnMore.setColorFilter(theme.colorHoroscopeOptions, PorterDuff.Mode.SRC_IN)
        viewBinding.imgBtnShare.setColorFilter(theme.colorHoroscopeOptions, PorterDuff.Mode.SRC_IN)
        viewBinding.imgBtnNotify.setColorFilter(theme.colorHoroscopeOptions, PorterDuff.Mode.SRC_IN)

        viewBinding.imageViewInviteFriends.setColorFilter(theme.colorButtonFriends, PorterDuff.Mode.SRC_IN)

        viewBinding.circleImageFortune.borderWidth = 1
        viewBinding.circleImageFortune.borderColor = theme.colorTheme
        viewBinding.circleImageFortune.setBorderOverlay(false)
    }

    /**
     * Builds the first line of a shared horoscope. On the free path the category key decides and
     * categoryForPushTitle matters only for 7; on the premium path categoryForPushTitle alone
     * decides. Korean and Hindi put the date first, while English reads "<push title> <on> <month
     * day>: <love> for Leo" after a heart. A free category that matches nothing, or a premium
     * number outside 1 to 7, yields an empty string.
     */
    private fun getHoroscopeTitleForShare(mCurrentSignId: Int, categoryForPushTitle: Int): String {
        val sdf: SimpleDateFormat
        var preposition = ""
        when (mLanguageValue) {
            "ru", "hi" -> {
                sdf = SimpleDateFormat("d MMMM", locale)
            }
            "pt" -> {
                sdf = SimpleDateFormat("d 'de' MMMM", locale)
            }
            "ko" -> {
                sdf = SimpleDateFormat("MMMM d", locale)
            }
            "ja" -> {
                // Japanese gets a suffix after the day number; every other language has no
                // preposition.
                preposition = "日"
                sdf = SimpleDateFormat("MMMM d", locale)
            }
            else -> {
                sdf = SimpleDateFormat("MMMM d", locale)
            }
        }
        val shortMonth = sdf.format(Date())
        // Sign name in the chosen language, indexed by the sign id passed in.
        val signTitle = resources.getStringArray(R.array.translate_horoscope_sign)[mCurrentSignId]

        if (!isHoroscopePremium) {
            if (mCurrentCategory.equals(getString(R.string.pref_category_love), true)) {
                when (mLanguageValue) {
                    "ko", "hi" -> {
                        return "💗 ${shortMonth} ${getString(R.string.horoscope_on)} ${
                            resources.getString(R.string.love_horoscope)
                        } ${signTitle}"
                    }
                    "en" -> {
                        return "💗 ${
                            resources.getString(R.string.horoscope_title_push)
                        } ${getString(R.string.horoscope_on)} $shortMonth$preposition: ${
                            getString(R.string.love)
                        } for $signTitle"
                    }
                    else -> {
                        return "💗 ${
                            resources.getString(R.string.love_horoscope)
                        } ${getString(R.string.horoscope_on)} $shortMonth$preposition $signTitle"
                    }
                }

            } else if (mCurrentCategory.equals(
                    getString(R.string.pref_category_money),
                    true
                )
            ) {
                when (mLanguageValue) {
                    "ko", "hi" -> {
                        return "💲${shortMonth} ${getString(R.string.horoscope_on)} ${
                            resources.getString(R.string.financial_horoscope)
                        } ${signTitle}"
                    }
                    "en" -> {
                        return "💗 ${
                            resources.getString(R.string.horoscope_title_push)
                        } ${getString(R.string.horoscope_on)} $shortMonth$preposition: ${
                            getString(R.string.financial)
                        } for $signTitle"
                    }
                    else -> {
                        return "💲${
                            resources.getString(R.string.financial_horoscope)
                        } ${
                            getString(R.string.horoscope_on)
                        } $shortMonth$preposition $signTitle"
                    }
                }

            } else if (mCurrentCategory.equals(
                    getString(R.string.pref_category_general),
                    true
                )
            ) {
                when (mLanguageValue) {
                    "ko", "hi" -> {
                        return "🌞${shortMonth} ${getString(R.string.horoscope_on)} ${
                            resources.getString(R.string.general_horoscope)
                        } ${signTitle}"
                    }
                    "en" -> {
                        return "💗 ${
                            resources.getString(R.string.horoscope_title_push)
                        } ${getString(R.string.horoscope_on)} $shortMonth$preposition: ${
                            getString(R.string.general)
                        } for $signTitle"
                    }
                    else -> {
                        return "🌞${
                            resources.getString(R.string.general_horoscope)
                        } ${
                            getString(R.string.horoscope_on)
                        } $shortMonth$preposition $signTitle"
                    }
                }
            } else if (categoryForPushTitle == 7) {
                return "🍪Fortune cookie"
            }

        } else {

            // Premium numbering: 1 health, 2 emotional, 3 personal life, 4 professional, 5 travel,
            // 6 luck, 7 fortune cookie.
            when (categoryForPushTitle) {
                1 -> {
                    return "${
                        resources.getString(R.string.horoscope_title_push)
                    } ${getString(R.string.horoscope_on)} $shortMonth: health for $signTitle"
                }
                2 -> {
                    return "${
                        resources.getString(R.string.horoscope_title_push)
                    } ${getString(R.string.horoscope_on)} $shortMonth: emotional for $signTitle"
                }
                3 -> {
                    return "${
                        resources.getString(R.string.horoscope_title_push)
                    } ${getString(R.string.horoscope_on)} $shortMonth: personal life for $signTitle"
                }
                4 -> {
                    return "${
                        resources.getString(R.string.horoscope_title_push)
                    } ${getString(R.string.horoscope_on)} $shortMonth: professional for $signTitle"
                }
                5 -> {
                    return "${
                        resources.getString(R.string.horoscope_title_push)
                    } ${getString(R.string.horoscope_on)} $shortMonth: travel for $signTitle"
                }
                6 -> {
                    return "${
                        resources.getString(R.string.horoscope_title_push)
                    } ${getString(R.string.horoscope_on)} $shortMonth: luck for $signTitle"
                }
                7 -> {
                    return "🍪Fortune cookie"
                }
            }
        }

        return ""
    }

    /**
     * Category part of the title. Free users get 1 love, 2 financial and 3 general from resources;
     * premium users get six fixed English names. Any other value, such as 7, gives an empty
     * string.
     */
    private val horoscopeCategoryTitle: String
        get() {
            var category = ""
            if (!isHoroscopePremium) {
                when (mCategory) {
                    2 -> category = getString(R.string.financial)
                    3 -> category = getString(R.string.general)
                    1 -> category = getString(R.string.love)
                }
            } else {
                when (mCategory) {
                    1 -> category = "Health"
                    2 -> category = "Emotional"
                    3 -> category = "Personal life"
                    4 -> category = "Professional"
                    5 -> category = "Travel"
                    6 -> category = "Luck"
                }
            }
            return category
        }

    /**
     * Runs before onCreate, so it opens the preference file itself. Wrapping the base context with
     * the chosen locale makes every getString in this activity resolve in that language.
     */
    override fun attachBaseContext(newBase: Context) {
        val sharedPreferences = newBase.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
        val language = sharedPreferences.getString("chosen_language", newBase.getString(R.string.default_language))
        val locale = Locale(language)

        super.attachBaseContext(ContextWrapper.wrap(newBase, locale))
    }

    /**
     * Registers the receiver with the local broadcast manager; it only reaches this activity while
     * the activity is started.
     */
    override fun onStart() {
        super.onStart()
        flagShowAds = true

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiver!!,
                        IntentFilter("com.app.horoscop.REQUEST_PROCESSED"))

        if (mAuthListener != null) {
            firebaseAuth.addAuthStateListener(mAuthListener!!)
        }
    }


    override fun onPause() {
        super.onPause()
        flagShowAds = false
    }

    /**
     * Unregisters what onStart registered, keeping the two calls paired for each start.
     */
    override fun onStop() {
        super.onStop()
        flagShowAds = false
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver!!)

        if (mAuthListener != null) {
            firebaseAuth.removeAuthStateListener(mAuthListener!!)
        }
    }

    /**
     * Removes the Firestore listener and every ad-load callback this activity added to the
     * app-wide mediation manager.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (registrationFriendsListener != null) {
            registrationFriendsListener!!.remove()
        }
        adLoadCallbacks.forEach { App.mediationManager.onAdLoadEvent.remove(it) }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val id = menuItem.itemId
        // The settings action is consumed without doing anything; any other item goes to the
        // default handling.
        return if (id == R.id.action_settings) {
            true
        } else super.onOptionsItemSelected(menuItem)

    }

    /**
     * A Google sign-in result stores the name and e-mail and opens the birthday dialog, whose
     * choice opens FullHoroscopeActivity. A questionnaire result with both "sku" and
     * "astrologerId" records the astrologer and starts the in-app purchase. A chat result only
     * refreshes the pager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // 101: Google sign-in result
        if (requestCode == RC_SIGN_IN_GOOGLE) {

            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent!!)
            if (result!!.isSuccess) {
                val acct = result.signInAccount
                if (acct != null) {
                    val displayName = acct.displayName
                    val email = acct.email
                    val editor = sharedPreferences1.edit()
                    editor.putString(getString(R.string.pref_full_horoscope_name), displayName)
                    editor.putString(getString(R.string.pref_full_horoscope_email), email)
                    editor.apply()
                    mFullProfileHoroscope?.setBirthdayChooseListener(object : FullProfileHoroscope.BirthdayChooseListener {
                        override fun onBirthdayChooseSuccess(date: String) {
                            val intent = Intent(this@HoroscopeActivity, FullHoroscopeActivity::class.java)

                            startActivity(intent)
                        }
                    })
                    if (!isFinishing) {
                        mFullProfileHoroscope!!.showChooseBirthdayDialog(sharedPreferences1)
                    }
                }

            }
        } else if (requestCode == RC_QUESTIONNAIRE) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    if (intent.hasExtra("sku") && intent.hasExtra("astrologerId")) {
                        val productId = intent.getStringExtra("sku")
                        astrologerId = intent.getIntExtra("astrologerId", 0)

                        buyInapp(productId)
                    }
                }
            }
        } else if (requestCode == RC_CHAT) {
            viewBinding.viewPager.adapter!!.notifyDataSetChanged()
        }

    }

    private fun startSettingsActivity() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    /**
     * Picks what to share: the fortune cookie key shares today's cookie, tab 4 the weekly text,
     * and anything else the daily text for the day in mTypeHoroscopeDate. Each body is a title,
     * one blank line and the text, with double line breaks collapsed and a promotional line
     * appended. A tomorrow text that is not ready gives a toast instead, and a category other than
     * love, money or general shares nothing.
     */
    private fun shareHoroscope() {
        var title: String
        var text: String?
        val horoscope: String
        var shareBody: String? = ""

        val dbHelper = DBHelper.getInstance(this@HoroscopeActivity)

        if (mCurrentCategory.equals(getString(R.string.pref_category_fortune_cookies), ignoreCase = true)) {
            title = getString(R.string.fortune_cookies)

            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val date = dateFormat.format(Date())
            if (dbHelper.isFortuneCookieGeneratedForSpecificDate(date)) {
                val fortuneCookie = dbHelper.getFortuneCookiesForSpecificDate(date, true)
                if (!TextUtils.isEmpty(fortuneCookie.description)) {
                    text = fortuneCookie.description
                    // Example: "A\n\nB" becomes "A\nB" before the promotional line is appended.
                    text = text?.replace("\n\n", "\n") + "\n\nDaily Horoscope: Love & Money: https://app.example/share"
                    // The title, one empty line, and then the text.
                    shareBody = "$title\n\n$text"
                    shareText(shareBody)
                } else {
                    Toast.makeText(this@HoroscopeActivity,
                            getString(R.string.no_available_cookie),
                            Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(this@HoroscopeActivity,
                        getString(R.string.no_available_cookie),
                        Toast.LENGTH_LONG).show()
            }
        } else if (viewBinding.tabLayout.selectedTabPosition == 4) {
            // Tab 4 is the weekly page in the English day-navigation layout; the text is fetched
            // again from the weekly source for the current category.
            val signsArray = resources.getStringArray(R.array.translate_horoscope_sign)
            val sign = signsArray[mCurrentSignId]
            val horoscopeUtil = Horoscope(this@HoroscopeActivity)
            horoscope = "Weekly horoscope for $sign"
            text = horoscopeUtil.getHoroscopeWeekly(App.getAppInstance()!!.arraySignTitles[mCurrentSignId], mCurrentCategory ?: "")
            text = text?.replace("\n\n", "\n") + "\n\nDaily Horoscope: Love & Money: https://app.example/share"
            shareBody = "$horoscope\n\n$text"
            shareText(shareBody)
        } else {
            title = getHoroscopeTitleForShare(mCurrentSignId, mCategoryForPushTitle)
            val signsArray = resources.getStringArray(R.array.translate_horoscope_sign)
            val sign = signsArray[mCurrentSignId]
            val horoscopeUtil = Horoscope(this@HoroscopeActivity)
            // The text is fetched again for the day named in mTypeHoroscopeDate rather than taken
            // from the screen.
            var date: String? = ""
            if (mTypeHoroscopeDate.equals("horoscope_yesterday", ignoreCase = true)) date = DateUtil.yesterdayDate
            else if (mTypeHoroscopeDate.equals("horoscope_today", ignoreCase = true)) date = DateUtil.todayDate
            else if (mTypeHoroscopeDate.equals("horoscope_tomorrow", ignoreCase = true)) date = DateUtil.tomorrowDate

            horoscope = horoscopeUtil.getHoroscope(App.getAppInstance()!!.arraySignTitles[mCurrentSignId], date ?: "", mCurrentCategory ?: "")
            var horoscopeText = horoscope.replace("\n\n", "\n") + "\n\nDaily Horoscope: Love & Money: https://app.example/share"
            shareBody = "$title\n\n$horoscopeText"
            // For tomorrow, HoroscopeUtil checks readiness from the preferences before anything is
            // shared.
            if (mCurrentCategory.equals(getString(R.string.pref_category_love), ignoreCase = true)) {
                if (mTypeHoroscopeDate.equals("horoscope_tomorrow", ignoreCase = true)) {
                    if (!HoroscopeUtil.isTomorrowLoveAvailable(sharedPreferences1)) {
                        text = getString(R.string.tomorrow_love_horoscope_not_ready,
                                sign)
                        Toast.makeText(this@HoroscopeActivity, text, Toast.LENGTH_LONG).show()
                    } else {
                        shareText(shareBody)
                    }
                } else {
                    shareText(shareBody)
                }
            } else if (mCurrentCategory.equals(getString(R.string.pref_category_money), ignoreCase = true)) {
                if (mTypeHoroscopeDate.equals("horoscope_tomorrow", ignoreCase = true)) {
                    if (!HoroscopeUtil.isTomorrowMoneyAvailable(sharedPreferences1)) {
                        text = getString(R.string.tomorrow_money_horoscope_not_ready,
                                sign)
                        Toast.makeText(this@HoroscopeActivity, text, Toast.LENGTH_LONG).show()
                    } else {
                        shareText(shareBody)
                    }
                } else {
                    shareText(shareBody)
                }
            } else if (mCurrentCategory.equals(getString(R.string.pref_category_general), ignoreCase = true)) {
                if (mTypeHoroscopeDate.equals("horoscope_tomorrow", ignoreCase = true)) {
                    if (!HoroscopeUtil.isTomorrowGeneralAvailable(sharedPreferences1)) {
                        text = getString(R.string.tomorrow_general_horoscope_not_ready,
                                sign)
                        Toast.makeText(this@HoroscopeActivity, text, Toast.LENGTH_LONG).show()
                    } else {
                        shareText(shareBody)
                    }
                } else {
                    shareText(shareBody)
                }
            }
        }
    }

    /**
     * Opens the system chooser with the text and the app name as the subject.
     */
    private fun shareText(text: String) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(sharingIntent, "Share via"))
    }

    /**
     * Today as yyyy-MM-dd, recomputed on each read.
     */
    internal val currentDate: String
        get() {
            val calendar = Calendar.getInstance()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            return dateFormat.format(calendar.time)
        }

    /**
     * Handles a click on the sign row. Nothing happens while flagAllowNextSign is false or when
     * the position is out of range. After choosing the sign, the friends row scrolls to the first
     * friend whose signId equals the position; friends without a sign (-1) are skipped.
     */
    fun recyclerViewSignsItemClickEvent(mPosition: Int) {
        if (flagAllowNextSign) {
            setHoroscopeTitleAsDate(mTypeHoroscopeDate)
            if (mPosition >= 0 && mPosition < viewBinding.recyclerViewSigns.adapter!!.itemCount) {
                viewBinding.recyclerViewSigns.smoothScrollToPosition(mPosition)
                chooseSign(mPosition)

                // scroll the friends list to the first friend with the chosen sign
                val arrayListFriendsCount = arrayListFriends.count()
                for (p in 0 until arrayListFriendsCount) {
                    val friend = arrayListFriends[p]
                    if (friend.signId != -1 && friend.signId == mPosition) {
                        if (arrayListFriends.size > p) {
                            viewBinding.recyclerViewFriends.smoothScrollToPosition(p)
                        } else {
                            viewBinding.recyclerViewFriends.smoothScrollToPosition(0)
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * A real friend selects that friend's zodiac sign and scrolls the sign row to it; a name
     * UtilSign cannot resolve (-1) changes nothing. A virtual placeholder opens the invite dialog.
     */
    private fun recyclerViewFriendsItemClickEvent(mPosition: Int) {
        if (mPosition >= 0) {
            val friend = arrayListFriends[mPosition]
            val typeFriend = friend.typeFriend
            if (typeFriend == "real") {
                if (flagAllowNextSign) {
                    setHoroscopeTitleAsDate(mTypeHoroscopeDate)
                    if (UtilSign.getSignIdByName(friend.zodiacSign) != -1) {
                        val signIdByName = UtilSign.getSignIdByName(friend.zodiacSign)
                        if (signArrayList.size > signIdByName) {
                            viewBinding.recyclerViewSigns.smoothScrollToPosition(signIdByName)
                        } else {
                            viewBinding.recyclerViewSigns.smoothScrollToPosition(0)
                        }
                        chooseSign(signIdByName)
                    }
                }
            } else if (typeFriend == "virtual") {
                val fragment = InviteFriendsDialogFragment(this)
                fragment.show()
            }
        }
    }

    /**
     * "face" placeholders take the images in order, "add" placeholders all use the add button
     * image, and any other type adds nothing.
     */
    private fun addVirtualFriends(mTypeImage: String, mCountFriends: Int) {
        // add virtual friends
        if (mTypeImage == "face") {
            for (i in 0 until mCountFriends) {
                val friend = Friend()
                friend.typeFriend = "virtual"
                friend.imageResource = mArrayVirtualImageFriends[i]
                friend.isVisible = true
                arrayListFriends.add(friend)
            }
        } else if (mTypeImage == "add") {
            for (i in 0 until mCountFriends) {
                val friend = Friend()
                friend.typeFriend = "virtual"
                friend.imageResource = R.drawable.bt_add_friends_1
                friend.isVisible = true
                arrayListFriends.add(friend)
            }
        }
    }

    /**
     * Scrolls to the stored own sign but highlights mCurrentSignId, and gives the friends adapter
     * the same sign. An IllegalArgumentException is logged, and the steps after it are skipped.
     */
    private fun setInfoForRecyclerViewSigns() {
        try {
            recyclerListAdapterSigns?.notifyDataSetChanged()
            viewBinding.recyclerViewSigns.smoothScrollToPosition(mSignId)
            recyclerListAdapterSigns?.setPositionForLight(mCurrentSignId)
            recyclerListAdapterSigns?.notifyDataSetChanged()
            recyclerListAdapterFriends?.setSign(mCurrentSignId)
            recyclerListAdapterFriends?.notifyDataSetChanged()
        } catch (e: IllegalArgumentException) {
            Timber.e(e)
        }
    }

    /**
     * Switches the screen to another sign. It updates the highlight and the friends row, loads the
     * text for the current day and category (an empty category falls back to general, or to health
     * on the premium path), rebuilds the pager, resets the cookie button, and then shows the text
     * or, for tomorrow, the not-ready message. Indices at or past signArrayList.size are ignored.
     */
    private fun chooseSign(mPosition: Int) {
        if (signArrayList.size > mPosition) {
            mCurrentSignId = mPosition
            recyclerListAdapterSigns?.setPositionForLight(mPosition)
            recyclerListAdapterSigns?.notifyDataSetChanged()
            recyclerListAdapterFriends?.setSign(mPosition)
            recyclerListAdapterFriends?.notifyDataSetChanged()
            val mCurrentSignTitle = App.appInstance!!.arraySignTitles[mPosition]
            if (!isHoroscopePremium) {
                if (TextUtils.isEmpty(mCurrentCategory)) {
                    mCategory = 3
                    mCurrentCategory = getString(R.string.pref_category_general)
                }
                mHoroscopeToday = mItemHoroscope!!.getHoroscope(mCurrentSignTitle, mCurrentDate, mCurrentCategory)
            } else {
                if (TextUtils.isEmpty(mCurrentCategory)) {
                    mCategory = 3
                    mCurrentCategory = "health"
                }
                val signTitle = App.appInstance!!.arraySignTitlesForPremiumHoroscope[mCurrentSignId]
                mHoroscopeToday = mItemHoroscopePremium!!.getHoroscope(signTitle, mCurrentDate, mCurrentCategory)
            }
            // Keeps the tab the user is on, except the fortune cookie tab: that one resets the
            // category to general and the target to today (2 in English, 1 otherwise).
            tabPositionSelected = viewBinding.tabLayout.getSelectedTabPosition()
            val astrologyObjectGen = ServicesUtil.getAstrologyObject(sharedPreferences1, this)
            val fcPosition = TabsUtil.getFortuneCookiesPosition(astrologyObjectGen, mProviderId)
            if (tabPositionSelected == fcPosition) {
                mCategory = 3
                mCurrentCategory = getString(R.string.pref_category_general)
                tabPositionSelected = if (mLanguageValue.equals("en", ignoreCase = true)) 2 else 1
            }

            // load the ViewPager
            val viewPager: ViewPager = viewBinding.viewPager
            // The new fragments receive the new sign through their arguments and replace the old
            // pages.
            setUpViewPager(viewPager)
            isCheckVisibilityFortuneButtonOnResume = true
            viewBinding.circleImageFortune.setImageResource(R.drawable.ic_fortune_cookie_off)
            isFortuneCookieReadingNow = false

            // tomorrow check
            if (mTypeHoroscopeDate.equals("horoscope_tomorrow", ignoreCase = true)) {
                // Tomorrow texts open at the hours set in the isTomorrow*Available methods; before
                // that the notify area shows the not-ready message instead of the text.
                if (mCurrentCategory.equals(getString(R.string.pref_category_general), ignoreCase = true)) {
                    if (isTomorrowGeneralAvailable()) {
                        showAreaWithHoroscope()
                        setHoroscope(mHoroscopeToday)
                    } else {
                        showAreaWithNotify()
                        setSettingsForTomorrowLoader()
                    }
                } else if (mCurrentCategory.equals(getString(R.string.pref_category_money), ignoreCase = true)) {
                    if (isTomorrowMoneyAvailable()) {
                        showAreaWithHoroscope()
                        setHoroscope(mHoroscopeToday)
                    } else {
                        showAreaWithNotify()
                        setSettingsForTomorrowLoader()
                    }
                } else if (mCurrentCategory.equals(getString(R.string.pref_category_love), ignoreCase = true)) {
                    if (isTomorrowLoveAvailable()) {
                        showAreaWithHoroscope()
                        setHoroscope(mHoroscopeToday)
                    } else {
                        showAreaWithNotify()
                        setSettingsForTomorrowLoader()
                    }
                }
            } else {
                showAreaWithHoroscope()
                setHoroscope(mHoroscopeToday)
            }
        }
    }

    /**
     * Chooses the loader from the stored load type, which defaults to the literal "sequential".
     * The sequential and fastest types share the sequential loader, concurrent has its own, and
     * any other value loads nothing.
     */
    private fun loadInterstitials() {
        Log.d("TAG", "ADS: loadInterstitials")

        // determine the show interstitial algorithm
        val currentAdsLoadType = sharedPreferences1.getString(
                getString(R.string.pref_ads_params_load_i02), "sequential")
        if (currentAdsLoadType.equals(getString(R.string.ads_load_type_sequential), ignoreCase = true) ||
                currentAdsLoadType.equals(getString(R.string.ads_load_type_fastest), ignoreCase = true)) {
            loadInterstitialSequential()
        } else if (currentAdsLoadType.equals(getString(R.string.ads_load_type_concurrent), ignoreCase = true)) {
            loadInterstitialsConcurrent()
        }
    }

    /**
     * Opens the full horoscope directly once the full profile is done. Otherwise the first request
     * shows an explanation whose OK opens the external link, and later requests open it straight
     * away. The flag is written before the dialog shows, so the explanation appears at most once
     * even if it is dismissed another way.
     */
    private fun checkFullProfile(key: String) {
        val isFullProfileActive = sharedPreferences1.getBoolean(
                getString(R.string.pref_full_horoscope_is_done), false)
        if (isFullProfileActive) {
                startActivity(Intent(this, FullHoroscopeActivity::class.java)
                    .putExtra("key_launch", key))
        } else {
            val isFullProfileDialogAlreadyShown = sharedPreferences1.getBoolean(getString(R.string.pref_full_profile_is_dialog_already_shown), false)
            if (isFullProfileDialogAlreadyShown) {
                openDynamicLinkForFullProfile()
            } else {
                sharedPreferences1
                    .edit()
                    .putBoolean(getString(R.string.pref_full_profile_is_dialog_already_shown), true)
                    .apply()
                // explain once, then open the dynamic link
                AlertDialog.Builder(this)
                        .setMessage(getString(R.string.full_profile_dynamic_link_message))
                        .setPositiveButton(getString(R.string.ok)) { di, i ->
                            openDynamicLinkForFullProfile()
                            di.dismiss()
                        }.show()
            }
        }
    }

    private fun openDynamicLinkForFullProfile() {
        // The link carries the title of the stored own sign (idSign), not the sign currently on
        // screen.
        val idSign = sharedPreferences1.getInt("idSign", 0)
        val signStr = App.appInstance!!.arraySignTitles[idSign]
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://m.me/PAGE_ID_PLACEHOLDER?ref=REF_PLACEHOLDER--$signStr")
        startActivity(intent)
    }

    // ------------ ADS
    /** seq */
    private fun loadInterstitialSequential() {
        // Starts from the round-robin position that util reports for ads type 200, without moving
        // that position.
        Log.d(TAG, "ADS: loadInterstitialSequential")

        val adsType = 200
        val roundRobinPosition = util.getStartPositionForAdsWithoutApplyChange(adsType)
        loadInterstitialOnceSDK(roundRobinPosition)
    }

    /**
     * Asks the mediation manager for an interstitial and adds a logging load callback, which is
     * also kept in adLoadCallbacks for removal. isInterstitialLoad is set only when the position
     * lies inside the stored order list; with the order "admob,x", positions 0 and 1 set it and 2
     * does not.
     */
    private fun loadInterstitialOnceSDK(mCurrentPositionOfLoadedSDK: Int) {
        Log.d(TAG, "ADS: loadInterstitialOnceSDK position $mCurrentPositionOfLoadedSDK")

        val flagUseRRforLoad = util.sharedPreferences.getBoolean(getString(R.string.pref_ads_params_round_robin), false)

        val priorityStr = util.sharedPreferences.getString(getString(R.string.pref_ads_params_order_i02), "admob")
        Log.d("myLogs", "hor-883 1 order: $priorityStr")
        Log.d("myLogs", "hor-883 1 order: $mCurrentPositionOfLoadedSDK")
        // Splits the comma list and drops trailing empty entries, so "a,b," gives two entries.
        val priorityArr = priorityStr!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        App.mediationManager.loadInterstitial()
        App.mediationManager.onAdLoadEvent.add(object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) {
                Log.d("myLogs", "hor-883 ad loaded: $type")
            }

            override fun onAdFailedToLoad(type: AdType, error: String?) {
                Log.d("myLogs", "hor-883 ad failed to load: $type $error")
            }
        }.also(adLoadCallbacks::add))

        if (mCurrentPositionOfLoadedSDK < priorityArr.size) {
            Log.d("myLogs", "hor-883 Load current sdk: " + priorityArr[mCurrentPositionOfLoadedSDK])
            isInterstitialLoad = true
        }

    }

    /** concurrent */
    private fun loadInterstitialsConcurrent() {
        // Same load request and callback as the sequential path. Afterwards isInterstitialLoad
        // becomes true if any position of the order list resolves to a non-empty SDK name; a
        // JSONException for one position is logged and the loop goes on.
        Log.d(TAG, "ADS: loadInterstitialsConcurrent")
        val order_str = util.sharedPreferences.getString(getString(R.string.pref_ads_params_order_i02), "admob")
        val order_arr = order_str!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        App.mediationManager.loadInterstitial()
        App.mediationManager.onAdLoadEvent.add(object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) {
                Log.d("myLogs", "hor-883 ad loaded: $type")
            }

            override fun onAdFailedToLoad(type: AdType, error: String?) {
                Log.d("myLogs", "hor-883 ad failed to load: $type $error")
            }
        }.also(adLoadCallbacks::add))

        for (i in order_arr.indices) {

            var ads_name_sdk = ""
            try {
                ads_name_sdk = util.getAdsNameInterstitialSDKByJSONAndPosition(200, i)
                Log.d("myLogs", "hor-883 ads name: $ads_name_sdk")
                if (!TextUtils.isEmpty(ads_name_sdk)) {
                    isInterstitialLoad = true
                }
            } catch (e: JSONException) {
                Timber.e(e)
            }
        }

    }


    private fun loadBannerAds() {
        // Only the sequential banner type, which is also the default, loads a banner; any other
        // stored type leaves the banner area empty.
        Log.d(TAG, "ADS: loadBannerAds")

        val bannerLoadType = sharedPreferences1.getString(getString(R.string.pref_banner_load_b02), getString(R.string.ads_load_type_sequential))

        if (bannerLoadType.equals(getString(R.string.ads_load_type_sequential), ignoreCase = true)) {
            loadBannerSequential(0)
        }


    }

    private fun loadBannerSequential(mPosition: Int) {
        // Picks the SDK position. With round robin on and more than one SDK, it takes the stored
        // last position plus one, wrapping to 0: three SDKs with last 2 gives 3, which wraps to 0,
        // and no stored position (-1) starts at 0. It then adds a new autoloading banner to the
        // bannerView_bottom container.
        Log.d(TAG, "ADS: loadBannerSequential position $mPosition")

        var mPosition = mPosition
        val mIsRR = util.sharedPreferences.getBoolean(getString(R.string.pref_banner_round_robin), false)
        val mIsRRLastPosition = util.sharedPreferences.getInt(getString(R.string.pref_banner_round_robin_last_position_b02), -1)

        val sdkPriority = util.sharedPreferences.getString(getString(R.string.pref_banner_order_b02),
                getString(R.string.ads_params_banner_order_default))
        val pArr = sdkPriority!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val lastIndex = pArr.size
        if (lastIndex > 1) if (mIsRR) {
            var rrPosition = mIsRRLastPosition + 1
            //past the last SDK, start again from the beginning
            if (rrPosition >= lastIndex) rrPosition = 0
            mPosition = rrPosition
        }
        val mCurrentSDK = pArr[mPosition]

        val bannerView = CASBannerView(this, App.mediationManager)
        val lytBanner = findViewById<CASBannerView>(R.id.bannerView_bottom)
        bannerView.setSize(AdSize.BANNER)
        bannerView.setAutoloadEnabled(true)
        lytBanner.addView(bannerView)

    }


    private fun showInterstitialAdsPrepare(isRunFromRoundRobin: Boolean) {
        // Walks the order list from the start position and stops asking once an ad was shown.
        // Round robin takes the start from util, and when nothing showed it retries from 0 while
        // mIterateRobinRound is below the list size. Example: three SDKs and start 1 try 1 and 2
        // (counter 2), then retry 0, 1 and 2 (counter 5), then stop.
        Log.d(TAG, "ADS: showInterstitialAdsPrepare")
        if (flagShowAds) {
            val priorityStr = util.sharedPreferences.getString(getString(R.string.pref_ads_params_order_i02), "admob")
            val priorityArr = priorityStr!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val priorityLength = priorityArr.size

            val flagUseRRforShow = util.sharedPreferences.getBoolean(getString(R.string.pref_ads_params_round_robin), false)

            var startPosition = 0

            if (flagUseRRforShow) {
                if (!isRunFromRoundRobin) {
                    startPosition = util.getStartPositionForAds(200)
                }
            }

            //in the case, if not showed ad
            //and round robin ON begin show ad from position 0
            if (isRunFromRoundRobin) {
                startPosition = 0
            }

            var isAdShowed = false
            var position = startPosition
            while (position < priorityLength) {
                if (!isAdShowed) {
                    isAdShowed = showInterstitialAds(position)

                    if (flagUseRRforShow) mIterateRobinRound++
                }

                position++
            }

            if (!isAdShowed) {
                if (flagUseRRforShow) {
                    if (mIterateRobinRound < priorityLength) {
                        showInterstitialAdsPrepare(true)
                    }
                }
            }
        }
    }

    private fun showInterstitialAds(mPosition: Int): Boolean {
        // Asks the mediation manager to show its interstitial when one is ready; the show and any
        // click are reported through callback.
        Log.d(TAG, "ADS: showInterstitialAds position $mPosition")

        try {
            val adSdkToShow = util.getAdsNameInterstitialSDKByJSONAndPosition(200, mPosition)
            Log.d("myLogs", "hor-883 ads sdk::::::::: $adSdkToShow")
            val mIsAdShowed = false

            if (App.mediationManager.isInterstitialReady()) {
                App.mediationManager.showInterstitial(this, callback)
            }

            TextUtils.isEmpty(adSdkToShow)
            return mIsAdShowed
        } catch (e: JSONException) {
            Timber.e(e)
        }

        return false
    }


    // Premium horoscope --------------

    private fun setHoroscope(mHoroscope: String) {
        // On the premium path, once the day has changed since onCreate, the text passed in is not
        // shown; a new PremiumHoroscope re-checks the texts with a progress dialog listener.
        // Example: created at 23:50 and called at 00:10, today's midnight is after mStartedDate.
        if (isHoroscopePremium) {
            val cal = Calendar.getInstance()
            cal[Calendar.HOUR_OF_DAY] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0
            val now = Date(cal.timeInMillis)
            Log.d("myLogs", "Current date: $now")
            Log.d("myLogs", "Started date: $mStartedDate")
            if (mStartedDate != null) {
                if (now.after(mStartedDate)) {
                    val context: Context = this@HoroscopeActivity

                    val horoscope = PremiumHoroscope(context, "load_type_on_start")
                    val progressDialog = ProgressDialog(context)
                    Log.d("myLogs", "show dialog premium horoscope 1")
                    horoscope.setHoroscopeStateListener(PremiumHoroscopeStateListener(progressDialog, this))
                   val db: SQLiteDatabase = DBHelper.getInstance(context).writableDatabase!!
                    horoscope.checkHoroscope(db, sharedPreferences1)
                } else {
                    showHoroscope(mHoroscope)
                }
            } else {
                showHoroscope(mHoroscope)
            }
        } else {
            showHoroscope(mHoroscope)
        }
    }

     fun showHoroscope(mHoroscope: String) {
        // Re-enables sign and friend clicks. Premium text is split one sentence per line: " . "
        // becomes a space, then ". " a line break, so "A. B . C" becomes "A.\nB C"; three line
        // breaks are added when a cookie exists. On the free path, outside category 7, only an
        // empty text gets the not-exist handling.
        flagAllowNextSign = true

        val premium = App.appInstance!!.premiumAds
        val withoutAds = BillingUtil.isSubscriptionNoAdsAvailable(this)
        Log.d(TAG, "isPremium $premium")
        Log.d(TAG, "isSubscriptionNoAdsAvailable $withoutAds")
        if (isHoroscopePremium) {

            //format text to show line by line

            val mHoroscopeText = mHoroscope.replace(" . ", " ").replace(". ", ".\n")
            viewBinding.textPreparing.text = mHoroscopeText
            if (isFortuneCookieAvailable) {
                val mFortuneCookieText = "$mHoroscopeText\n\n\n"
                viewBinding.textPreparing.text = mFortuneCookieText
            }
            showAreaWithNotify()
            Log.d("myLogs", "hor-1127 set 3")

        } else if (mCategory != 7) {
            if (isFortuneCookieAvailable) {
                Log.d("myLogs", "hor-1127 set 2")
                if (TextUtils.isEmpty(mHoroscope)) {
                    setSettingsForNotExistHoroscope()
                }
            } else if (TextUtils.isEmpty(mHoroscope)) {
                setSettingsForNotExistHoroscope()
            }
        }

    }

    private fun updateUIpartHoroscop(strType: String) {
        // Only the "read" type logs, as SELECT_CONTENT with read-love, read-finance or
        // read-general; premium users and other categories log nothing.
        if (!isHoroscopePremium) {
            if (mCategory == 1) {
                if (strType == "read") {
                    val params = Bundle()
                    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Read")
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "read-love")
                    params.putString("uid", mPrefUid)
                    if (mFirebaseAnalytics != null) mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
                }
            } else if (mCategory == 2) {
                if (strType == "read") {
                    val params = Bundle()
                    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Read")
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "read-finance")
                    params.putString("uid", mPrefUid)
                    if (mFirebaseAnalytics != null) mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
                }

            } else if (mCategory == 3) {
                if (strType == "read") {
                    val params = Bundle()
                    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Read")
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "read-general")
                    params.putString("uid", mPrefUid)
                    if (mFirebaseAnalytics != null) mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
                }
            }
        }

    }

    private fun prepareBuySubscriptionNoAds2() {
        // Builds a new client on each request, replacing any earlier one, and connects to ask the
        // store for the no-ads product.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()
        connectClient()
    }

    private fun connectClient() {
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Query for one subscription product. The first result fills the dialog, and
                    // an empty result shows nothing.
                    val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().run {
                        setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("product_id_example")
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                        ))

                    }.build()

                    billingClient!!.queryProductDetailsAsync(queryProductDetailsParams) {
                            billingResult,
                            productDetailsList ->
                        // The store's product fills the no-ads dialog, whose button buys it.
                        val productDetails = productDetailsList.firstOrNull()
                        if (productDetails != null) {
                            // runOnUiThread moves the dialog onto the main thread, whichever
                            // thread the store callback comes on.
                            runOnUiThread {
                                showDialogNoAds(productDetails.productId, productDetails.name, productDetails.description)
                            }
                        }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    private fun showDialogNoAds(sku: String, title: String, description: String) {
        // Dialog filled from the store's title and description. Subscribe dismisses it and starts
        // the purchase of the same product id; the close image only dismisses it.
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dialog_buy_no_ads, null)
        builder.setView(view)

        val tvTitle = view.findViewById<TextView>(R.id.textTitle)
        val tvDescription = view.findViewById<TextView>(R.id.textDescription)
        val btnSendDataToGenerating = view.findViewById<Button>(R.id.btnSubscribe)
        val imageClose = view.findViewById<ImageView>(R.id.imageClose)

        tvTitle.text = title
        tvDescription.text = description
        val alert = builder.create()
        alert.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!isFinishing) {
            alert.show()
        }

        alert.setOnDismissListener { }

        btnSendDataToGenerating.setOnClickListener {
            alert.dismiss()
            buySubscription(sku)
        }
        imageClose.setOnClickListener { alert.dismiss() }
    }



    /**
     * Shows dialog with rating bar and feedback form.
     */
    private fun showDialogForRateApp() {
        // Logs the display, then shows a non-cancelable rating dialog with threshold 4. Feedback
        // submitted by a signed-in user is written under reviews/<uid>, and setValue replaces any
        // earlier review from that user. Empty feedback, or no signed-in user, stores nothing.
        val bundle = Bundle()
        mFirebaseAnalytics?.logEvent("bi_feedback_display", bundle)

        val ratingDialog: RatingDialog
        val builder: RatingDialog.Builder = RatingDialog.Builder(this)
            .threshold(4f)
            .title(getString(R.string.rating_bar_title))
            .formTitle(getString(R.string.rating_bar_feedback))
            .formHint(getString(R.string.rating_bar_feedback_description))
            .negativeButtonText(getString(R.string.rating_bar_never))
            .positiveButtonText(getString(R.string.rating_bar_maybe_later))
            .formCancelText(getString(R.string.rating_bar_cancel))
            .formSubmitText(getString(R.string.rating_bar_submit))
            .onRatingBarFormSumbit(object : RatingDialog.Builder.RatingDialogFormListener {
                override fun onFormSubmitted(feedback: String) {
                    val bundle = Bundle()
                    mFirebaseAnalytics?.logEvent("ui_feedback_send_button", bundle)

                    if (!TextUtils.isEmpty(feedback)) {
                        val user = FirebaseAuth.getInstance().currentUser

                        if (user != null) {
                            val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(Date())
                            val review = Review()
                            review.date = date
                            review.review = feedback

                            val mDatabase = FirebaseDatabase.getInstance().reference

                            mDatabase.child("reviews").child(user.uid).setValue(review)
                        }
                    }
                }
            })

        ratingDialog = builder.build()
        ratingDialog.setCancelable(false)
        if (!isFinishing) {
            ratingDialog.show()
        }
    }

    /** Loads the user's questionnaire data for an astrology order e-mail.
     * @param type name of card.
     */
    private fun getUserQuestionnaireDataForEmail(type: String, sku: String, astrologerId: Int) {
        // Collects what an order e-mail needs: the order address from the natal chart or calendar
        // configuration (empty otherwise), and the user's name and e-mail. When the display name
        // is empty, the provider profiles are scanned and the last non-empty name and e-mail win.
        // Nothing is loaded without a signed-in user.
        val mAstrology = ServicesUtil.getAstrologyObject(sharedPreferences1, this)

        var email = ""

        if (type.equals("natal_chart", ignoreCase = true)) {
            if (mAstrology != null) {
                if (mAstrology.natalChart != null) {
                    email = mAstrology.natalChart!!.orderEmail ?: ""
                }
            }
        } else if (type.equals("calendar", ignoreCase = true)) {
            if (mAstrology != null) {
                if (mAstrology.calendar != null) {
                    email = mAstrology.calendar!!.orderEmail ?: ""
                }
            }
        }

        val currentUser = FirebaseAuth.getInstance().currentUser
        if (currentUser != null) {
            var userName: String? = currentUser.displayName
            var userEmail: String? = currentUser.email

            if (TextUtils.isEmpty(userName)) {
                for (profile in currentUser.providerData) {
                    if (!TextUtils.isEmpty(profile.email)) {
                        userEmail = profile.email
                    }

                    if (!TextUtils.isEmpty(profile.displayName)) {
                        userName = profile.displayName
                    }
                }
            }
            Log.d("myLogs", "hor-1411 uid: " + currentUser.uid)
            FirestoreUtil.getOwnQuestionnaireData(QuestionnaireEmailDataLoader(type, currentUser.uid, userName ?: "", userEmail ?: "", email, this), sku, astrologerId)
        }
    }

    internal fun sendAstrologyOrderEmail(jsonBody: JSONObject) {
        // Posts the order JSON with Volley, uncached and tagged "astrology_order" in the app's
        // queue; a JsonObjectRequest with a body is sent as a POST. The response and any error are
        // only logged.
        Log.d("myLogs", "hor-1411 json data: $jsonBody")
        //NOTE: For Release use prod
        var url = "https://functions.example/orderProcessing"

        if ("prod".equals("dev", ignoreCase = true)) {
            //NOTE: For Debug use dev
            url = "https://functions-dev.example/orderProcessing"
        }

        val jsObjRequest = JsonObjectRequest(
            url, jsonBody,
            Response.Listener { response ->
                Log.d("myLogs", "hor-1411 response 1: $response")
                if (response != null) {
                    Log.d("myLogs", "hor-1411 response: $response")
                }
            },
            Response.ErrorListener { error ->
                Log.d("myLogs", "hor-1411 response 3: " + error.message)
                Log.d("myLogs", "Response error: " + error.message)
            })

        jsObjRequest.setShouldCache(false)
        App.appInstance!!.addToRequestQueue(jsObjRequest, "astrology_order")
    }

    /** Swipe to the right: moves one day back (tomorrow to today, today to yesterday).
     */
    internal fun swipeToRight() {
        // Ignored while the cookie is open or without day navigation. Only the day type, date key
        // and title move, through the open*Horoscope methods.
        if (!isFortuneCookieReadingNow && isAvailableDayNavigation()) {
            if (mTypeHoroscopeDate.equals("horoscope_today", ignoreCase = true)) {
                openYesterdayHoroscope()
            } else if (mTypeHoroscopeDate.equals("horoscope_tomorrow", ignoreCase = true)) {
                openTodayHoroscope()
            }
        }
    }

    /** Swipe to the left: moves one day forward (yesterday to today, today to tomorrow).
     */
    internal fun swipeToLeft() {
        // Same guards as swipeToRight; from tomorrow there is no later day to move to.
        if (!isFortuneCookieReadingNow && isAvailableDayNavigation()) {
            if (mTypeHoroscopeDate.equals("horoscope_yesterday", ignoreCase = true)) {
                openTodayHoroscope()
            } else if (mTypeHoroscopeDate.equals("horoscope_today", ignoreCase = true)) {
                openTomorrowHoroscope()
            }
        }
    }



    /** Checks whether a fortune cookie has been generated for today.
     * @return FALSE if fortune cookie is not generated, TRUE if it is available.
     */
    private fun isFortuneCookieAvailable(): Boolean {
        // True when the database holds a cookie for today's yyyy-MM-dd key, whether it has been
        // read or not.
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val date = formatter.format(Date())

        return DBHelper.getInstance(this).isFortuneCookieGeneratedForSpecificDate(date)
    }


    private fun logEventNotificationCheckbox() {
        // Reports the three plain flags (general, finance, love) as "on" or "off", each defaulting
        // to on; the today flags are not part of the event.
        val generalNotificationCheckbox = sharedPreferences1.getBoolean(getString(R.string.pref_is_notification_enable_general), true)
        val financeNotificationCheckbox = sharedPreferences1.getBoolean(getString(R.string.pref_is_notification_enable_finance), true)
        val loveNotificationCheckbox = sharedPreferences1.getBoolean(getString(R.string.pref_is_notification_enable_love), true)
        var generalNotification: String
        var financeNotification: String
        var loveNotification: String
        if (generalNotificationCheckbox) {
            generalNotification = "on"
        } else {
            generalNotification = "off"
        }
        if (financeNotificationCheckbox) {
            financeNotification = "on"
        } else {
            financeNotification = "off"
        }
        if (loveNotificationCheckbox) {
            loveNotification = "on"
        } else {
            loveNotification = "off"
        }
        val bundle = Bundle()
        bundle.putString("general", generalNotification)
        bundle.putString("money", financeNotification)
        bundle.putString("love", loveNotification)
        mFirebaseAnalytics?.logEvent("ui_notifications_checkbox", bundle)
    }



    /**
     * Called by a page when the user picks another category. It stores the key, maps it to 3, 2 or
     * 1 and remembers that as the category to return to, then retitles by tab: 1 yesterday, 2
     * today, 3 tomorrow, 4 weekly, the cookie position, 5 monthly. The cookie position is checked
     * before 5, so it wins if the two coincide. Finally the icon and the pages refresh.
     */
    override fun onChangeCategory(category: String) {
        mCurrentCategory = category

        sharedPreferences1.edit().putString(getString(R.string.pref_current_category), mCurrentCategory).apply()

        if (category.equals(getString(R.string.pref_category_general), ignoreCase = true)) {
            mCategory = 3
            mCategoryLastHoroscope = 3
        } else if (category.equals(getString(R.string.pref_category_money), ignoreCase = true)) {
            mCategory = 2
            mCategoryLastHoroscope = 2
        } else if (category.equals(getString(R.string.pref_category_love), ignoreCase = true)) {
            mCategory = 1
            mCategoryLastHoroscope = 1
        }

        val mAstrology: Astrology? = ServicesUtil.getAstrologyObject(sharedPreferences1, this)
        val currentTabPosition = viewBinding.tabLayout.selectedTabPosition
        if (currentTabPosition == 1) {
            setHoroscopeTitleAsDate("horoscope_yesterday")
        } else if (currentTabPosition == 2) {
            setHoroscopeTitleAsDate("horoscope_today")
        } else if (currentTabPosition == 3) {
            setHoroscopeTitleAsDate("horoscope_tomorrow")
        } else if (currentTabPosition == 4) {
            viewBinding.textTitleHoroscope.text = getString(R.string.title_horoscope_weekly)
        } else if (currentTabPosition == TabsUtil.getFortuneCookiesPosition(mAstrology, mProviderId)) {
            viewBinding.textTitleHoroscope.text = getString(R.string.title_horoscope_fortune_cookies)
        } else if (currentTabPosition == 5) {
            viewBinding.textTitleHoroscope.text = getString(R.string.title_horoscope_monthly)
        }

        showNotificationIconsForHoroscope()

        viewBinding.viewPager.adapter?.notifyDataSetChanged()
    }

    override fun onNatalChartSelected() {
        // Jumps to tab 6, the natal chart's index in the English day-navigation layout, when an
        // astrology configuration exists.
        val mAstrology = ServicesUtil.getAstrologyObject(sharedPreferences1, this)

        if (mAstrology != null) {
            viewBinding.viewPager.setCurrentItem(6, true)
        }
    }

    override fun onCalendarSelected() {
        // Jumps to the calendar page at the position TabsUtil computes from the configuration.
        val mAstrology = ServicesUtil.getAstrologyObject(sharedPreferences1, this)

        if (mAstrology != null) {
            viewBinding.viewPager.setCurrentItem(TabsUtil.getCalendarPosition(mAstrology), true)
        }
    }

    override fun onUserDataLoad(friend: Friend?) {
        // Receives the user's own entry, or null. With null and a signed-in user it builds an
        // entry named with the my_horoscope string for the stored sign, using the saved picture
        // path, else the account photo of a non-anonymous user, else a default image. Then come
        // the placeholders, a new adapter, the pager with its tab listener, and the friends
        // listener.
        var friend = friend
        if (friend == null) {
            val user = FirebaseAuth.getInstance().currentUser
            if(user != null){
                val mUserPicturePath = sharedPreferences1.getString(getString(R.string.pref_own_user_picture_path), "")
                val zodiacSign = App.appInstance!!.arraySignTitles[mSignId]
                friend = Friend()
                friend.name = getString(R.string.my_horoscope)
                friend.zodiacSign = zodiacSign
                friend.typeFriend = "real"
                friend.isVisible = true
                if (!TextUtils.isEmpty(mUserPicturePath)) {
                    friend.imagePath = mUserPicturePath
                } else if (!user.isAnonymous && user.photoUrl != null) {
                    friend.imageUrl = user.photoUrl.toString()
                } else {
                    friend.imageUrl = "http://images.example/default_image.jpg"
                }
            }
        }
        if (friend != null) {
            arrayListFriends.add(friend)
        }


        //Add friends
        addVirtualFriends( "face", Constants.COUNT_FRIENDS_DEFAULT)

        // A new adapter, so the row shows the rebuilt list with the current sign applied.
        recyclerListAdapterFriends = RecyclerListAdapterFriends(this@HoroscopeActivity, arrayListFriends)
        recyclerListAdapterFriends!!.setOnFriendChoose(this)
        viewBinding.recyclerViewFriends.setAdapter(recyclerListAdapterFriends)
        if (recyclerListAdapterFriends!!.getItemCount() > 0) {
            recyclerListAdapterFriends!!.setSign(mCurrentSignId)
            recyclerListAdapterFriends!!.notifyDataSetChanged()
        }

        //ViewPager
        viewPagerAdapter = setUpViewPager(viewBinding.viewPager)
        // Keeps every page alive: with ten tabs, nine offscreen pages are retained, so switching
        // tabs never recreates a page.
        viewBinding.viewPager.setOffscreenPageLimit(viewPagerAdapter!!.getCount() -1)
        viewBinding.tabLayout.setupWithViewPager(viewBinding.viewPager)
        // Runs on every tab change, including those made by code. It updates the category, day
        // type, title and button visibility for the new tab and refreshes the notify icon; only
        // changes made by the user may show or load an interstitial.
        viewBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if(isAvailableDayNavigation()){
                    if(mLanguageValue.equals("en", ignoreCase = true)){
                        // English with day navigation: tab 0 is Compatibility, whose title comes
                        // from the fragment, and the notify and share buttons are hidden there.
                        if(viewBinding.tabLayout.selectedTabPosition == 0){
                            //click on title Compatibility. we update title to last Compatibility on click
                            val f = viewPagerAdapter!!.getItem(0)
                            if(f is CompatibilityFragment){
                                Log.d("myLogs", "hor-1299 update title");
                                val spanned = f.title

                                setCustomTitleHoroscope(spanned)
                            }
                            else{
                                Log.d("myLogs", "hor-1299 not update title");
                            }

                            viewBinding.imgBtnNotify.visibility = View.GONE
                            viewBinding.imgBtnShare.visibility = View.GONE
                        }
                        else{
                            //get last active horoscope...
                            viewBinding.imgBtnShare.visibility = View.VISIBLE

                            // Which indices belong to chat, calendar and the natal chart depends
                            // on which services are active, so each combination has its own
                            // branch. Entering the cookie tab saves the current category before
                            // switching to 7, and any horoscope tab restores it.
                            val astrology = ServicesUtil.getAstrologyObject(sharedPreferences1, this@HoroscopeActivity)
                            if (astrology?.natalChart?.active == true) {
                                if (astrology?.calendar?.active == true) {
                                    if (astrology?.chat?.active == true) {
                                        // All three services active: the cookie tab switches to
                                        // category 7, while the chat, calendar and natal chart
                                        // tabs hide notify and share and log their configured
                                        // event name, or "NaN" when there is none.
                                        if (viewBinding.tabLayout.selectedTabPosition == TabsUtil.getFortuneCookiesPosition(astrology, mProviderId)) {
                                            viewBinding.imgBtnNotify.visibility = View.VISIBLE

                                            //save latest category
                                            mCategoryLastHoroscope = mCategory
                                            mCurrentCategoryLastHoroscope = mCurrentCategory

                                            mCategory = 7
                                            mCurrentCategory = getString(R.string.pref_category_fortune_cookies)
                                            viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_fortune_cookies))
                                        } else if (viewBinding.tabLayout.selectedTabPosition == TabsUtil.getChatPosition(astrology)) {
                                            viewBinding.imgBtnNotify.visibility = View.GONE
                                            viewBinding.imgBtnShare.visibility = View.GONE
                                            viewBinding.textTitleHoroscope.setText(getString(R.string.chat))

                                            val bundleEvent = Bundle()
                                            if (mFirebaseAnalytics != null) {
                                                mFirebaseAnalytics!!.logEvent(if (astrology?.chat?.uiEventName != null) astrology?.chat?.uiEventName!! else "NaN", bundleEvent)
                                            }
                                        } else if (viewBinding.tabLayout.getSelectedTabPosition() == TabsUtil.getCalendarPosition(astrology)) {
                                            viewBinding.imgBtnNotify.visibility = View.GONE
                                            viewBinding.imgBtnShare.visibility = View.GONE
                                            viewBinding.textTitleHoroscope.setText(getString(R.string.calendar))

                                            val bundleEvent = Bundle()
                                            if (mFirebaseAnalytics != null) {
                                                mFirebaseAnalytics!!.logEvent(if (astrology?.calendar?.uiEventName != null) astrology?.calendar?.uiEventName!! else "NaN", bundleEvent)
                                            }
                                        } else if (viewBinding.tabLayout.getSelectedTabPosition() == 6) {
                                            viewBinding.imgBtnNotify.visibility = View.GONE
                                            viewBinding.imgBtnShare.visibility = View.GONE
                                            viewBinding.textTitleHoroscope.setText(getString(R.string.natal_chart))

                                            val bundleEvent = Bundle()
                                            if (mFirebaseAnalytics != null) {
                                                mFirebaseAnalytics!!.logEvent(if (astrology?.natalChart?.uiEventName != null) astrology?.natalChart?.uiEventName!! else "NaN", bundleEvent)
                                            }
                                        } else {
                                            // Back on a horoscope tab: restore the saved category
                                            // (0 means general), then set the day type and title;
                                            // yesterday and weekly hide the notify button.
                                            if (mCategoryLastHoroscope > 0) {
                                                mCategory = mCategoryLastHoroscope
                                                when (mCategory) {
                                                    1 -> mCurrentCategory = getString(R.string.pref_category_love)
                                                    2 -> mCurrentCategory = getString(R.string.pref_category_money)
                                                    3 -> mCurrentCategory = getString(R.string.pref_category_general)
                                                }
                                            } else {
                                                mCategory = 3
                                                mCurrentCategory = getString(R.string.pref_category_general)
                                            }

                                            when (viewBinding.tabLayout.selectedTabPosition) {
                                                1 -> {
                                                    viewBinding.imgBtnNotify.visibility = View.GONE
                                                    mTypeHoroscopeDate = "horoscope_yesterday"
                                                    setHoroscopeTitleAsDate("horoscope_yesterday")
                                                }
                                                2 -> {
                                                    viewBinding.imgBtnNotify.visibility = View.VISIBLE
                                                    mTypeHoroscopeDate = "horoscope_today"
                                                    setHoroscopeTitleAsDate("horoscope_today")
                                                }
                                                3 -> {
                                                    viewBinding.imgBtnNotify.visibility = View.VISIBLE
                                                    mTypeHoroscopeDate = "horoscope_tomorrow"
                                                    setHoroscopeTitleAsDate("horoscope_tomorrow")
                                                }
                                                4 -> {
                                                    viewBinding.imgBtnNotify.visibility = View.GONE
                                                    viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_weekly))
                                                }
                                            }
                                        }
                                    } else {
                                        // Chat inactive: only the cookie tab is handled apart;
                                        // every tab that falls through restores the category and
                                        // the day as above.
                                        if (viewBinding.tabLayout.selectedTabPosition == TabsUtil.getFortuneCookiesPosition(astrology, mProviderId)) {
                                            viewBinding.imgBtnNotify.visibility = View.VISIBLE

                                            //save latest category
                                            mCategoryLastHoroscope = mCategory
                                            mCurrentCategoryLastHoroscope = mCurrentCategory

                                            mCategory = 7
                                            mCurrentCategory = getString(R.string.pref_category_fortune_cookies)
                                            viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_fortune_cookies))
                                        } else {
                                            if (mCategoryLastHoroscope > 0) {
                                                mCategory = mCategoryLastHoroscope
                                                when (mCategory) {
                                                    1 -> mCurrentCategory = getString(R.string.pref_category_love)
                                                    2 -> mCurrentCategory = getString(R.string.pref_category_money)
                                                    3 -> mCurrentCategory = getString(R.string.pref_category_general)
                                                }
                                            } else {
                                                mCategory = 3
                                                mCurrentCategory = getString(R.string.pref_category_general)
                                            }

                                            when (viewBinding.tabLayout.selectedTabPosition) {
                                                1 -> {
                                                    viewBinding.imgBtnNotify.visibility = View.GONE
                                                    mTypeHoroscopeDate = "horoscope_yesterday"
                                                    setHoroscopeTitleAsDate("horoscope_yesterday")
                                                }
                                                2 -> {
                                                    viewBinding.imgBtnNotify.visibility = View.VISIBLE
                                                    mTypeHoroscopeDate = "horoscope_today"
                                                    setHoroscopeTitleAsDate("horoscope_today")
                                                }
                                                3 -> {
                                                    viewBinding.imgBtnNotify.visibility = View.VISIBLE
                                                    mTypeHoroscopeDate = "horoscope_tomorrow"
                                                    setHoroscopeTitleAsDate("horoscope_tomorrow")
                                                }
                                                4 -> {
                                                    viewBinding.imgBtnNotify.visibility = View.GONE
                                                    viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_weekly))
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Calendar inactive: the same split between the cookie tab and
                                    // the horoscope tabs.
                                    if (viewBinding.tabLayout.selectedTabPosition == TabsUtil.getFortuneCookiesPosition(astrology, mProviderId)) {
                                        viewBinding.imgBtnNotify.visibility = View.VISIBLE

                                        //save latest category
                                        mCategoryLastHoroscope = mCategory
                                        mCurrentCategoryLastHoroscope = mCurrentCategory

                                        mCategory = 7
                                        mCurrentCategory = getString(R.string.pref_category_fortune_cookies)
                                        viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_fortune_cookies))
                                    } else {
                                        if (mCategoryLastHoroscope > 0) {
                                            mCategory = mCategoryLastHoroscope
                                            when (mCategory) {
                                                1 -> mCurrentCategory = getString(R.string.pref_category_love)
                                                2 -> mCurrentCategory = getString(R.string.pref_category_money)
                                                3 -> mCurrentCategory = getString(R.string.pref_category_general)
                                            }
                                        } else {
                                            mCategory = 3
                                            mCurrentCategory = getString(R.string.pref_category_general)
                                        }

                                        when (viewBinding.tabLayout.selectedTabPosition) {
                                            1 -> {
                                                viewBinding.imgBtnNotify.visibility = View.GONE
                                                mTypeHoroscopeDate = "horoscope_yesterday"
                                                setHoroscopeTitleAsDate("horoscope_yesterday")
                                            }
                                            2 -> {
                                                viewBinding.imgBtnNotify.visibility = View.VISIBLE
                                                mTypeHoroscopeDate = "horoscope_today"
                                                setHoroscopeTitleAsDate("horoscope_today")
                                            }
                                            3 -> {
                                                viewBinding.imgBtnNotify.visibility = View.VISIBLE
                                                mTypeHoroscopeDate = "horoscope_tomorrow"
                                                setHoroscopeTitleAsDate("horoscope_tomorrow")
                                            }
                                            4 -> {
                                                viewBinding.imgBtnNotify.visibility = View.GONE
                                                viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_weekly))
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Natal chart inactive or no configuration: the same split again.
                                if (viewBinding.tabLayout.selectedTabPosition == TabsUtil.getFortuneCookiesPosition(astrology, mProviderId)) {
                                    viewBinding.imgBtnNotify.visibility = View.VISIBLE

                                    //save latest category
                                    mCategoryLastHoroscope = mCategory
                                    mCurrentCategoryLastHoroscope = mCurrentCategory

                                    mCategory = 7
                                    mCurrentCategory = getString(R.string.pref_category_fortune_cookies)
                                    viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_fortune_cookies))
                                } else {
                                    if (mCategoryLastHoroscope > 0) {
                                        mCategory = mCategoryLastHoroscope
                                        when (mCategory) {
                                            1 -> mCurrentCategory = getString(R.string.pref_category_love)
                                            2 -> mCurrentCategory = getString(R.string.pref_category_money)
                                            3 -> mCurrentCategory = getString(R.string.pref_category_general)
                                        }
                                    } else {
                                        mCategory = 3
                                        mCurrentCategory = getString(R.string.pref_category_general)
                                    }

                                    when (viewBinding.tabLayout.selectedTabPosition) {
                                        1 -> {
                                            viewBinding.imgBtnNotify.visibility = View.GONE
                                            mTypeHoroscopeDate = "horoscope_yesterday"
                                            setHoroscopeTitleAsDate("horoscope_yesterday")
                                        }
                                        2 -> {
                                            viewBinding.imgBtnNotify.visibility = View.VISIBLE
                                            mTypeHoroscopeDate = "horoscope_today"
                                            setHoroscopeTitleAsDate("horoscope_today")
                                        }
                                        3 -> {
                                            viewBinding.imgBtnNotify.visibility = View.VISIBLE
                                            mTypeHoroscopeDate = "horoscope_tomorrow"
                                            setHoroscopeTitleAsDate("horoscope_tomorrow")
                                        }
                                        4 -> {
                                            viewBinding.imgBtnNotify.visibility = View.GONE
                                            viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_weekly))
                                        }
                                    }
                                }
                            }
                        }

                    }
                    else{
                        // Day navigation in other languages has no Compatibility tab, so tabs 0, 1
                        // and 2 are yesterday, today and tomorrow.
                        if (mCategoryLastHoroscope > 0) {
                            mCategory = mCategoryLastHoroscope
                            when (mCategory) {
                                1 -> mCurrentCategory = getString(R.string.pref_category_love)
                                2 -> mCurrentCategory = getString(R.string.pref_category_money)
                                3 -> mCurrentCategory = getString(R.string.pref_category_general)
                            }
                        } else {
                            mCategory = 3
                            mCurrentCategory = getString(R.string.pref_category_general)
                        }

                        when (viewBinding.tabLayout.selectedTabPosition) {
                            0 -> {
                                mTypeHoroscopeDate = "horoscope_yesterday"
                                setHoroscopeTitleAsDate("horoscope_yesterday")
                            }
                            1 -> {
                                mTypeHoroscopeDate = "horoscope_today"
                                setHoroscopeTitleAsDate("horoscope_today")
                            }
                            2 -> {
                                mTypeHoroscopeDate = "horoscope_tomorrow"
                                setHoroscopeTitleAsDate("horoscope_tomorrow")
                            }
                        }
                    }
                }
                else if(mLanguageValue.equals("en", ignoreCase = true)){
                    // English without day navigation: tab 0 is Today, which restores the saved
                    // category, and tab 1 is the fortune cookie.
                    if(viewBinding.tabLayout.selectedTabPosition == 0){
                        //get last active horoscope...
                        if (mCategoryLastHoroscope > 0) {
                            mCategory = mCategoryLastHoroscope
                            when (mCategory) {
                                1 -> mCurrentCategory = getString(R.string.pref_category_love)
                                2 -> mCurrentCategory = getString(R.string.pref_category_money)
                                3 -> mCurrentCategory = getString(R.string.pref_category_general)
                            }
                        } else {
                            mCategory = 3
                            mCurrentCategory = getString(R.string.pref_category_general)
                        }

                        mTypeHoroscopeDate = "horoscope_today"
                        setHoroscopeTitleAsDate("horoscope_today")

                    } else if(viewBinding.tabLayout.selectedTabPosition == 1){
                        viewBinding.imgBtnNotify.visibility = View.VISIBLE

                        //save latest category
                        mCategoryLastHoroscope = mCategory
                        mCurrentCategoryLastHoroscope = mCurrentCategory

                        mCategory = 7
                        mCurrentCategory = getString(R.string.pref_category_fortune_cookies)
                        viewBinding.textTitleHoroscope.setText(getString(R.string.title_horoscope_fortune_cookies))

                    }

                }
                else{
                    // Other languages without day navigation only have Today.
                    mTypeHoroscopeDate = "horoscope_today"
                    setHoroscopeTitleAsDate("horoscope_today")
                }

                showNotificationIconsForHoroscope()

                // Ads only follow tab changes made by the user: one is shown when util says it is
                // due, and a load starts if none has started yet.
                if (!isOnlyInitPageAdapterWithoutPosition) {

                    if (util.isNeedShowAds()) {
                        showInterstitialAdsPrepare(false)
                    }
                    if (!isInterstitialLoad) {
                        loadInterstitials()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })


        // When the network was flagged as slow, the flag is cleared, Firestore's network is
        // re-enabled, and the listener is attached once that completes.
        if (sharedPreferences1.getBoolean(getString(R.string.pref_is_network_slow), false)) {
            sharedPreferences1.edit().putBoolean(getString(R.string.pref_is_network_slow), false).apply()
            FirebaseFirestore.getInstance().enableNetwork().addOnCompleteListener { task -> setRealtimeUpdateFriendsListener() }
        } else {
            setRealtimeUpdateFriendsListener()
        }
    }

	private fun setUserDataForFriends() {
		// Clearing first keeps a repeated call from listing the own entry twice; the activity
		// passes itself to FirestoreUtil as the OnUserDataLoad listener.
		arrayListFriends.clear()
		FirestoreUtil.getOwnUserData(this)

	}

	override fun onFriendDataLoad(friend: Friend?, isLastFriend: Boolean, countFriends: Int) {

		// Puts the friend in the slot of the first virtual placeholder; when no placeholder is
		// left the friend is not added. isLastFriend and countFriends are only logged.
		if (friend != null) {
			Log.d("myLogs", "hor-1291 is last friend: $isLastFriend")
			Log.d("myLogs", "hor-1291 count friends: $countFriends")

			//replace the first virtual placeholder with the loaded friend
			for (i in 0 until arrayListFriends.size) {
				val listedFriend = arrayListFriends[i]
				if (listedFriend.typeFriend.equals("virtual", ignoreCase = true)) {
					arrayListFriends.set(i, friend)
					break

				}
			}

			// itemCount!! relies on the adapter that exists from onCreate on.
			if (recyclerListAdapterFriends?.itemCount!! > 0) {
				recyclerListAdapterFriends?.setSign(mCurrentSignId)
				recyclerListAdapterFriends?.notifyDataSetChanged()
			}

			return
		}

	}

	/*recyclerListAdapter Item Click Event*/
	override fun onChooseFriend(position: Int, isDoubleClick: Boolean) {

		// Index 0 is the own entry when it is real. Tapping it while its sign is already selected
		// opens MainActivity; otherwise it selects that sign. Example: own sign Leo with Leo shown
		// opens MainActivity, and with Aries shown the screen switches to Leo.
		if (position == 0) {
			if (arrayListFriends.size > 0 && arrayListFriends[0].typeFriend.equals("real", ignoreCase = true)) {
				val id: Int = UtilSign.getSignIdByName(arrayListFriends[0].zodiacSign)
				if (id == recyclerListAdapterFriends!!.sign) {
					startActivity(Intent(this, MainActivity::class.java))
				} else {
					recyclerViewFriendsItemClickEvent(position)
				}
			} else {
				recyclerViewFriendsItemClickEvent(position)
			}
		} else {
			recyclerViewFriendsItemClickEvent(position)
		}
	}

	private fun setRealtimeUpdateFriendsListener() {
		// Listens to documents in "friends" whose uid_host is this user's uid. Firestore reports
		// every existing document as ADDED in the first snapshot, so each existing and each new
		// friend is fetched; modifications and removals are ignored. Without a signed-in user
		// nothing is attached.
		val auth = FirebaseAuth.getInstance()
		val currentUser = auth.currentUser;
		if (currentUser != null) {
			val db = FirebaseFirestore.getInstance()
			val ref = db.collection("friends")
			val query = ref.whereEqualTo("uid_host", currentUser.uid)
			registrationFriendsListener = query.addSnapshotListener { snapshot, e ->
				if (e != null) {
					Log.w("myLogs", "Listen failed.", e)
					return@addSnapshotListener
				}
				if (snapshot != null) {
					for (dc in snapshot.documentChanges) {
						when (dc.type) {
							DocumentChange.Type.ADDED -> {
								val dataFriend: Map<String, Any> = dc.document.data
								FirestoreUtil.getFriendUserData(dataFriend["uid_friend"] as String?, false,0, this);
							}
							else -> {}
						}
					}
				}
			}
		}
	}

	private fun setUpToken() {
		// Registers the Firebase instance id token once the task succeeds; a failed task is not
		// handled here.
		val instanceIdResultTask = FirebaseInstanceId.getInstance().instanceId
		instanceIdResultTask.addOnSuccessListener { instanceIdResult ->
			val token = instanceIdResult.token
			TokenFCMUtil.registerToken(this@HoroscopeActivity, token)
		}
	}

	override fun onBuySku(sku: String, astrologerId: Int) {
		// Stores the astrologer before the purchase starts, because onPurchaseCompleted reads the
		// field when the store answers.
		this.astrologerId = astrologerId
		buyInapp(sku)
	}

	private fun buySubscription(mItemSKU: String) {
		launchBillingFlow(mItemSKU, BillingClient.ProductType.SUBS)
	}

	private fun buyInapp(mItemSKU: String) {
		launchBillingFlow(mItemSKU, BillingClient.ProductType.INAPP)
	}

	/**
	 * Asks the store for the product and opens its purchase screen. The store answers through
	 * purchasesUpdatedListener; when it is not there (setup not OK) nothing is bought.
	 */
	private fun launchBillingFlow(sku: String, productType: String) {
		// Reuses the client built for the no-ads dialog when there is one; either way, purchase
		// results go to purchasesUpdatedListener.
		if (billingClient == null) {
			billingClient = BillingClient.newBuilder(this)
				.setListener(purchasesUpdatedListener)
				.enablePendingPurchases()
				.build()
		}
		val client = billingClient!!
		// Connects on every call and only then queries the product; a setup result other than OK
		// ends the flow without a message.
		client.startConnection(object : BillingClientStateListener {
			override fun onBillingSetupFinished(billingResult: BillingResult) {
				if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
				val params = QueryProductDetailsParams.newBuilder()
					.setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
						.setProductId(sku)
						.setProductType(productType)
						.build()))
					.build()
				// An empty product list ends the flow without a purchase screen.
				client.queryProductDetailsAsync(params) { _, productDetailsList ->
					val productDetails = productDetailsList.firstOrNull() ?: return@queryProductDetailsAsync
					// Only subscriptions carry offer details; an in-app product has none, so no
					// offer token is set for it.
					val productParams = com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
						.setProductDetails(productDetails)
					// A subscription is bought through one of its offers.
					productDetails.subscriptionOfferDetails?.firstOrNull()?.let { productParams.setOfferToken(it.offerToken) }
					val flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
						.setProductDetailsParamsList(ImmutableList.of(productParams.build()))
						.build()
					// The purchase screen is launched on the main thread with this activity.
					runOnUiThread { client.launchBillingFlow(this@HoroscopeActivity, flowParams) }
				}
			}

			override fun onBillingServiceDisconnected() {
			}
		})
	}

	/** The flag each subscription product sets once bought (App and the ad gates read them). */
	private val subscriptionFlags = mapOf(
		App.SKU_SUBSCRIPTION_TARIFF1 to R.string.pref_subscription_is_bought_tariff1,
		App.SKU_SUBSCRIPTION_TARIFF2 to R.string.pref_subscription_is_bought_tariff2,
		App.SKU_SUBSCRIPTION_TARIFF3 to R.string.pref_subscription_is_bought_tariff3,
		App.SKU_SUBSCRIPTION_ANNUAL10 to R.string.pref_subscription_is_bought_annual10,
		App.SKU_SUBSCRIPTION_ANNUAL20 to R.string.pref_subscription_is_bought_annual20,
		App.SKU_SUBSCRIPTION_ANNUAL30 to R.string.pref_subscription_is_bought_annual30,
		App.SKU_SUBSCRIPTION_ANNUAL40 to R.string.pref_subscription_is_bought_annual40,
		App.SKU_SUBSCRIPTION_ANNUAL50 to R.string.pref_subscription_is_bought_annual50,
		App.SKU_SUBSCRIPTION_MONTH1_PP to R.string.pref_subscription_month1_pp_is_available,
		App.SKU_SUBSCRIPTION_MONTH1_RP to R.string.pref_subscription_month1_rp_is_available,
		App.SKU_SUBSCRIPTION_MONTH1_USD1_PP to R.string.pref_subscription_month1_usd1_pp_is_available,
		App.SKU_SUBSCRIPTION_MONTH1_USD1_RP to R.string.pref_subscription_month1_usd1_rp_is_available)

	/** The store's answer to a purchase flow: each completed purchase is recorded. */
	private val purchasesUpdatedListener = com.android.billingclient.api.PurchasesUpdatedListener { billingResult, purchases ->
		if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
			// Only PURCHASED entries are handled, so pending ones are skipped; each product in a
			// purchase is handled separately.
			for (purchase in purchases) {
				if (purchase.purchaseState == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
					for (sku in purchase.products) onPurchaseCompleted(sku, purchase)
				}
			}
		}
	}

	/**
	 * A subscription sets its flag. An astrology product (natal chart or calendar) becomes an order
	 * for the astrologer of the last onBuySku: the order document, the notice, the order e-mail and
	 * the job that fetches the finished PDF.
	 */
	private fun onPurchaseCompleted(sku: String, purchase: com.android.billingclient.api.Purchase) {
		// Example: a subscription id in subscriptionFlags sets its flag and acknowledges when
		// needed; "natal_chart_x" becomes a natal chart order; an id matching neither ends without
		// effect.
		val subscriptionFlag = subscriptionFlags[sku]
		if (subscriptionFlag != null) {
			sharedPreferences1.edit().putBoolean(getString(subscriptionFlag), true).apply()
			// The store refunds a purchase that is not acknowledged within three days.
			if (!purchase.isAcknowledged) {
				billingClient?.acknowledgePurchase(com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
					.setPurchaseToken(purchase.purchaseToken)
					.build()) { }
			}
			return
		}
		// "natal" is tested first, so an id containing both words becomes a natal chart order.
		val type = if (sku.contains("natal")) "natal_chart" else if (sku.contains("calendar")) "calendar" else return
		// Consuming (which also acknowledges) lets the same product be ordered again later.
		billingClient?.consumeAsync(com.android.billingclient.api.ConsumeParams.newBuilder()
			.setPurchaseToken(purchase.purchaseToken)
			.build()) { _, _ -> }
		// Copied now, so a later onBuySku cannot change the astrologer this order's callback uses.
		val astrologyId = astrologerId
		val order = mobi.zentenix.horoscope.util.Purchase(sku, purchase.orderId ?: "", purchase.purchaseToken, purchase.signature)
		// Once the order document exists, the order dialog shows, the e-mail data load starts and
		// the PDF job is queued.
		FirestoreUtil.addOrder(order, astrologyId, object : mobi.zentenix.horoscope.listener.OnOrderAdded {
			override fun onOrderAdded() {
				if (!isFinishing) mobi.zentenix.horoscope.ui.dialog.AstrologyOrderDialog(this@HoroscopeActivity, type).show()
				getUserQuestionnaireDataForEmail(type, sku, astrologyId)
				// Looks for the finished PDF every hour until it is there or the day is over.
				val work = androidx.work.PeriodicWorkRequest.Builder(
					mobi.zentenix.horoscope.receiver.FirebaseAstrologyWorker::class.java, 1, java.util.concurrent.TimeUnit.HOURS)
					.setInputData(androidx.work.Data.Builder()
						.putString("type", type)
						.putInt("astrologyId", astrologyId)
						.putLong("startTimestamp", Date().time)
						.build())
					.addTag("astrology_${type}_$astrologyId")
					.build()
				// The job is tagged "astrology_<type>_<id>", for example "astrology_calendar_3";
				// each completed order enqueues a new periodic job.
				androidx.work.WorkManager.getInstance(this@HoroscopeActivity).enqueue(work)
			}
		})
	}

	/**
	 * Downloads the profile image archive only when it is not yet in the external files folder; a
	 * missing external folder surfaces as a NullPointerException and is logged.
	 */
	private fun checkDownloadImage() {
		try {
			val mPath =
				getExternalFilesDir(null)!!.path + "/" + getString(R.string.pref_path_profile_image)
			val file = File(mPath, "profile_image.zip")
			if (!file.exists()) {
				//File is not exists
				startDownload(mPath)
			}
		} catch (e: NullPointerException) {
			Timber.e(e)
		}

	}

	private fun startDownload(mPath: String) {
		// DownloadFileAsync fetches the archive into the folder it is given.
		val url = "https://cdn.files.example/files/profile_image.zip"
		DownloadFileAsync(this, mPath).execute(url)
	}

	/**
	 * Asks for POST_NOTIFICATIONS only when at least one of the listed notification flags is on,
	 * and only on API 33 or later, where the permission is granted at runtime; nothing is asked
	 * when it is already granted.
	 */
	private fun requestNotificationsPermission() {
		val sharedPreferences =
			getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
		if (sharedPreferences.getBoolean(
				getString(R.string.pref_is_notification_enable_finance_today), false
			)
			|| sharedPreferences.getBoolean(getString(R.string.pref_is_notification_enable_finance), false)
			|| sharedPreferences.getBoolean(getString(R.string.pref_is_notification_enable_love), false)
			|| sharedPreferences.getBoolean(
				getString(R.string.pref_is_notification_enable_fortune_cookies),
				false
			)
			|| sharedPreferences.getBoolean(getString(R.string.pref_is_notification_enable_general), false)
			|| sharedPreferences.getBoolean(getString(R.string.pref_is_notification_enable_love_today), false)
			|| sharedPreferences.getBoolean(getString(R.string.pref_is_notification_enable_monthly), false)
			|| sharedPreferences.getBoolean(getString(R.string.pref_is_notification_enable_weekly), false)
		) {
			//Android 13 ask for Notifications
			if (Build.VERSION.SDK_INT >= 33) {
				val appContext = applicationContext
				val permission = Manifest.permission.POST_NOTIFICATIONS
				val res = ContextCompat.checkSelfPermission(appContext, permission)
				if (res != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(
						this,
						arrayOf(Manifest.permission.POST_NOTIFICATIONS),
						101
					)
				}
			}
		}
	}
}
