/*
 * Application class that sets up the app's shared services in onCreate: analytics, Twitter,
 * Firebase with persistent Firestore, and an ad mediation manager stored in the companion. Static
 * access to the running instance and the manager goes through the companion. Volley's request
 * queue and image loader are created lazily on first use and reused afterward. Premium state and
 * bought subscriptions are read from the "MainActivity" shared preferences file. The class also
 * has helpers that check a token and split it into 36-character pieces.
 */
package mobi.zentenix.horoscope

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.multidex.MultiDexApplication
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.Volley
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.twitter.sdk.android.core.Twitter
import mobi.zentenix.horoscope.util.AnalyticsTrackers
import mobi.zentenix.horoscope.util.LruBitmapCache

open class App : MultiDexApplication() {

    /**
     * Null until the requestQueue getter first runs; every other access goes through that getter.
     */
    private var mRequestQueue: RequestQueue? = null

    private var mImageLoader: ImageLoader? = null

    val imageLoader: ImageLoader?
        get() {
            // This line is read only for its side effect: it makes sure mRequestQueue exists
            // before the ImageLoader is built on it.
            requestQueue
            if (mImageLoader == null) {
                mImageLoader = ImageLoader(mRequestQueue, LruBitmapCache())
            }
            return mImageLoader
        }

    private val requestQueue: RequestQueue?
        get() {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(applicationContext)
            }
            return mRequestQueue
        }

    fun <T> addToRequestQueue(req: Request<T>, tag: String?) {
        // A null or empty tag falls back to TAG, so every request carries a tag Volley can cancel
        // by.
        req.setTag(if (TextUtils.isEmpty(tag)) TAG else tag)
        requestQueue!!.add(req)
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        req.setTag(TAG)
        requestQueue!!.add(req)
    }

    val arraySignTitles: Array<String>
        get() = resources.getStringArray(R.array.signs_title_array)

    val arraySignTitlesForPremiumHoroscope: Array<String>
        get() = resources.getStringArray(R.array.horoscope_premium_signs_for_load)

    /**
     * Returns the SKU of the first purchase flag found true, checked in this order: tariffs 1–3,
     * then annual 10 through 50. If both TARIFF2 and ANNUAL10 are set, the result is
     * "sub.tariff2". With no flag set, the result is null. Flags that were never written count as
     * false.
     */
    val subscriptionBoughtPurchase: String?
        get() {
            val preferences = getSharedPreferences("MainActivity", Context.MODE_PRIVATE)

            val isBoughtPurchase_TARIFF1 = preferences.getBoolean(getString(R.string.pref_subscription_is_bought_tariff1), false)
            val isBoughtPurchase_TARIFF2 = preferences.getBoolean(getString(R.string.pref_subscription_is_bought_tariff2), false)
            val isBoughtPurchase_TARIFF3 = preferences.getBoolean(getString(R.string.pref_subscription_is_bought_tariff3), false)
            val isBoughtPurchase_Annual10 = preferences.getBoolean(getString(R.string.pref_subscription_is_bought_annual10), false)
            val isBoughtPurchase_Annual20 = preferences.getBoolean(getString(R.string.pref_subscription_is_bought_annual20), false)
            val isBoughtPurchase_Annual30 = preferences.getBoolean(getString(R.string.pref_subscription_is_bought_annual30), false)
            val isBoughtPurchase_Annual40 = preferences.getBoolean(getString(R.string.pref_subscription_is_bought_annual40), false)
            val isBoughtPurchase_Annual50 = preferences.getBoolean(getString(R.string.pref_subscription_is_bought_annual50), false)

            return if (isBoughtPurchase_TARIFF1) {
                SKU_SUBSCRIPTION_TARIFF1
            } else if (isBoughtPurchase_TARIFF2) {
                SKU_SUBSCRIPTION_TARIFF2
            } else if (isBoughtPurchase_TARIFF3) {
                SKU_SUBSCRIPTION_TARIFF3
            } else if (isBoughtPurchase_Annual10) {
                SKU_SUBSCRIPTION_ANNUAL10
            } else if (isBoughtPurchase_Annual20) {
                SKU_SUBSCRIPTION_ANNUAL20
            } else if (isBoughtPurchase_Annual30) {
                SKU_SUBSCRIPTION_ANNUAL30
            } else if (isBoughtPurchase_Annual40) {
                SKU_SUBSCRIPTION_ANNUAL40
            } else if (isBoughtPurchase_Annual50) {
                SKU_SUBSCRIPTION_ANNUAL50
            } else {
                null
            }
        }

    /**
     * Reads from the same preferences file and key that setPremiumAds writes. An unset key gives
     * false.
     */
    val premiumAds: Boolean
        get() {
            val preferences = getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
            return preferences.getBoolean(getString(R.string.pref_is_premium), false)
        }

    fun setPremiumAds(isPremium: Boolean) {
        // apply() writes to disk in the background, but a read through premiumAds right afterward
        // already sees the new value.
        getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putBoolean(getString(R.string.pref_is_premium), isPremium).apply()
    }

    fun isTokenValid(mToken: String): Boolean {
        // An empty token and the literal "test" both count as invalid.
        return !TextUtils.isEmpty(mToken) && mToken != "test"
    }

    /**
     * Splits the token into consecutive 36-character pieces plus a shorter remainder. Length 80
     * gives [0,36), [36,72), [72,80). Length 36 gives one piece, because the loop needs i <
     * length. An empty token gives an empty list.
     */
    fun substrToken(mToken: String): ArrayList<String> {
        val subTokens = ArrayList<String>()
        val lengthToken = mToken.length
        var start = 0
        var end = 0

        //부분 문자열 추출
        var i = 36
        while (i < lengthToken) {
            subTokens.add(mToken.substring(start, i).also { end = i })
            start = end
            i += 36
        }

        //나머지 문자 추가
        if (end < lengthToken) {
            val lastToken = mToken.substring(end, lengthToken)
            subTokens.add(lastToken)
        }
        Log.d("myLogs", "SubTokens: $subTokens")
        return subTokens
    }

    override fun onCreate() {
        super.onCreate()
        // The instance is published before any SDK is initialized, so code run during that setup
        // can already reach getAppInstance().
        appInstance = this

        AnalyticsTrackers.initialize(this)
        AnalyticsTrackers.getInstance()?.get(AnalyticsTrackers.Target.APP)

        Twitter.initialize(this)

        FirebaseApp.initializeApp(this)
        val db = FirebaseFirestore.getInstance()
        val settings = FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build()
        // Settings are applied right after getInstance, before this code makes any other Firestore
        // call on the instance.
        db.firestoreSettings = settings
        // The adManager getter builds and initializes a new manager on each read, so it is read
        // only here.
        mediationManager = adManager
    }

    /**
     * The completion listener ignores the config it receives, and test ad mode is off.
     */
    private val adManager: MediationManager
        get() = CAS.buildManager().withCasId("mobi.zentenix.horoscope")
                .withCompletionListener { config -> }
                .withAdTypes(AdType.Banner, AdType.Interstitial, AdType.Rewarded)
                .withTestAdMode(false)
                .initialize(this)

    companion object {
        // Subscription Ids
        const val SKU_PREMIUM = "disable.ads"
        const val SKU_PREMIUM_SALE = "disable.ads.sale"

        const val SKU_SUBSCRIPTION_MONTH1_PP = "sub.month1.trial3.grace3.pp"
        const val SKU_SUBSCRIPTION_MONTH1_RP = "sub.month1.trial3.grace3.rp"
        const val SKU_SUBSCRIPTION_MONTH1_USD1_PP = "sub.month1.trial3.grace3.usd1.pp"
        const val SKU_SUBSCRIPTION_MONTH1_USD1_RP = "sub.month1.trial3.grace3.usd1.rp"

        const val SKU_SUBSCRIPTION_ANNUAL10 = "sub.annual.discount10"
        const val SKU_SUBSCRIPTION_ANNUAL20 = "sub.annual.discount20"
        const val SKU_SUBSCRIPTION_ANNUAL30 = "sub.annual.discount30"
        const val SKU_SUBSCRIPTION_ANNUAL40 = "sub.annual.discount40"
        const val SKU_SUBSCRIPTION_ANNUAL50 = "sub.annual.discount50"

        const val SKU_SUBSCRIPTION_TARIFF1 = "sub.tariff1"
        const val SKU_SUBSCRIPTION_TARIFF2 = "sub.tariff2"
        const val SKU_SUBSCRIPTION_TARIFF3 = "sub.tariff3"

        // Default tag for queued Volley requests.
        val TAG: String = App::class.java.simpleName

        // The JVM name is changed so the getter does not clash with the explicit getAppInstance()
        // below. Reads are synchronized, and only this class can assign the value.
        @get:JvmName("appInstanceProperty")
        var appInstance: App? = null
            @Synchronized get
            private set

        @JvmStatic
        fun getAppInstance(): App? = appInstance

        // Left uninitialized until onCreate assigns it; reading it earlier throws
        // UninitializedPropertyAccessException.
        @get:JvmName("mediationManagerProperty")
        lateinit var mediationManager: MediationManager

        fun getMediationManager(): MediationManager = mediationManager
    }
}
