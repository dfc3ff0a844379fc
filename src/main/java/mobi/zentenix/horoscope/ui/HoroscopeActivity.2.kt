package mobi.zentenix.horoscope.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.adapter.RecyclerListAdapterFriends
import mobi.zentenix.horoscope.adapter.RecyclerListSignsAdapter
import mobi.zentenix.horoscope.databinding.ActivityHoroscopeBinding
import mobi.zentenix.horoscope.full_profile.FullProfileHoroscope
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.horoscope.Horoscope
import mobi.zentenix.horoscope.horoscope.UtilSign
import mobi.zentenix.horoscope.listener.OnFriendChoose
import mobi.zentenix.horoscope.listener.OnFriendDataLoad
import mobi.zentenix.horoscope.listener.OnUserDataLoad
import mobi.zentenix.horoscope.model.PremiumHoroscope
import mobi.zentenix.horoscope.model.Sign
import mobi.zentenix.horoscope.ui.dialog.InviteFriendsDialogFragment
import mobi.zentenix.horoscope.util.BillingUtil
import mobi.zentenix.horoscope.util.DBHelper
import mobi.zentenix.horoscope.util.FullProfileUtil
import mobi.zentenix.horoscope.util.ServicesUtil
import mobi.zentenix.horoscope.util.TabsUtil
import mobi.zentenix.horoscope.ThemeApp
import mobi.zentenix.horoscope.util.Util
import mobi.zentenix.horoscope.util.UtilStorage

class HoroscopeActivity : AppCompatActivity(),
    HoroscopeItemFragment.OnHeadlineSelectedListener,
    NatalChartFragment.OnHeadlineSelectedListener,
    CalendarFragment.OnHeadlineSelectedListener,
    HoroscopeWeeklyItemFragment.OnHeadlineSelectedListener,
    OnUserDataLoad, OnFriendDataLoad, OnFriendChoose {

    private lateinit var viewBinding: ActivityHoroscopeBinding
    private lateinit var receiver: BroadcastReceiver

    private var flagShowAds = false
    private var mSubscriptionBoughtItem: String? = null
    private var isHoroscopePremium = false
    private var mItemHoroscopePremium: PremiumHoroscope? = null
    private var mItemHoroscope: Horoscope? = null
    /**
     * "" until a category is chosen. Compared case-insensitively against the category resource
     * strings.
     */
    internal var mCurrentCategory: String? = ""
    private var mCategory = 0
    private var mCategoryForPushTitle = 0
    private var mSignId = 0
    internal var mCurrentSignId = 0
    private var isFortuneCookieAvailable = false
    private var isFortuneCookieReadingNow = false
    private var mHoroscopeToday = ""
    private var mCurrentDate = ""
    private var mDateTypeHoroscopeParam = 0
    private var mCountVisit = 0
    /**
     * -1 means no tab was forced by the launching intent.
     */
    private var position = -1
    private var isMarkDialogLaunch = true
    private var signArrayList: ArrayList<Sign> = ArrayList()
    private val arrayListFriends = ArrayList<Friend>()
    private var mProviderId = 1
    private var isCheckVisibilityFortuneButtonOnResume = true
    /**
     * Holds only "horoscope_today" or "horoscope_tomorrow". It drives the title and the tab
     * choice.
     */
    private var mTypeHoroscopeDate: String = "horoscope_today"
    private var mLanguageValue: String? = null
    private var tabPositionSelected = 1
    private var astrologyTypeNotification: String? = ""
    /**
     * -1 until a notification supplies an astrology id.
     */
    private var astrologyIdNotification = -1

    private lateinit var util: Util
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private lateinit var firebaseAuth: FirebaseAuth
    private lateinit var mAuthListener: FirebaseAuth.AuthStateListener
    private var locale: Locale = Locale("en")

    private lateinit var mFullProfileHoroscope: FullProfileHoroscope
    private lateinit var sharedPreferences1: SharedPreferences

    private lateinit var mStartedDate: Date
    private var mPrefUid: String? = null

    private lateinit var recyclerListAdapterSigns: RecyclerListSignsAdapter
    private lateinit var recyclerListAdapterFriends: RecyclerListAdapterFriends


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestNotificationsPermission()

        // The theme must be applied before the layout is inflated at setContentView below, or
        // views keep the manifest theme.
        val themeApp = ThemeApp(this)
        setTheme(themeApp.style)
        window.statusBarColor = themeApp.getColorPrimaryDark()

        sharedPreferences1 = getSharedPreferences("MainActivity", Context.MODE_PRIVATE)

        mProviderId = sharedPreferences1.getInt(getString(R.string.horoscope_provider_id), 1)
        val chosenLanguage = sharedPreferences1.getString("chosen_language", getString(R.string.default_language))
        mLanguageValue = chosenLanguage
        locale = Locale(mLanguageValue)

        mFullProfileHoroscope = FullProfileHoroscope(this, sharedPreferences1)


        firebaseAuth = FirebaseAuth.getInstance()
        // The listener uses a safe call because mFirebaseAnalytics is assigned only later in
        // onCreate. The uid stored here is what later reads of pref_firebase_auth_uid return.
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


        viewBinding = ActivityHoroscopeBinding.inflate(layoutInflater)
        val view = viewBinding.root
        setContentView(view)

        setUpToken()

        util = Util(this)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        setCustomTheme()


        // Midnight today in the device time zone. Opening at 14:37 gives today at 00:00:00.000.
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


        // Throws if the App instance has not been set before this activity starts.
        val app = App.getAppInstance()!!
        mSubscriptionBoughtItem = app.subscriptionBoughtPurchase
        // Premium means any non-null, non-empty purchase id.
        isHoroscopePremium = !mSubscriptionBoughtItem.isNullOrEmpty()


        val isDebuggable =  (0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)

        // Until an auth uid is stored, the literal "uid" is sent as the user property and in the
        // last-open event.
        mPrefUid = sharedPreferences1.getString(getString(R.string.pref_firebase_auth_uid), "uid")
        util.setGeneralUserProperty(mFirebaseAnalytics!!, mPrefUid, false)

        util.setFullHoroscopeUserProperty(mFirebaseAnalytics!!)


        // Interstitials load for "sub.tariff1" subscribers, and for non-subscribers unless
        // premiumAds or a no-ads subscription applies.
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

        flagShowAds = true

        var layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        layoutManager.scrollToPosition(0)
        viewBinding.recyclerViewSigns.layoutManager = layoutManager
        signArrayList = UtilSign.getListOfSigns(this)
        recyclerListAdapterSigns = RecyclerListSignsAdapter(this, signArrayList)
        viewBinding.recyclerViewSigns.adapter = recyclerListAdapterSigns


        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        layoutManager.scrollToPosition(0)
        viewBinding.recyclerViewFriends.layoutManager = layoutManager
        recyclerListAdapterFriends = RecyclerListAdapterFriends(this, arrayListFriends)
        recyclerListAdapterFriends.setOnFriendChoose(this)
        viewBinding.recyclerViewFriends.adapter = recyclerListAdapterFriends


        val intent = intent

        // "sub.tariff1" still gets banners. The listed higher tiers hide the banner area. Any
        // other non-empty subscription id leaves the area visible without loading banners.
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

        isFortuneCookieAvailable = isFortuneCookieAvailable()


        mSignId = sharedPreferences1.getInt("idSign", 0)
        mCurrentSignId = mSignId
        val mCurrentSignName = sharedPreferences1.getString("nameSign", "")
        mCountVisit = sharedPreferences1.getInt("count_visit", 0)
        isMarkDialogLaunch = sharedPreferences1.getBoolean(getString(R.string.launch_mark), true)

        //Extract data from intent
        mCategory = if (intent.hasExtra("category")) {
            intent.getIntExtra("category", 3)
        } else {
            3
        }

        if (intent.hasExtra("position")) {
            position = intent.getIntExtra("position", -1)
        }

        mDateTypeHoroscopeParam = if (intent.hasExtra("date")) {
            intent.getIntExtra("date", 0)
        } else {
            0
        }


        // add(DAY_OF_YEAR, 1) is normalised by Calendar, so December 31 becomes January 1 of the
        // next year.
        val calendarMCurrentDate = Calendar.getInstance()
        val calendarMCurrentDateTomorow = Calendar.getInstance()
        calendarMCurrentDateTomorow.add(Calendar.DAY_OF_YEAR, 1)


        // Locale.ENGLISH keeps "yyyy-MM-dd" in ASCII digits whatever the device locale. The string
        // is used as a lookup key for horoscope text.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        mCurrentDate = dateFormat.format(calendarMCurrentDate.time)
        // Only 0 and 1 are handled. Any other "date" value keeps today's date and
        // "horoscope_today".
        if (mDateTypeHoroscopeParam == 0) {
            mCurrentDate = dateFormat.format(calendarMCurrentDate.time)
            mTypeHoroscopeDate = "horoscope_today"
        } else if (mDateTypeHoroscopeParam == 1) {
            mCurrentDate = dateFormat.format(calendarMCurrentDateTomorow.time)
            mTypeHoroscopeDate = "horoscope_tomorrow"
        }


        // The tab index depends on language and provider. English today is 2, or 0 for provider 1.
        // Other languages today are 1. Tomorrow is 3 in English and 2 otherwise.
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

        // Notification extras count only when both are present and a user is signed in. Otherwise
        // they are ignored and the tab chosen above stays.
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
                        tabPositionSelected = 6
                    }
                } else if (astrologyTypeNotification.equals("calendar", true)) {
                    val astrologyObject = ServicesUtil.getAstrologyObject(sharedPreferences1, this)
                    if (astrologyObject != null) {
                        tabPositionSelected = TabsUtil.getCalendarPosition(astrologyObject)
                    }
                }
                // The PDF name is built from type, id and uid with an "orders_" prefix. For
                // example, "natal_chart", id 5 and uid "u1" give "orders_natal_chart_5_u1.pdf".
                val fileName = (astrologyTypeNotification + "_" + astrologyIdNotification + "_"
                        + user.uid + ".pdf")
                val fileNameAsOrder = "orders_" + fileName
                val storageDir = UtilStorage.getExternalFilesDir(this)
                // The authority string must match the FileProvider declared for this app.
                // getUriForFile throws IllegalArgumentException for a file outside that provider's
                // configured paths.
                val fileShared =
                    FileProvider.getUriForFile(this, "mobi.zentenix.horoscope.provider", File(storageDir, fileNameAsOrder))
                val target = Intent()
                target.action = Intent.ACTION_VIEW
                target.setDataAndType(fileShared, "application/pdf")
                target.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                // The viewer app can read the content URI only with this grant. NO_HISTORY keeps
                // the viewer out of the back stack once the user leaves it.
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(target)
            }
        }

        //Set the date as a title of app bar
        setHoroscopeTitleAsDate(mTypeHoroscopeDate)
        updateUIpartHoroscop("change")

        showAreaWithHoroscope()


        // Non-premium categories 1–3 are persisted as the current category. Category 7 only picks
        // the fortune tab and category, and leaves mCategoryForPushTitle unchanged. Any other
        // value keeps mCurrentCategory as "".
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
            // Premium uses its own category keys, and they are not written to prefs.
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

                    // Without a cookie generated for today, premium category 7 falls back to
                    // general, category 3.
                    if (isAvailable) {
                        //load from DB and show it
                        val fortuneCookie =
                            db.getFortuneCookiesForSpecificDate(currentDateAsCookieOpenDate, true)
                        if (!TextUtils.isEmpty(fortuneCookie.description)) {
                            showFortuneCookie(fortuneCookie)
                        }
                        // The cookie is already open here, so the later visibility check of the
                        // fortune button is turned off.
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
            // Runs again because the premium branch may have changed mCategory and
            // mCurrentCategory after the first update.
            updateUIpartHoroscop("change")
        }

        // An explicit "position" extra overrides every tab index computed above, including the
        // ones chosen for notifications.
        if (position != -1) {
            tabPositionSelected = position
        }

        if (!isHoroscopePremium) {
            val signName = mCurrentSignName ?: ""
            mHoroscopeToday = mItemHoroscope!!.getHoroscope(signName, mCurrentDate, mCurrentCategory ?: "")

            Log.d("myLogs", "hor-1291 1 text: " + mHoroscopeToday)
            Log.d("myLogs", "hor-1291 1 mSignName: " + mCurrentSignName)
            Log.d("myLogs", "hor-1291 1 mCurrentDate: " + mCurrentDate)
            Log.d("myLogs", "hor-1291 1 mCurrentCategory: " + mCurrentCategory)
        } else {
            val app1 = App.getAppInstance()!!
            // Premium titles are indexed by mCurrentSignId, which defaults to 0 from prefs. The
            // stored id must stay within the bounds of arraySignTitlesForPremiumHoroscope.
            val signName = app1.arraySignTitlesForPremiumHoroscope[mCurrentSignId]
            mHoroscopeToday = mItemHoroscopePremium!!.getHoroscope(signName, mCurrentDate, mCurrentCategory)
        }
        setHoroscope(mHoroscopeToday)


        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Rebuilt from the field values at receive time, so later sign, date or category
                // changes are reflected. The non-premium path derives the sign name from mSignId,
                // not from the stored "nameSign".
                mHoroscopeToday = if (!isHoroscopePremium) {
                    val signName = UtilSign.getSignStringByInt(mSignId)
                    mItemHoroscope!!.getHoroscope(signName, mCurrentDate, mCurrentCategory ?: "")
                } else {
                    val app1 = App.getAppInstance()!!
                    val signName = app1.arraySignTitlesForPremiumHoroscope[mCurrentSignId]
                    mItemHoroscopePremium!!.getHoroscope(signName, mCurrentDate, mCurrentCategory)
                }
                setHoroscope(mHoroscopeToday)
            }
        }

        // This is a one-shot flag. It is cleared before the dialog appears, so the birthday dialog
        // runs at most once per flag, even if dismissed.
        if (sharedPreferences1.getBoolean(getString(R.string.pref_dynamic_link_intent_action_full_profile), false)) {
            checkDownloadImage()
            sharedPreferences1.edit().putBoolean(getString(R.string.pref_dynamic_link_intent_action_full_profile), false).apply()
            //move to another activity
            val fullProfileHoroscope = FullProfileHoroscope(this, sharedPreferences1)
            fullProfileHoroscope.setBirthdayChooseListener (object : FullProfileHoroscope.BirthdayChooseListener {
                // On a chosen birthday the full horoscope is computed and stored and marked done.
                // The activity then hands over to FullHoroscopeActivity and finishes.
                override fun onBirthdayChooseSuccess(mDate: String) {
                    FullProfileUtil.calculateFullHoroscope(this@HoroscopeActivity, sharedPreferences1, mDate)
                    val editor = sharedPreferences1.edit()
                    editor.putString(getString(R.string.pref_full_horoscope_birthday), mDate)
                    editor.putString(getString(R.string.pref_full_horoscope_register_type), "none")
                    editor.putBoolean(getString(R.string.pref_full_horoscope_is_done), true)
                    editor.apply()
                    val intent1 = Intent(this@HoroscopeActivity, FullHoroscopeActivity::class.java)
                    startActivity(intent1)
                    finish()
                }
            })
            // Showing a dialog on a finishing activity can fail with a leaked or invalid window,
            // hence the guard.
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



        viewBinding.imgBtnNotify.setOnClickListener {
            val equalsFortune = mCurrentCategory.equals(getString(R.string.pref_category_fortune_cookies), true)
            val isChecked: Boolean
            if (equalsFortune) {
                // For fortune cookies the stored flag, default true, is inverted here, so
                // isChecked already holds the new state. The off event is logged only when
                // switching off.
                isChecked = !sharedPreferences1.getBoolean(getString(R.string.pref_is_notification_enable_fortune_cookies), true)
                if (!isChecked) {
                    val bundleFc = Bundle()
                    mFirebaseAnalytics?.logEvent("bi_fc_off", bundleFc)
                }
                setNotifyMeSwitchCompatFortuneCookie(isChecked)
            } else {
                // Tab 2 reads the "_today" notification keys, which default to false. Tab 3 reads
                // the plain keys, which default to true. Any other tab or category counts as
                // checked, so the new state becomes off.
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
                // In the horoscope branch isChecked is the current state, so the new state is its
                // inverse.
                val newStateChecked = !isChecked
                logEventNotificationCheckbox()
                setNotifyMeSwitchCompatHoroscope(newStateChecked)
            }
        }


        // The premium-profile, Chinese, druid and numerology items show only for English. The
        // no-ads item is hidden once ads are already off.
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

            // The listener is attached after show(), which works because item clicks arrive only
            // after this block returns.
            popup.setOnMenuItemClickListener {item ->
                when (item.itemId) {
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
                        val intent31 = Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUri))
                        startActivity(intent31)
                        return@setOnMenuItemClickListener true
                    }
                    else -> return@setOnMenuItemClickListener false
                }
            }
        }


        // A tap opens today's cookie when one exists. A second tap only clears the reading flag.
        // The flag is set before the lookup, so a tap with no cookie still toggles it.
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

        viewBinding.linAreaWithNotify.setOnTouchListener(NotifyAreaTouchListener(this))

        setUserDataForFriends()

        setInfoForRecyclerViewSigns()

        // This date is formatted with the chosen-language locale, unlike the Locale.ENGLISH dates
        // above.
        val mStartedDateAsString = SimpleDateFormat("yyyy-MM-dd", locale).format(Date())
        val mRegistrationType = sharedPreferences1.getString("registration_type", "android_google_fcm")

        val appLastOpenBundle = Bundle()
        appLastOpenBundle.putString("event_name", "custom_last_open")
        appLastOpenBundle.putString("date", mStartedDateAsString)
        appLastOpenBundle.putString("platform", mRegistrationType)
        appLastOpenBundle.putString("start_date", mRegistrationType)
        appLastOpenBundle.putString("uid", mPrefUid)
        mFirebaseAnalytics?.logEvent("custom_last_open", appLastOpenBundle)


    }


    companion object

}
