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

class HoroscopeActivity : AppCompatActivity(),
        HoroscopeItemFragment.OnHeadlineSelectedListener, NatalChartFragment.OnHeadlineSelectedListener,
        CalendarFragment.OnHeadlineSelectedListener, HoroscopeWeeklyItemFragment.OnHeadlineSelectedListener,
        OnUserDataLoad, OnFriendDataLoad, OnFriendChoose {
    
    companion object {
        /**
         * Every request code here must stay distinct from the others (101, 1411, 10002, 10003,
         * 14112) so a returned result can be matched to its request. FragmentActivity also rejects
         * request codes above 0xFFFF (65535), and all of these stay below it.
         */
        const val RC_QUESTIONNAIRE = 1411
        const val RC_CHAT = 14112

        private const val HOROSCOPE_PREMIUM_CATEGORY_HEALTH: String = "health"
        private const val HOROSCOPE_PREMIUM_CATEGORY_PERSONAL_LIFE: String = "personal_life"
        private const val HOROSCOPE_PREMIUM_CATEGORY_TRAVEL: String = "travel"
        private const val HOROSCOPE_PREMIUM_CATEGORY_EMOTIONS: String = "emotions"
        private const val HOROSCOPE_PREMIUM_CATEGORY_PROFESSION: String = "profession"
        private const val HOROSCOPE_PREMIUM_CATEGORY_LUCK: String = "luck"

        private const val RC_SIGN_IN_GOOGLE = 101
        private const val RC_REQUEST_SUBSCRIPTION = 10002
        private const val RC_REQUEST_BUY_ASTROLOGY = 10003
        private const val LOG_TAG = "myLogs"
    }

    private lateinit var util: Util
    private var firebaseAuth: FirebaseAuth? = null
    private var mItemHoroscope: Horoscope? = null
    internal var mItemHoroscopePremium: PremiumHoroscope? = null
    internal var mStartedDate: Date? = null
    private var mAuthListener: FirebaseAuth.AuthStateListener? = null
    private var mPrefUid: String? = null
    private var mCategory: Int = 0
    private var mCategoryForPushTitle: Int = 0
    private var mCategoryLastHoroscope: Int = 0

    var viewPagerAdapter: ViewPagerAdapter? = null
    private var flagAllowNextSign = true
    private var flagShowAds: Boolean = false
    internal var mCurrentSignId: Int = 0

    /**
     * These fields start as empty strings rather than null, so a check for null alone won't detect
     * that no value has been set yet.
     */
    private var mHoroscopeToday: String? = ""
    private var mCurrentDate: String? = ""

    internal var mCurrentCategory: String? = ""
    private var mCurrentCategoryLastHoroscope: String? = ""

    private var receiver: BroadcastReceiver? = null

    private var position = -1
    private var mSignId: Int = 0
    private var astrologerId: Int = 0
    private var isOnlyInitPageAdapterWithoutPosition: Boolean = false
    private var isMarkDialogLaunch: Boolean = true

    private var mFullProfileHoroscope: FullProfileHoroscope? = null
    private var recyclerListAdapterSigns: RecyclerListSignsAdapter? = null
    private var signArrayList: ArrayList<Sign> = ArrayList<Sign>()
    private var isCheckVisibilityFortuneButtonOnResume: Boolean = true
    private var billingClient: BillingClient? = null
    private var mSubscriptionBoughtItem: String? = null
    private var sharedPreferences1: SharedPreferences? = null
    private var mLanguageValue: String? = null
    private var mTypeHoroscopeDate: String? = "horoscope_today"
    private var locale = Locale("en")
    private var tabPositionSelected: Int = 1
    private var astrologyTypeNotification: String = ""
    private var astrologyIdNotification: Int = -1

    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var mCountVisit: Int = 0
    private var mIterateRobinRound: Int = 0
    private var isFortuneCookieReadingNow = false
    private var isFortuneCookieAvailable = false
    private var isItHoroscopeAtStart = true
    private var isInterstitialLoad = false
    private var isHoroscopePremium = false

    private var mDateTypeHoroscopeParam = 0

    private var viewBinding: ActivityHoroscopeBinding? = null

    private var recyclerListAdapterFriends: RecyclerListAdapterFriends? = null
    private val arrayListFriends = ArrayList<Friend>()
    /**
     * This array has seven entries, so only indices 0 to 6 are valid. Any index outside that range
     * throws ArrayIndexOutOfBoundsException.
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
    private var registrationFriendsListener: ListenerRegistration? = null

    private var mProviderId: Int = 1

    private var currentFriend: Friend? = null

    // Records ad shows (resetting the click counter) and reports ad clicks to analytics
    private val callback: AdCallback = object : AdCallback {
        override fun onShown(ad: AdStatusHandler) {
            // This is wall-clock milliseconds since the epoch, so the stored value can jump if the
            // device clock is changed.
            val currentTimeInMillis: Long = Calendar.getInstance().timeInMillis
            // The callback reads util, a lateinit property. util must be assigned before any ad
            // can be shown, or this line throws UninitializedPropertyAccessException.
            val editor = util.sharedPreferences.edit()
            // The zeroed click counter and the show time go through one editor and one apply().
            // Other readers of these preferences then see both changes together, never one without
            // the other.
            editor.putInt(getString(R.string.pref_count_click_ads), 0)
            editor.putLong(getString(R.string.pref_ads_show_last_time), currentTimeInMillis)
            editor.apply()
        }

        override fun onClicked() {
            // Both analytics calls force-unwrap mFirebaseAnalytics. It has to be set before any ad
            // click can arrive, or the click throws NullPointerException.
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
}
