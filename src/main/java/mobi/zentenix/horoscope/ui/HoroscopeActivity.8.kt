package mobi.zentenix.horoscope.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.BillingClient
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CASBannerView
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Calendar
import java.util.Date

import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.listener.OnFriendChoose
import mobi.zentenix.horoscope.listener.OnFriendDataLoad
import mobi.zentenix.horoscope.listener.OnUserDataLoad
import mobi.zentenix.horoscope.model.PremiumHoroscope
import mobi.zentenix.horoscope.util.BillingUtil
import mobi.zentenix.horoscope.util.DBHelper
import mobi.zentenix.horoscope.util.Util

import org.json.JSONException

import timber.log.Timber

class HoroscopeActivity
    : AppCompatActivity(),
        HoroscopeItemFragment.OnHeadlineSelectedListener,
        NatalChartFragment.OnHeadlineSelectedListener,
        CalendarFragment.OnHeadlineSelectedListener,
        HoroscopeWeeklyItemFragment.OnHeadlineSelectedListener,
        OnUserDataLoad,
        OnFriendDataLoad,
        OnFriendChoose {

    private lateinit var billingClient: BillingClient
    private var flagShowAds = false
    private var isFortuneCookieAvailable = false
    private var isHoroscopePremium = false
    private var isInterstitialLoad = false
    private var mCategory = 0
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var mIterateRobinRound = 0
    private var mPrefUid: String? = null
    var mStartedDate: Date? = null
    private lateinit var sharedPreferences1: SharedPreferences
    private lateinit var util: Util
    private var flagAllowNextSign = true

    // ------------ ADS
    /** seq */
    private fun loadInterstitialSequential() {
        Log.d(TAG, "ADS: loadInterstitialSequential")

        val position = 200
        val roundRobinPosition = util.getStartPositionForAdsWithoutApplyChange(position)
        loadInterstitialOnceSDK(roundRobinPosition)
    }

    private fun loadInterstitialOnceSDK(mCurrentPositionOfLoadedSDK: Int) {
        Log.d(TAG, "ADS: loadInterstitialOnceSDK position $mCurrentPositionOfLoadedSDK")

        val flagUseRRforLoad = util.sharedPreferences.getBoolean(getString(R.string.pref_ads_params_round_robin), false)

        val priorityStr = util.sharedPreferences.getString(getString(R.string.pref_ads_params_order_i02), "admob")
        Log.d("myLogs", "hor-883 1 order: $priorityStr")
        Log.d("myLogs", "hor-883 1 order: $mCurrentPositionOfLoadedSDK")
        // Splitting drops trailing empty entries, so "admob,," gives just ["admob"]. An empty
        // string still leaves one empty entry.
        val priorityArr = priorityStr!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        App.mediationManager.loadInterstitial()
        App.mediationManager.onAdLoadEvent.add(object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) {
                Log.d("myLogs", "hor-883 ad loaded: $type")
            }

            override fun onAdFailedToLoad(type: AdType, error: String?) {
                Log.d("myLogs", "hor-883 ad failed to load: $type $error")
            }
        })

        // The position can be past the configured order, so it is checked before indexing.
        if (mCurrentPositionOfLoadedSDK < priorityArr.size) {
            Log.d("myLogs", "hor-883 Load current sdk: " + priorityArr[mCurrentPositionOfLoadedSDK])
        }

    }

    /** concurrent */
    private fun loadInterstitialsConcurrent() {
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
        })

        // A JSONException at one position is logged and the loop goes on to the next. A single
        // non-empty SDK name is enough to set isInterstitialLoad.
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
        Log.d(TAG, "ADS: loadBannerAds")

        val s = sharedPreferences1.getString(getString(R.string.pref_banner_load_b02), getString(R.string.ads_load_type_sequential))

        // Only the sequential type loads a banner; any other stored value shows none. A null value
        // compares as not equal.
        if (s.equals(getString(R.string.ads_load_type_sequential), ignoreCase = true)) {
            loadBannerSequential(0)
        }


    }

    private fun loadBannerSequential(mPosition: Int) {
        Log.d(TAG, "ADS: loadBannerSequential position $mPosition")

        var mPosition = mPosition
        val mIsRR = util.sharedPreferences.getBoolean(getString(R.string.pref_banner_round_robin), false)
        val mIsRRLastPosition = util.sharedPreferences.getInt(getString(R.string.pref_banner_round_robin_last_position_b02), -1)

        val sdkPriority = util.sharedPreferences.getString(getString(R.string.pref_banner_order_b02),
                getString(R.string.ads_params_banner_order_default))
        val pArr = sdkPriority!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val lastIndex = pArr.size
        // Round robin only applies with two or more SDKs; it moves one past the stored last
        // position and wraps. With "a,b,c" and a stored 2, it becomes 3 and wraps to 0. The
        // default of -1 gives 0.
        if (lastIndex > 1) if (mIsRR) {
            var rrPosition = mIsRRLastPosition + 1
            //past the last SDK, start again from the beginning
            if (rrPosition >= lastIndex) rrPosition = 0
            mPosition = rrPosition
        }
        // Without round robin the caller's position is used as is, so it must be below the number
        // of SDKs in the order.
        val mCurrentSDK = pArr[mPosition]

        val bannerView = CASBannerView(this, App.mediationManager)
        val lytBanner = findViewById<CASBannerView>(R.id.bannerView_bottom)
        bannerView.setSize(AdSize.BANNER)
        // With autoload on, the banner view requests its own ads, so no explicit load call
        // follows.
        bannerView.setAutoloadEnabled(true)
        lytBanner.addView(bannerView)

    }


    private fun showInterstitialAdsPrepare(isRunFromRoundRobin: Boolean) {
        Log.d(TAG, "ADS: showInterstitialAdsPrepare")
        if (flagShowAds) {
            val priorityStr = util.sharedPreferences.getString(getString(R.string.pref_ads_params_order_i02), "admob")
            val priorityArr = priorityStr!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val priorityLength = priorityArr.size

            val flagUseRRforShow = util.sharedPreferences.getBoolean(getString(R.string.pref_ads_params_round_robin), false)

            var startPosition = 0

            if (flagUseRRforShow) {
                if (!isRunFromRoundRobin) {
                    // The same 200 as the load path, so both paths read the same start position.
                    startPosition = util.getStartPositionForAds(200)
                }
            }

            //in the case, if not showed ad
            //and round robin ON begin show ad from position 0
            if (isRunFromRoundRobin) {
                // A retry always begins at the first SDK, whatever position the previous pass
                // started from.
                startPosition = 0
            }

            var isAdShowed = false
            var position = startPosition
            // Only the first successful show counts; later positions in this pass are skipped.
            // With round robin each attempt raises mIterateRobinRound, a field that keeps its
            // count across the retry below.
            while (position < priorityLength) {
                if (!isAdShowed) {
                    isAdShowed = showInterstitialAds(position)

                    if (flagUseRRforShow) mIterateRobinRound++
                }

                position++
            }

            if (!isAdShowed) {
                if (flagUseRRforShow) {
                    // The retry starts at position 0 and stops once attempts reach the SDK count.
                    // With 3 SDKs and a start of 2, one attempt gives 1, and the retry tries 0, 1
                    // and 2, bringing it to 4.
                    if (mIterateRobinRound < priorityLength) {
                        showInterstitialAdsPrepare(true)
                    }
                }
            }
        }
    }

    private fun showInterstitialAds(mPosition: Int): Boolean {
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
        if (isHoroscopePremium) {
            // Today is cut to midnight, so the check is by calendar day.
            val cal = Calendar.getInstance()
            cal[Calendar.HOUR_OF_DAY] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0
            val now = Date(cal.timeInMillis)
            Log.d("myLogs", "Current date: $now")
            Log.d("myLogs", "Started date: $mStartedDate")
            if (mStartedDate != null) {
                // Strictly after: a start date of today at midnight keeps the stored text, while
                // yesterday's triggers a new premium check. A null start date also keeps the
                // stored text.
                if (now.after(mStartedDate)) {
                    val context: Context = this@HoroscopeActivity

                    val horoscope = PremiumHoroscope(context, "load_type_on_start")
                    val progressDialog = ProgressDialog(context)
                    Log.d("myLogs", "show dialog premium horoscope 1")
                    horoscope.setHoroscopeStateListener(HoroscopeStateCallback(progressDialog, this))
                   // The premium check reads and writes through this shared database instance.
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
        // Re-allows switching to the next sign once a horoscope has been shown.
        flagAllowNextSign = true

        val premium = App.appInstance!!.premiumAds
        val withoutAds = BillingUtil.isSubscriptionNoAdsAvailable(this)
        Log.d(TAG, "isPremium $premium")
        Log.d(TAG, "isSubscriptionNoAdsAvailable $withoutAds")
        if (isHoroscopePremium) {

            //format text to show line by line

            val mHoroscopeText = mHoroscope.replace(" . ", " ").replace(". ", ".\n")
            if (isFortuneCookieAvailable) {
                val mFortuneCookieText = """
                    $mHoroscopeText
                    
                    
                    
                    """.trimIndent()
            }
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
        // Read events are logged only for non-premium horoscopes in categories 1 to 3. Other
        // categories log nothing.
        if (!isHoroscopePremium) {
            if (mCategory == 1) {
                if (strType == "read") {
                    val params = Bundle()
                    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Read")
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "read-love")
                    // mPrefUid may be null; the event is still sent with that value.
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
        billingClient = BillingClient.newBuilder(this)
                .setListener { result, list -> connectClient() }
                .enablePendingPurchases()
                .build()
    }

    companion object {
        private const val TAG = "TAG"
    }
}
