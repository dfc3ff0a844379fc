/*
 * Runs the launch screen. It shows a random quote, resets per-launch preferences, and reads the
 * launching intent's extras and static deep links. It then probes the network and drives a chain
 * of asynchronous steps that ends in MainActivity or HoroscopeActivity. Control passes from
 * checkInternetConnection to InternetConnectionTask, then handleInApp, then handleRemoteConfig (or
 * a Firestore-offline path), then handleStartData. From there it goes either to the update dialog
 * or to displayAdsRemoteConfig, which builds the ad wait timer, resolves a Firebase dynamic link
 * and calls checkHoroscope. The Horoscope or PremiumHoroscope listener then picks the next screen,
 * sometimes after loading interstitials and letting countDownTimer run out. Fields such as
 * position, mCategory, mDateTypeHoroscope, astrologyId and isNetworkAvailable are written along
 * this chain and read when the next activity's intent is built.
 */
package mobi.zentenix.horoscope.ui

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.cleversolutions.ads.AdLoadCallback
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.storage.FirebaseStorage

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern

import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.databinding.ActivityPreloaderBinding
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.horoscope.Horoscope
import mobi.zentenix.horoscope.horoscope.UtilSign
import mobi.zentenix.horoscope.listener.OnUserDataLoad
import mobi.zentenix.horoscope.model.PremiumHoroscope
import mobi.zentenix.horoscope.model.UserPicture
import mobi.zentenix.horoscope.receiver.AlarmLoadHoroscopeReceiver
import mobi.zentenix.horoscope.receiver.WeeklyMonthlyReceiver
import mobi.zentenix.horoscope.ui.dialog.UpdateAppDialogFragment
import mobi.zentenix.horoscope.util.AlarmUtil
import mobi.zentenix.horoscope.util.AppUtil
import mobi.zentenix.horoscope.util.Constants
import mobi.zentenix.horoscope.util.BillingUtil
import mobi.zentenix.horoscope.util.ContextWrapper
import mobi.zentenix.horoscope.util.DBHelper
import mobi.zentenix.horoscope.util.FirestoreUtil
import mobi.zentenix.horoscope.util.ImageUtil
import mobi.zentenix.horoscope.util.NetworkUtil
import mobi.zentenix.horoscope.util.ServicesUtil
import mobi.zentenix.horoscope.util.TabsUtil
import mobi.zentenix.horoscope.util.Util
import mobi.zentenix.horoscope.util.UtilGeneral
import mobi.zentenix.horoscope.util.quotes.QuotesFeature

import org.json.JSONException

import timber.log.Timber

/**
 * Implements OnUserDataLoad for the share_friend link path and ProviderInstaller's listener for
 * the install started in onCreate. It also implements the update dialog's listener interface,
 * because showDialogUpdateApp passes this activity to that dialog.
 */
class PreloaderActivity : AppCompatActivity(), OnUserDataLoad,
  ProviderInstaller.ProviderInstallListener,
  UpdateAppDialogFragment.IDisplayAdsRemoteConfigListener {

  /**
   * Inflated in onCreate before getQuotes or any listener touches the views; reading it earlier
   * throws because it is lateinit.
   */
  lateinit var viewBinding: ActivityPreloaderBinding

  private var mUtilGeneral: UtilGeneral? = null
  private var mHoroscope: Horoscope? = null
  private var mHoroscopePremium: PremiumHoroscope? = null
  /**
   * Start index into the comma-separated SDK order for round robin; set by
   * showAdsAtLaunchWithTimer and read by showInterstitialAdsPrepare on its first, non-recursive
   * call.
   */
  var mStartPositionGeneral = 0
  /**
   * Set when the Play services error dialog returns, so onPostResume retries the provider install
   * once and then clears it.
   */
  private var retryProviderInstall = false
  /**
   * Counts show attempts across the recursive calls of showInterstitialAdsPrepare for the life of
   * this activity instance; that method compares it with the number of configured SDKs to stop
   * round robin.
   */
  private var mIterateRobinRound = 0

  /**
   * Product id of the active subscription, read from App in onCreate; null or empty means the user
   * has no subscription.
   */
  private var mSubscriptionBoughtItem: String? = null

  lateinit var util: Util
  private var mCountVisit = 0 // it is incrementing on every start

  /**
   * True when mSubscriptionBoughtItem is non-empty; checkHoroscope uses it to choose
   * PremiumHoroscope over Horoscope.
   */
  private var isHoroscopePremium = false
  private var mNextPositionOfLoadedAdmobSDK = 0
  /**
   * Once true, showInterstitialAdsPrepare stops trying further SDK positions in its loop and does
   * not recurse.
   */
  var isShowAds = false
  /**
   * Set only by the launch-facebook branch of the dynamic-link handler in displayAdsRemoteConfig.
   */
  private var isDeepLinkFacebookActive = false

  private var mAuth: FirebaseAuth? = null
  private var mAuthListener: FirebaseAuth.AuthStateListener? = null
  /**
   * Firebase uid cached in preferences, or the placeholder "uid" when none is stored yet; every
   * analytics bundle in this class carries it.
   */
  private var mPrefUid: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setTheme(R.style.AppTheme)
    // Must be assigned first. The lateinit field is read by almost every later step, and it opens
    // the same "MainActivity" file that attachBaseContext and setSign use.
    sharedPreferences = getSharedPreferences("MainActivity", MODE_PRIVATE)
    util = Util(this)
    // Runs asynchronously. The result comes back through onProviderInstalled or
    // onProviderInstallFailed, independent of the launch chain.
    ProviderInstaller.installIfNeededAsync(this, this)
    viewBinding =
      ActivityPreloaderBinding.inflate(layoutInflater)
    setContentView(viewBinding.root)

    // getQuotes writes into viewBinding, so it can only run after setContentView.
    getQuotes()

    //For fortune cookies
    AlarmUtil.setAlarmForFortuneCookies(this)
    // Cleared on every launch. Only a dynamic link whose intent parameter is full_profile sets it
    // back to true, inside displayAdsRemoteConfig.
    sharedPreferences.edit()?.putBoolean(
      getString(R.string.pref_dynamic_link_intent_action_full_profile),
      false)?.apply()
    // Friends are copied to Firestore at most once, because the done flag is stored right after
    // the call. With an empty friends list the check is skipped and the flag stays false until
    // friends exist.
    if (DBHelper.getInstance(this).friendsList.size > 0) {
      val isMigrationDone: Boolean = sharedPreferences
        .getBoolean(getString(R.string.pref_is_migration_done), false)
      if (!isMigrationDone) {
        FirestoreUtil.migrationFriendsToFirestore(this)
        sharedPreferences.edit()?.putBoolean(getString(R.string.pref_is_migration_done),
          true)?.apply()
      }
    }

    //Firebase Analytics
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    mUtilGeneral = UtilGeneral(this)
    util.setDataForRateAppDialog()
    // App.getAppInstance() is dereferenced with !!, so App must be created before this activity. A
    // non-empty product id marks this launch as premium and drives the subscription branches in
    // both horoscope listeners.
    mSubscriptionBoughtItem = App.getAppInstance()!!.subscriptionBoughtPurchase
    isHoroscopePremium = !mSubscriptionBoughtItem.isNullOrEmpty()

    // clear not needed preferences
    val editor: SharedPreferences.Editor = util.sharedPreferences.edit()
    // Per-session ad counters restart at zero on each launch. -1 is the value meaning nothing is
    // selected for the two position preferences.
    editor.putInt(getString(R.string.pref_count_click_ads), 0)
    editor.putLong(getString(R.string.pref_ads_user_delay), 0)
    editor.putInt(getString(R.string.pref_ads_user_number), 0)
    editor.putInt(getString(R.string.pref_current_visit_position_for_ads), -1)
    editor.putInt(getString(R.string.pref_selected_sign_id_friend_compatibility), -1)
    editor.apply()

    // Get Firebase Remote Config instance
    mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    // A zero minimum fetch interval lets every fetchAndActivate go to the server;
    // handleRemoteConfig applies the app's own timing rules instead.
    val firebaseRemoteConfigSettings: FirebaseRemoteConfigSettings =
      FirebaseRemoteConfigSettings.Builder()
        .setMinimumFetchIntervalInSeconds(0)
        .build()
    mFirebaseRemoteConfig.setConfigSettingsAsync(firebaseRemoteConfigSettings)
    mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    // Read before the auth listener has run in this launch, so on an install with no stored uid
    // analytics get the placeholder "uid".
    mPrefUid = sharedPreferences.getString(getString(R.string.pref_firebase_auth_uid),
      "uid")
    if (mUtilGeneral != null) {
      (mUtilGeneral as UtilGeneral).setInstallDateForUser(sharedPreferences,
        packageManager,
        packageName)
    }
    util.setGeneralUserProperty(mFirebaseAnalytics,
      mPrefUid,
      false)
    util.setFullHoroscopeUserProperty(mFirebaseAnalytics)
    // Uses mPrefUid as read above, so retention events carry the uid cached from an earlier
    // launch.
    logEventRetention()

    mAuth = FirebaseAuth.getInstance()
    // Registered in onStart and removed in onStop. On sign-in it persists the uid and sets it as
    // the analytics user id, which later launches read back into mPrefUid.
    mAuthListener = FirebaseAuth.AuthStateListener { firebaseAuth ->
      val user = firebaseAuth.currentUser
      if (user != null) {
        // User is signed in
        val uid: String = user.uid
        sharedPreferences.edit()
          ?.putString(getString(R.string.pref_firebase_auth_uid), uid)?.apply()
        mFirebaseAnalytics.setUserId(uid)
        Timber.tag(TAG).d("onAuthStateChanged:signed_in:" + user.getUid())
      } else {
        // User is signed out
        Timber.tag(TAG).d("onAuthStateChanged:signed_out")
      }
    }
    // 3 is the general category (1 love, 2 finance), the value kept when neither a deep link nor
    // an extra picks one.
    mCategory = 3

    mDateTypeHoroscope = 0

    //Read category and date params from the launching intent
    // Runs before the extras are read. It may set position, and it may store the sign through
    // setSign.
    handleDeepLink(intent)

    // Extras win over handleDeepLink. A link ending in "leo-love" sets mCategory to 1, but an
    // extra category of 2 replaces it, while the setSign(4) already written to preferences stays.
    mCategory = if (intent.hasExtra("category")) {
      intent.getIntExtra("category", 3)
    } else {
      mCategory
    }
    // handleDeepLink never sets the date type, so only the date extra can change it from 0.
    mDateTypeHoroscope = if (intent.hasExtra("date")) {
      intent.getIntExtra("date", 0)
    } else {
      0
    }
    // Both extras are required together. startHoroscopeActivity forwards them only when
    // astrologyId is not -1 and the type is non-empty.
    if (intent.hasExtra("astrologyType") && intent.hasExtra("astrologyId")) {
      astrologyType = intent.getStringExtra("astrologyType")
      astrologyId = intent.getIntExtra("astrologyId", 1)
    }

    // When ads at app start are enabled (default true), the first interstitial is allowed without
    // the click counter; isAppStart is also captured by the listener below.
    val isAppStart: Boolean =
      util.sharedPreferences.getBoolean(getString(R.string.pref_ads_params_app_start), true)
    if (isAppStart) {
      util.sharedPreferences.edit()
        .putBoolean(getString(R.string.pref_ads_first_show_without_counter_clicks),
          true)
        .apply()
    }

    //Create Horoscope object for loading horoscope
    //setup object listener for handling events and process load horoscope
    mHoroscope = Horoscope(this)
    // The listener's onHoroscopeAlreadyLoaded chooses the next screen once horoscope data is
    // ready, while the progress and failure callbacks update the preloader views.
    mHoroscope!!.setHoroscopeStateListener(object : Horoscope.HoroscopeStateListener {
      override fun onHoroscopeProcessLoad(mProgress: Int) {
        viewBinding.progressBar1.setProgress(mProgress)
      }

      // Reads setSign and the own-data flag to choose between MainActivity and HoroscopeActivity.
      // MainActivity covers the cases without a stored sign or own profile; HoroscopeActivity may
      // be opened only after interstitials.
      override fun onHoroscopeAlreadyLoaded() {
        val setSign = sharedPreferences.getBoolean("setSign",
          false)
        val isOwnDataAdded: Boolean =
          sharedPreferences.getBoolean(getString(R.string.pref_user_own_data_added),
            false)
        Log.d("myLogs", "hor-1319 is own data added: $isOwnDataAdded")

        val isFirstInstall: Boolean = AppUtil.isFirstInstall(applicationContext)
        val isInstallFromUpdate: Boolean = AppUtil.isInstallFromUpdate(applicationContext)

        //Logic works if 1st open app and after update from play market
        var isStartHoroscopeActivity = setSign
        // Trace: a first install without own data gives false. An update without own data but with
        // a stored sign creates a profile and gives true. Any other state without own data gives
        // false, and with own data the stored setSign value decides.
        if (isFirstInstall && !isOwnDataAdded) {
          //First Install
          isStartHoroscopeActivity = false
        } else if (isInstallFromUpdate && !isOwnDataAdded) {
          //Update app from the play market
          if (setSign) {
            isStartHoroscopeActivity = true
            //Create own user data
            val id: Int = sharedPreferences.getInt("idSign",
              0)
            val signName: String = UtilSign.getSignStringByInt(id)
            val userPictures: ArrayList<UserPicture> =
              ImageUtil.getImageResourcesListWithoutDefault(this@PreloaderActivity)
            val min = 0
            // The picture list must be non-empty. For n pictures, nextInt(n) yields 0 to n-1; for
            // example, 12 pictures give an index from 0 to 11.
            val max = userPictures.size - 1
            val rand = Random()
            val randomChooseImage = rand.nextInt(max - min + 1) + min
            val chooseImage: Int = userPictures[randomChooseImage].idPicture
            val imageBitmap: Bitmap = BitmapFactory.decodeResource(resources, chooseImage)
            val defaultName: String = getString(R.string.default_name)
            // Creates the user's own profile from the default name, the stored sign name and the
            // randomly chosen picture bitmap.
            FirestoreUtil.insertOwnData(this@PreloaderActivity,
              null,
              defaultName,
              signName,
              imageBitmap,
              null)
          } else if (!isOwnDataAdded) {
            isStartHoroscopeActivity = false
          }
        } else if (!isOwnDataAdded) {
          isStartHoroscopeActivity = false
        }
        Log.d("myLogs", "hor-1319 isStartHoroscopeActivity: $isStartHoroscopeActivity")
        if (!isStartHoroscopeActivity) {
          startMainActivity()
        } else {
          // True only when an astrology id arrived and skuId is non-empty. In that case the ad
          // branches below skip interstitials and open HoroscopeActivity directly.
          val isCurrentPositionFromXiaomi: Boolean = astrologyId != -1 && !TextUtils.isEmpty(skuId)
          // Subscribers of "sub.tariff1" still get interstitials at app start when online. The
          // other listed products go straight to HoroscopeActivity.
          if (!TextUtils.isEmpty(mSubscriptionBoughtItem)) {
            if (mSubscriptionBoughtItem.equals("sub.tariff1",
                ignoreCase = true)) {
              if (isAppStart) {
                if (isNetworkAvailable) {
                  if (isCurrentPositionFromXiaomi) {
                    startHoroscopeActivity()
                  } else {
                    loadInterstitials()
                  }
                } else {
                  // go to application
                  startHoroscopeActivity()
                }
              } else {
                // go to application
                startHoroscopeActivity()
              }
            } else if (mSubscriptionBoughtItem.equals("sub.tariff2",
                ignoreCase = true) || mSubscriptionBoughtItem.equals("sub.tariff3",
                ignoreCase = true) || mSubscriptionBoughtItem.equals("sub.annual.discount10",
                ignoreCase = true) || mSubscriptionBoughtItem.equals("sub.annual.discount20",
                ignoreCase = true) || mSubscriptionBoughtItem.equals("sub.annual.discount30",
                ignoreCase = true) || mSubscriptionBoughtItem.equals("sub.annual.discount40",
                ignoreCase = true) || mSubscriptionBoughtItem.equals("sub.annual.discount50",
                ignoreCase = true)) {
              // go to application
              startHoroscopeActivity()
            }
          } else if (App.getAppInstance()!!.premiumAds || BillingUtil.isSubscriptionNoAdsAvailable(this@PreloaderActivity)) {
            //go to application if premium users for ads or in this day Subscriptions No Ads available by Sale
            startHoroscopeActivity()
          } else {
            // Applies to users without a subscription or premium ads. At app start with no sale
            // recorded, interstitials load when online. With a sale recorded, interstitials are
            // skipped until 72 hours after the sale's start.
            if (isAppStart) {
              //if current app start
              if (TextUtils.isEmpty(sharedPreferences.getString(
                  getString(R.string.pref_sub_sale_sub_id),
                  ""))) {
                if (isNetworkAvailable) {
                  if (isCurrentPositionFromXiaomi) {
                    startHoroscopeActivity()
                  } else {
                    loadInterstitials()
                  }
                } else {
                  // go to application
                  startHoroscopeActivity()
                }
              } else {
                // check Option Sub_Sale
                val subscriptionSaleTimestampStart: Long = sharedPreferences.getLong(
                  getString(R.string.pref_sub_sale_timestamp_start),
                  0)
                val subscriptionSaleBanner: String? =
                  sharedPreferences.getString(getString(R.string.pref_sub_sale_sub_banner),
                    "banner1.png")
                val currentDate: Calendar = Calendar.getInstance()
                val currentTime: Long = currentDate.getTimeInMillis()
                val endDate: Calendar = Calendar.getInstance()
                endDate.setTimeInMillis(subscriptionSaleTimestampStart)
                // Worked example: a sale that started at 10:00 on day 1 ends at 10:00 on day 4.
                // Launches before then open HoroscopeActivity directly; later ones follow the
                // normal ad path.
                endDate.add(Calendar.HOUR,
                  72)
                val endTime: Long = endDate.getTimeInMillis()
                // the sale period is over
                if (endTime <= currentTime) {
                  if (isNetworkAvailable) {
                    if (isCurrentPositionFromXiaomi) {
                      startHoroscopeActivity()
                    } else {
                      loadInterstitials()
                    }
                  } else {
                    startHoroscopeActivity()
                  }
                } else {
                  startHoroscopeActivity()
                }
              }
            } else {
              // go to application
              startHoroscopeActivity()
            }
          }
        }
        // Runs on every path through this listener, right after the navigation call, so the
        // next-day download alarms are re-armed on each launch that reaches loaded data.
        setAlarmForHoroscope()
      }

      override fun onInternetConnectionFailed() {
        // Shows the retry panel; its button reruns the connection probe through
        // checkInternetConnection.
        viewBinding.linNotInternet.setVisibility(View.VISIBLE)
      }
    })

    //Create Horoscope object for loading premium horoscope
    //setup object listener for handling events and process load horoscope
    mHoroscopePremium = PremiumHoroscope(this, "load_type_on_start")
    mHoroscopePremium!!.setHoroscopeStateListener(object : PremiumHoroscope.HoroscopeStateListener {
      override fun onHoroscopeStartingLoad() {
      }

      override fun onHoroscopeProcessLoad(mProgress: Int) {
        viewBinding.progressBar1.progress = mProgress
      }

      // A simpler version of the decision above. It has no own-data or update checks and no
      // astrology bypass; it only looks at setSign, the subscription, premium ads, the no-ads sale
      // and app start.
      override fun onHoroscopeAlreadyLoaded() {
        val setSign = sharedPreferences.getBoolean("setSign",
          false)
        // Without a stored sign, premium users also go to MainActivity.
        if (!setSign) {
          startMainActivity()
        } else {
          val isAppStart: Boolean = util.sharedPreferences.getBoolean(
            getString(R.string.pref_ads_params_app_start),
            true)
          if (!TextUtils.isEmpty(mSubscriptionBoughtItem)) {
            if (mSubscriptionBoughtItem.equals("sub.tariff1",
                ignoreCase = true)) {
              if (isAppStart) {
                if (isNetworkAvailable) {
                  loadInterstitials()
                } else {
                  // go to application
                  startHoroscopeActivity()
                }
              } else {
                // go to application
                startHoroscopeActivity()
              }
            } else if (mSubscriptionBoughtItem.equals("sub.tariff2",
                ignoreCase = true) || mSubscriptionBoughtItem.equals("sub.tariff3",
                ignoreCase = true) || mSubscriptionBoughtItem.equals("sub.annual.discount10",
                ignoreCase = true) || mSubscriptionBoughtItem.equals("sub.annual.discount20",
                ignoreCase = true) || mSubscriptionBoughtItem.equals("sub.annual.discount30",
                ignoreCase = true) || mSubscriptionBoughtItem.equals("sub.annual.discount40",
                ignoreCase = true) || mSubscriptionBoughtItem.equals("sub.annual.discount50",
                ignoreCase = true)) {
              // go to application
              startHoroscopeActivity()
            }
          } else if (App.getAppInstance()!!.premiumAds || BillingUtil.isSubscriptionNoAdsAvailable(
              this@PreloaderActivity)) {
            //go to application if premium users for ads or in this day Subscriptions No Ads available by Sale
            startHoroscopeActivity()
          } else {
            // At app start and online, interstitials load; this path has no sale-window check.
            if (isAppStart) {
              if (isNetworkAvailable) {
                loadInterstitials()
              } else {
                startHoroscopeActivity()
              }
            } else {
              // go to application
              startHoroscopeActivity()
            }
          }
        }
        setAlarmForHoroscope()
      }

      override fun onInternetConnectionFailed() {
        viewBinding.linNotInternet.setVisibility(View.VISIBLE)
      }

      // A load exception is treated like a connection failure, so the same retry panel appears.
      override fun onHoroscopeException() {
        viewBinding.linNotInternet.setVisibility(View.VISIBLE)
      }
    })
    // The launch counter; logEventRetention keeps its streak under "count_visit_daily".
    mCountVisit = sharedPreferences.getInt("count_visit", 0)
    // Incremented and stored on every onCreate, including recreations of this activity.
    ++mCountVisit
    val edit = sharedPreferences.edit()
    edit?.putInt("count_visit", mCountVisit)
    edit?.apply()


    // write stats for notification open
    if (intent.hasExtra("loader_type") && intent.getStringExtra("loader_type") == "notification") {
      val indexEmotion = intent.getIntExtra("index_smile", 0)
      logEventPushNotificationOpen(mCategory, indexEmotion)
    }

    //Create SQLiteDatabase object for querying
    mSQLiteDatabase = DBHelper.getInstance(this).writableDatabase
    viewBinding.btnNotInternetRepeat.setOnClickListener {
      // Each retry logs an event and starts a fresh socket probe. A successful probe runs the
      // whole chain from handleInApp again.
      logEventRetryButton()
      checkInternetConnection()
    }

    //get first install date
    mUtilGeneral?.setTimeFirstInstall(sharedPreferences)

    // Formats the epoch instant in the default time zone and parses it back, only to log the
    // result; a parse failure is just logged.
    val sdf = SimpleDateFormat("yyyy MM dd HH:mm:ss",
      Locale.getDefault())
    val testTime = sdf.format(Date(0))
    try {
      val date = sdf.parse(testTime)
      Log.d("myLogs", "Alarm 0 date: $date")
    } catch (e: ParseException) {
      Timber.e(e)
    }
    // The last step of onCreate; every later stage of the launch flow is started from the probe's
    // result.
    checkInternetConnection()
  }

    /**
     * Picks a random quote from QuotesFeature and a random image from it. Kotlin's random() throws
     * on an empty collection, so each quote needs at least one image.
     */
    private fun getQuotes() {
        val quotesFeature = QuotesFeature(this)
        val quote = quotesFeature.getRandomQuote()
        val image = quote.images.random()

        viewBinding.quoteTextView.setText(quote.quote)
        // Glide loads the image asynchronously and binds the request to this activity's lifecycle.
        val glide = Glide.with(this).load(image)
        glide.into(viewBinding.quoteImageView)
    }

  /**
   * Defaults to true until the probe answers. Set by handleInApp and read by
   * displayAdsRemoteConfig, checkHoroscope and the listener branches.
   */
  private var isNetworkAvailable: Boolean = true
  /**
   * Stores the probe result, records whether the network counts as slow, and continues the chain.
   * Online goes through handleRemoteConfig; offline first disables Firestore's network and then
   * calls handleStartData.
   */
  private fun handleInApp(isNetworkAvailable: Boolean) {
    this.isNetworkAvailable = isNetworkAvailable

    if (!isNetworkAvailable) sharedPreferences.edit()
      .putBoolean(
        getString(R.string.pref_is_network_slow),
        true)
      .apply()

    // A failed probe is split in two. No network at all logs bi_internet_failure; a connected
    // device whose probe still failed logs bi_internet_quality_low.
    if (!isNetworkAvailable) {
      if (!NetworkUtil.isNetworkAvailable(this)) {
        logEventInternetFailure()
      } else {
        logEventInternetLow()
      }
    }
    if (isNetworkAvailable) {
      // Success clears the slow flag that an earlier failed probe may have set.
      sharedPreferences.edit()
        .putBoolean(getString(R.string.pref_is_network_slow),
          false)
        .apply()
      viewBinding.linNotInternet.setVisibility(View.GONE)

      Log.d(TAG, "Starting setup.")

      // Remote Config
      handleRemoteConfig()
    } else {
      //Disable the Firestore network
      val firestore = FirebaseFirestore.getInstance()
      // handleStartData runs only after disableNetwork completes, so the Firestore reads that
      // follow are served from its local cache instead of waiting on the network.
      firestore.disableNetwork()
        .addOnCompleteListener {
          try {
            util.updateInterstitialPreferences(isNetworkAvailable)
          } catch (e: JSONException) {
            Timber.e(e)
          }

          //Start Load Horoscope data
          handleStartData()
        }
    }
  }

  /**
   * Runs before onCreate, so it opens the preferences file itself. The stored chosen_language, or
   * the resource default, becomes the locale for every resource lookup in this activity.
   */
  override fun attachBaseContext(newBase: Context) { // це метод, що є в контексті
    val prefs = newBase.getSharedPreferences(
      "MainActivity",
      MODE_PRIVATE
    ) // тут наші преференси
    val language = prefs.getString("chosen_language",
      newBase.getString(R.string.default_language)) // ось тут ми отримуємо наш language, дефолт береться з ресурсу
    val locale = Locale(language) // Створюємо локаль
    super.attachBaseContext(ContextWrapper.wrap(newBase,
      locale)) // Це метод обгортка для контексту, що дозволить нам змінювати методи отримання інформації про ресурс
  }

  public override fun onDestroy() {
    super.onDestroy()
    // Cancelling keeps a pending onFinish from starting HoroscopeActivity after this activity is
    // gone.
    if (countDownTimer != null) {
      countDownTimer!!.cancel()
    }
    // Every callback the load methods add to the app-wide mediation manager is also kept in
    // adLoadCallbacks, so all of them are detached here.
    adLoadCallbacks.forEach { App.mediationManager.onAdLoadEvent.remove(it) }
  }

  public override fun onResume() {
    super.onResume()
    // activeShowADS follows foreground state: true in onStart and onResume, false in onPause and
    // onStop.
    activeShowADS = true
  }

  public override fun onPause() {
    super.onPause()
    activeShowADS = false
  }

  /**
   * Pairs with onStop: the auth listener is attached only while the activity is visible. If nobody
   * is signed in, an anonymous sign-in starts so the listener can store a uid.
   */
  public override fun onStart() {
    super.onStart()
    if (mAuth != null) {
      mAuth!!.addAuthStateListener((mAuthListener)!!)
    }

    activeShowADS = true
    // mAuth is assigned in onCreate, which always runs before onStart.
    if (mAuth!!.getCurrentUser() == null) {
      //Sign In for firebase Authentication
      mAuth?.signInAnonymously()
        ?.addOnCompleteListener(this) { task ->
          if (task.isSuccessful()) {
            // Sign in success
            Timber.tag("myLogs").d("signInAnonymously:success")
            val user: FirebaseUser = mAuth!!.getCurrentUser()!!
            Timber.tag("myLogs").d("hor-1311 uid: " + user.getUid())
          } else {
            Timber.tag("myLogs").w(task.getException(), "signInAnonymously:failure")
          }
        }
    }
  }

  public override fun onStop() {
    super.onStop()
    if (mAuthListener != null) {
      if (mAuth != null) {
        mAuth!!.removeAuthStateListener((mAuthListener)!!)
      }
    }
    activeShowADS = false
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // The request code matches the Play services error dialog from onProviderInstallFailed. The
    // retry itself waits for onPostResume.
    if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
      retryProviderInstall = true
    }
  }

  // remote config
  override fun displayAdsRemoteConfig() {
    // Builds countDownTimer from the load type and listener flag, then resolves the dynamic link.
    // Offline launches skip both steps and call checkHoroscope at once.
    Log.d(TAG, "ADS: displayAdsRemoteConfig")
    // bool_language is passed through to checkHoroscope on every path.
    val isLanguageChoose = sharedPreferences.getBoolean("bool_language", false)
    if (!isNetworkAvailable) {
      checkHoroscope(isLanguageChoose)
      return
    }

    val isNotLoadListenersI01 = !util.sharedPreferences.getBoolean(getString(
      R.string.pref_ads_params_load_listeners_i01), true)
    val currentAdsLoadType = util.sharedPreferences
        .getString(getString(R.string.pref_ads_params_load_i01), "sequential")

    // maxWaitTime is in seconds. The default of 1 gives a 1000 ms timer ticking every 500 ms, and
    // maxWaitTime * 2 = 2 ticks for the progress timers.
    val maxWaitTime = sharedPreferences.getInt(getString(R.string.pref_load_max_seconds_i01), DEFAULT_i01_LOAD_MAX_SECONDS)
    // Only builds the timer. It is started later by loadInterstitials or showAdsAtLaunchWithTimer,
    // once a horoscope listener decides ads should load; when no branch matches, countDownTimer
    // keeps its previous value.
    if (isNotLoadListenersI01 && currentAdsLoadType == getString(R.string.ads_load_type_concurrent)
      || currentAdsLoadType == getString(R.string.ads_load_type_sequential)) {
      //Ads without listeners; the bar advances on each of the 500 ms ticks
      countDownTimer = AdsProgressTimer(this, maxWaitTime * 2,
        (maxWaitTime * 1000).toLong(), 500)
    } else if (!isNotLoadListenersI01 && currentAdsLoadType == getString(R.string.ads_load_type_sequential)) {
      //Ads with listeners sequential
      countDownTimer = SequentialAdsProgressTimer(this, maxWaitTime * 2,
        (maxWaitTime * 1000).toLong(), 500)
    } else if (!isNotLoadListenersI01 && currentAdsLoadType == getString(R.string.ads_load_type_concurrent)) {
      //Ads with listeners concurrent
      countDownTimer = object : CountDownTimer((maxWaitTime * 1000).toLong(), 500) {
        override fun onTick(millisUntilFinished: Long) {}

        // If nothing has navigated away before the wait ends, the timer itself opens
        // HoroscopeActivity.
        override fun onFinish() {
          isTimerTick = false
          startHoroscopeActivity()
        }
      }
    } else if (currentAdsLoadType == getString(R.string.ads_load_type_fastest)) {
      countDownTimer = object : CountDownTimer((maxWaitTime * 1000).toLong(), 500) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
          isTimerTick = false
          startHoroscopeActivity()
        }
      }
    }
    // The sale-start flag is cleared before the link is read, and set again only when this link
    // starts a new sale.
    sharedPreferences.edit().putBoolean(getString(R.string.pref_sub_sale_is_start),
      false)
      .apply()

    // Deep link processing
    FirebaseDynamicLinks.getInstance()
      .getDynamicLink(intent)
      .addOnSuccessListener(this) { pendingDynamicLinkData ->
        // Get deep link from result (may be null if no link is found)
        Log.d("myLogs", "hor-597 getDynamicLink:onSuccess")
        // Link branches are tried in order: the launch-facebook path, zodiac_sign, user_id, then
        // sub_id with sub_banner. A link with none of these, a missing link or a failed lookup
        // loads the default horoscope.
        if (pendingDynamicLinkData != null) {
          val deepLink = pendingDynamicLinkData.link
          Log.d("myLogs", "hor-597 deepLink: $deepLink")
          val pathPart = deepLink!!.lastPathSegment
          val uid = deepLink.getQueryParameter("user_id")
          val sku = deepLink.getQueryParameter("sku")
          val astrologerId = deepLink.getQueryParameter("astrologerId")
          val zodiacSign = deepLink.getQueryParameter("zodiac_sign")
          val signName = deepLink.getQueryParameter("name")
          val type = deepLink.getQueryParameter("type")
          val activeTab = deepLink.getQueryParameter("active_tab")
          val dynamicIntentAction = deepLink.getQueryParameter("intent")
          Log.d("myLogs", "hor-1449 dynamic link: $deepLink")
          // Matched case-insensitively, unlike handleDeepLink. An unknown tab leaves position as
          // handleDeepLink set it, and calendar only applies when an astrology object is stored.
          if (!TextUtils.isEmpty(activeTab)) {
            if (activeTab.equals("yesterday", ignoreCase = true)) {
              position = Constants.POSITION_TAB_HOROSCOPE_YESTERDAY
            } else if (activeTab.equals("today", ignoreCase = true)) {
              position = Constants.POSITION_TAB_HOROSCOPE_TODAY
            } else if (activeTab.equals("tomorrow", ignoreCase = true)) {
              position = Constants.POSITION_TAB_HOROSCOPE_TOMORROW
            } else if (activeTab.equals("natal_chart", ignoreCase = true)) {
              position = Constants.POSITION_TAB_HOROSCOPE_NATAL_CHART
            } else if (activeTab.equals("calendar", ignoreCase = true)) {
              val astrologyObject = ServicesUtil.getAstrologyObject(
                sharedPreferences,  this)
              if (astrologyObject != null) position = TabsUtil.getCalendarPosition(
                astrologyObject)
            }
          }
          // full_profile is the only intent value acted on; it sets the flag that onCreate
          // cleared.
          if (!TextUtils.isEmpty(dynamicIntentAction)) {
            if (dynamicIntentAction.equals("full_profile", ignoreCase = true)) {
              sharedPreferences.edit().putBoolean(
                getString(R.string.pref_dynamic_link_intent_action_full_profile),
                true)?.apply()
            }
          }
          Log.d("myLogs", "hor-597 uid: $uid")
          Log.d("myLogs", "hor-597 type: $type")
          val subId = deepLink.getQueryParameter("sub_id")
          val subBanner = deepLink.getQueryParameter("sub_banner")
          // isDeepLinkFacebookActive marks a launch from that link.
          if (pathPart != null && pathPart == "launch-facebook") {
            isDeepLinkFacebookActive = true
            checkHoroscope(isLanguageChoose)
          } else if (!TextUtils.isEmpty(zodiacSign)) {
            // zodiac_sign must be a decimal integer, since toInt throws NumberFormatException
            // otherwise. The friend is stored with the link's name and a fixed picture.
            val signId = zodiacSign!!.toInt()
            //Create addition user (small horoscope)
            val friend = Friend()
            friend.name = signName
            friend.imageResource = R.drawable.user_1
            friend.signId = signId
            DBHelper.getInstance(this)
              .addFriendWithoutId(friend)

            //Load default horoscope
            checkHoroscope(isLanguageChoose)
          } else if (!TextUtils.isEmpty(uid)) {
            if (!TextUtils.isEmpty(type)) {
              // For share_friend with a user, onUserDataLoad reads the stored uid and open time
              // and calls checkHoroscope; any other type loads the default horoscope.
              if (type.equals("share_friend", ignoreCase = true)) {
                //extract uid and timestamps
                val isFirstOpenByUsersLink: Boolean = sharedPreferences.getBoolean(
                  getString(R.string.pref_is_first_open_by_users_link),
                  true)
                // The first-open event fires once per install, because the flag is cleared before
                // logging.
                if (isFirstOpenByUsersLink) {
                  sharedPreferences.edit().putBoolean(
                    getString(R.string.pref_is_first_open_by_users_link),
                    false)?.apply()
                  val bundle = Bundle()
                  mFirebaseAnalytics.logEvent("bi_friend_first_open", bundle)
                }
                // The sharer's uid and the open time go to preferences, so onUserDataLoad can read
                // them after the own user's data arrives.
                val currentTimestamps: Long = Calendar.getInstance().getTimeInMillis()
                sharedPreferences.edit().putString(
                  getString(R.string.pref_share_friend_uid),
                  uid)
                  .apply()
                sharedPreferences.edit().putLong(
                  getString(R.string.pref_share_friend_timestamp_open),
                  currentTimestamps)
                  .apply()
                // Without a signed-in user, the uid stays stored but no friend is inserted during
                // this launch.
                if (FirebaseAuth.getInstance().currentUser != null) {
                  FirestoreUtil.getOwnUserData(this)
                } else {
                  checkHoroscope(isLanguageChoose)
                }
              } else {
                checkHoroscope(isLanguageChoose)
              }
            } else {
              val currentUser = FirebaseAuth.getInstance().currentUser

              if (currentUser != null) {
                //Check Authorisation
                Log.d("myLogs",
                  "dynamic link firebase user id: " + currentUser.uid)
                // Only a non-anonymous account whose uid equals the link's user_id takes the
                // reload path. The astrologerId is passed on only when it parses as an Int,
                // otherwise null.
                if (!currentUser.isAnonymous) {
                  if (currentUser.uid == uid) {
                    //Reload the user and handle link
                    currentUser.reload()
                      .addOnSuccessListener {
                        // Pass astrology purchase data on to HoroscopeActivity
                        LinkUserReloadHandler(this, sku,
                          astrologerId?.takeIf { it.toIntOrNull() != null }, isLanguageChoose)(it)
                      }
                      .addOnFailureListener { checkHoroscope(isLanguageChoose) }
                  } else {
                    //Load default horoscope
                    checkHoroscope(isLanguageChoose)
                  }
                } else {
                  //Load default horoscope
                  checkHoroscope(isLanguageChoose)
                }
              } else {
                //Load default horoscope
                checkHoroscope(isLanguageChoose)
              }
            }
          } else if (!TextUtils.isEmpty(subId) && !TextUtils.isEmpty(subBanner)) {
            // A sale is recorded only once. When pref_sub_sale_sub_id is already set, later sale
            // links are ignored, and the 72-hour window keeps counting from the first start.
            if (TextUtils.isEmpty(sharedPreferences.getString(
                getString(R.string.pref_sub_sale_sub_id),
                ""))) {
              sharedPreferences.edit().putBoolean(
                getString(R.string.pref_sub_sale_is_start),
                true)?.apply()
              // get current Timestamp
              val currentTimestamps: Calendar = Calendar.getInstance()
              // Start time, id and banner name are written in one editor, so the listener's sale
              // check sees them together.
              val editor: SharedPreferences.Editor = sharedPreferences.edit()
              editor.putLong(getString(R.string.pref_sub_sale_timestamp_start),
                currentTimestamps.getTimeInMillis())
              editor.putString(getString(R.string.pref_sub_sale_sub_id), subId)
              editor.putString(getString(R.string.pref_sub_sale_sub_banner), subBanner)
              editor.putBoolean(getString(R.string.pref_sub_sale_is_start), true)
              editor.apply()

              val storageLink = "gs://app-media.example/sub_banner/$subBanner"
              val storage = FirebaseStorage.getInstance("gs://app-media.example/")

              val storageRef = storage.getReferenceFromUrl(storageLink)

              // getBytes fails for files larger than ONE_MEGABYTE, and that failure, like any
              // other, falls back to checkHoroscope.
              storageRef.getBytes(ONE_MEGABYTE)
                .addOnSuccessListener {
                  SaleBannerDownloadHandler(subBanner, this, isLanguageChoose)(it)
                }.addOnFailureListener {
                  checkHoroscope(isLanguageChoose)
                }
            } else {
              //Load default horoscope
              checkHoroscope(isLanguageChoose)
            }
          } else {
            //Load default horoscope
            checkHoroscope(isLanguageChoose)
          }
        } else {
          Log.d("myLogs", "hor-1449 dynamic link null")
          //Load default horoscope
          checkHoroscope(isLanguageChoose)
        }
      }
      .addOnFailureListener(this) { e ->
        Log.w(TAG, "hor-597 getDynamicLink:onFailure", e)

        //Load default horoscope
        checkHoroscope(isLanguageChoose)
      }
  }

  private fun showAdsAtLaunchWithTimer() {
    // Picks the round-robin start with util.getStartPositionForAds(100) before starting the timer
    // built in displayAdsRemoteConfig. The ?. skips the start when no timer was built.
    mStartPositionGeneral = util.getStartPositionForAds(100)
    countDownTimer?.start()
  }

  /**
   * Re-arms the three next-day download alarms and the weekly and monthly reminders; both
   * horoscope listeners call it after their navigation call.
   */
  private fun setAlarmForHoroscope() {
    scheduleAlarmLoadHoroscope0()
    scheduleAlarmLoadHoroscope2()
    scheduleAlarmLoadHoroscope4()
    WeeklyMonthlyReceiver.setReminderWeekly(this)
    WeeklyMonthlyReceiver.setReminderMonthly(this)
  }


  /**
   * The three scheduling methods share one action but use their own request codes (1210, 1212,
   * 1214), so the system keeps three separate PendingIntents. A later launch with the same code
   * and FLAG_UPDATE_CURRENT reuses the existing one.
   */
  private fun scheduleAlarmLoadHoroscope0() {
    val context = this
    val intentAlarmHoroscope = Intent(context,
      AlarmLoadHoroscopeReceiver::class.java)
    intentAlarmHoroscope.setAction("mobi.zentenix.horoscope.LOAD_HOROSCOPE")
    val REQUEST_CODE = 1210
    val alarmIntent = PendingIntent.getBroadcast(context,
      REQUEST_CODE,
      intentAlarmHoroscope,
      PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    val calendar = Calendar.getInstance()
    calendar.setTimeInMillis(System.currentTimeMillis())

    //Next day at 00:05
    calendar.add(Calendar.DAY_OF_YEAR, 1)
    // Adding a day first always lands on tomorrow. At 00:01 the alarm goes to 00:05 the next day,
    // not four minutes later; at 23:50 it lands fifteen minutes ahead. Milliseconds keep their
    // current value.
    calendar[Calendar.HOUR_OF_DAY] = 0
    calendar[Calendar.MINUTE] = 5
    calendar[Calendar.SECOND] = 0

    AlarmUtil.registerExactAlarm(context,
      alarmIntent,
      calendar.getTimeInMillis())
  }

  /**
   * Same pattern as scheduleAlarmLoadHoroscope0 with its own request code and a target of 02:05 on
   * the next day.
   */
  private fun scheduleAlarmLoadHoroscope2() {
    val context = this
    val intentAlarmHoroscope = Intent(context,
      AlarmLoadHoroscopeReceiver::class.java)
    intentAlarmHoroscope.setAction("mobi.zentenix.horoscope.LOAD_HOROSCOPE")
    val REQUEST_CODE = 1212
    val alarmIntent = PendingIntent.getBroadcast(context,
      REQUEST_CODE,
      intentAlarmHoroscope,
      PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    val calendar = Calendar.getInstance()
    calendar.setTimeInMillis(System.currentTimeMillis())

    //Next day at 02:05
    calendar.add(Calendar.DAY_OF_YEAR, 1)
    calendar[Calendar.HOUR_OF_DAY] = 2
    calendar[Calendar.MINUTE] = 5
    calendar[Calendar.SECOND] = 0

    AlarmUtil.registerExactAlarm(context,
      alarmIntent,
      calendar.getTimeInMillis())
  }

  /**
   * Same pattern again with its own request code and a target of 04:05 on the next day.
   */
  private fun scheduleAlarmLoadHoroscope4() {
    val context = this
    val intentAlarmHoroscope = Intent(context,
      AlarmLoadHoroscopeReceiver::class.java)
    intentAlarmHoroscope.setAction("mobi.zentenix.horoscope.LOAD_HOROSCOPE")
    val REQUEST_CODE = 1214
    val alarmIntent = PendingIntent.getBroadcast(context,
      REQUEST_CODE,
      intentAlarmHoroscope,
      PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    val calendar = Calendar.getInstance()
    calendar.setTimeInMillis(System.currentTimeMillis())

    //Next day at 04:05
    calendar.add(Calendar.DAY_OF_YEAR, 1)
    calendar[Calendar.HOUR_OF_DAY] = 4
    calendar[Calendar.MINUTE] = 5
    calendar[Calendar.SECOND] = 0

    AlarmUtil.registerExactAlarm(context,
      alarmIntent,
      calendar.getTimeInMillis())
  }

  /**
   * Forwards category, position and date and then finishes, so the preloader is not left in the
   * back stack. An exception is only logged, and the preloader stays on screen.
   */
  private fun startMainActivity() {
    try {
      val intent = Intent(this,
        MainActivity::class.java)
      intent.putExtra("category",
        mCategory)
      intent.putExtra("position", position)
      intent.putExtra("date",
        mDateTypeHoroscope)
      startActivity(intent)
      finish()
    } catch (e: Exception) {
      Timber.e(e)
    }
  }

  /**
   * Called from the listeners, the timers and other classes in the module (it is internal). The
   * clear-task flags remove the preloader and any older task activities, so Back does not return
   * here.
   */
  internal fun startHoroscopeActivity() {
    try {
      val intentHoroscope = Intent(this,
        HoroscopeActivity::class.java)
      intentHoroscope.putExtra("launched", "MainActivity")
      intentHoroscope.putExtra("category",
        mCategory)
      intentHoroscope.putExtra("position", position)

      // send astrology data to HoroscopeActivity
      if (astrologyId != -1 && !TextUtils.isEmpty(astrologyType)) {
        // Type and id are forwarded only when astrologyId is not -1 and the type is non-empty. The
        // sku block below puts the same astrologyId again when a sku is set.
        intentHoroscope.putExtra("astrologyType", astrologyType)
        intentHoroscope.putExtra("astrologyId", astrologyId)
      }
      if (astrologyId != -1 && !TextUtils.isEmpty(skuId)) {
        intentHoroscope.putExtra("sku", skuId)
        intentHoroscope.putExtra("astrologyId", astrologyId)
      }


      intentHoroscope.putExtra("date",
        mDateTypeHoroscope)
      intentHoroscope.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
      startActivity(intentHoroscope)
      finish()
    } catch (e: Exception) {
      Timber.e(e)
    }
  }

  /**
   * Chooses between fetching Remote Config and using the stored ad settings, based on
   * pref_remote_config_last_time_from_fcm. Every branch ends in handleStartData, whether a fetch
   * succeeds or fails.
   */
  private fun handleRemoteConfig() {
    // fetch if never fetched (0), requested by push (-100) or the last fetch is older than 60 minutes,
    // otherwise use the cached values
    val remoteConfigLastTimeFetch = util.sharedPreferences
      .getLong(getString(R.string.pref_remote_config_last_time_from_fcm), 0)

    //Logic if remote config have to react to push
    if (remoteConfigLastTimeFetch == -100L) {
      // Success stores -1, so a later launch reading -1 takes the last branch and reuses the
      // stored settings until 0, -100 or a positive time is written.
      mFirebaseRemoteConfig.fetchAndActivate()
        .addOnCompleteListener { task ->
          if (task.isSuccessful) {
            //Update the data in Shared Preferences
            util.sharedPreferences.edit()?.putLong(
              getString(R.string.pref_remote_config_last_time_from_fcm),
              -1)?.apply()
          }

          //Processing Interstitial JSON
          try {
            util.processRemoteConfigJSON(mFirebaseRemoteConfig,
              mFirebaseAnalytics,
              100,
              false,
              false,
              false)
          } catch (e: JSONException) {
            Timber.e(e)
          }

          //Start Load Horoscope data
          handleStartData()
        }
    } else if (remoteConfigLastTimeFetch > 0) {
      //Calculate difference between current date and last time fetch from Remote Config
      val currentDate = Calendar.getInstance()
      val currentDateInMilliseconds = currentDate.timeInMillis
      val diffInMillisec = currentDateInMilliseconds - remoteConfigLastTimeFetch
      val diffMinutes = diffInMillisec / (60 * 1000)
      // Example: a stored time 90 minutes old gives diffMinutes 90 > 60 and refetches, while 45
      // minutes uses the preferences. Integer division drops seconds, so 60 min 59 s counts as 60
      // and does not refetch.
      if (diffMinutes > 60) {
        //Fetch Firebase Remote Config
        mFirebaseRemoteConfig.fetchAndActivate()
          .addOnCompleteListener { task ->
            if (task.isSuccessful) {
              //Update the data in Shared Preferences
              util.sharedPreferences.edit()?.putLong(
                getString(R.string.pref_remote_config_last_time_from_fcm),
                -1)?.apply()
            }

            //Processing Interstitial JSON
            try {
              util.processRemoteConfigJSON(mFirebaseRemoteConfig,
                mFirebaseAnalytics,
                100,
                false,
                false,
                false)
            } catch (e: JSONException) {
              Timber.e(e)
            }

            //Start Load Horoscope data
            handleStartData()
          }
      } else {
        //Load data from preferences
        try {
          util.updateInterstitialPreferences(isNetworkAvailable)
        } catch (e: JSONException) {
          Timber.e(e)
        }

        //Start Load Horoscope data
        handleStartData()
      }
    } else if (remoteConfigLastTimeFetch == 0L) {
      //Fetch Firebase Remote Config
      mFirebaseRemoteConfig.fetchAndActivate()
        .addOnCompleteListener { task ->
          if (task.isSuccessful) {
            //Update the data in Shared Preferences
            util.sharedPreferences.edit()
              .putLong(getString(R.string.pref_remote_config_last_time_from_fcm),
                -1)
              .apply()
          }

          //Processing Interstitial JSON
          try {
            // The first-ever fetch passes true for the two middle flags, where the other fetch
            // branches pass false.
            util.processRemoteConfigJSON(mFirebaseRemoteConfig,
              mFirebaseAnalytics,
              100,
              true,
              true,
              false)
          } catch (e: JSONException) {
            Timber.e(e)
          }

          //Start Load Horoscope data
          handleStartData()
        }
    } else {
      //Load data from preferences
      try {
        util.updateInterstitialPreferences(isNetworkAvailable)
      } catch (e: JSONException) {
        Timber.e(e)
      }

      //Start Load Horoscope data
      handleStartData()
    }
  }

  /**
   * Handles static links before the extras are read. A data URI containing "active_tab" only sets
   * position and returns, even for an unknown tab. Other VIEW links without sale parameters map
   * their last path segment to a category and a sign.
   */
  private fun handleDeepLink(intent: Intent) {
    // Static deep links
    val action = intent.action
    val data = intent.data
    // The check is on the whole URI string, so "active_tab" anywhere in the path or another
    // parameter also takes this branch.
    if (data != null && data.toString().contains("active_tab")) {
      val activeTab = data.getQueryParameter("active_tab")
      if (!TextUtils.isEmpty(activeTab) && activeTab != null) {
        when (activeTab) {
          "compatibility" -> {
            position = Constants.POSITION_TAB_COMPATIBILITY
            return
          }
          "yesterday" -> {
            position = Constants.POSITION_TAB_HOROSCOPE_YESTERDAY
            return
          }
          "today" -> {
            position = Constants.POSITION_TAB_HOROSCOPE_TODAY
            return
          }
          "tomorrow" -> {
            position = Constants.POSITION_TAB_HOROSCOPE_TOMORROW
            return
          }
          "weekly" -> {
            position = Constants.POSITION_TAB_HOROSCOPE_WEEKLY
            return
          }
          "monthly" -> {
            position = Constants.POSITION_TAB_HOROSCOPE_MONTHLY
            return
          }
          "natal_chart" -> {
            position = Constants.POSITION_TAB_HOROSCOPE_NATAL_CHART
            return
          }
          "calendar" -> {
            val astrologyObject = ServicesUtil.getAstrologyObject(
              sharedPreferences, this)
            if (astrologyObject != null) position = TabsUtil.getCalendarPosition(
              astrologyObject)
            return
          }
          "chat" -> {
            position = Constants.POSITION_TAB_HOROSCOPE_CHAT
            return
          }
          "fortune_cookie" -> {
            position = Constants.POSITION_TAB_FORTUNE_COOKIES
            return
          }
        }
      }
      return
    }
    // Links carrying sub_banner or sub_id are left to the dynamic-link handling in
    // displayAdsRemoteConfig.
    if (Intent.ACTION_VIEW == action && data != null && !data.toString()
        .contains("sub_banner") && !data.toString().contains("sub_id")) {
      val lastURI = data.lastPathSegment
      // Segments outside the list leave mCategory and the stored sign unchanged. Each sign's three
      // segments share one sign id and differ only in category, so leo-love gives category 1 and
      // setSign(4).
      if (!TextUtils.isEmpty(lastURI) && lastURI != null) {
        // categories: 1 - love, 2 - finance, 3 - general; signs: 0 (aries) .. 11 (pisces)
        when (lastURI) {
          "sign-general" -> mCategory = 3
          "sign-love" -> mCategory = 1
          "sign-finance" -> mCategory = 2
          "aries-general" -> {
            mCategory = 3
            setSign(0)
          }
          "aries-love" -> {
            mCategory = 1
            setSign(0)
          }
          "aries-finance" -> {
            mCategory = 2
            setSign(0)
          }
          "taurus-general" -> {
            mCategory = 3
            setSign(1)
          }
          "taurus-love" -> {
            mCategory = 1
            setSign(1)
          }
          "taurus-finance" -> {
            mCategory = 2
            setSign(1)
          }
          "gemini-general" -> {
            mCategory = 3
            setSign(2)
          }
          "gemini-love" -> {
            mCategory = 1
            setSign(2)
          }
          "gemini-finance" -> {
            mCategory = 2
            setSign(2)
          }
          "cancer-general" -> {
            mCategory = 3
            setSign(3)
          }
          "cancer-love" -> {
            mCategory = 1
            setSign(3)
          }
          "cancer-finance" -> {
            mCategory = 2
            setSign(3)
          }
          "leo-general" -> {
            mCategory = 3
            setSign(4)
          }
          "leo-love" -> {
            mCategory = 1
            setSign(4)
          }
          "leo-finance" -> {
            mCategory = 2
            setSign(4)
          }
          "virgo-general" -> {
            mCategory = 3
            setSign(5)
          }
          "virgo-love" -> {
            mCategory = 1
            setSign(5)
          }
          "virgo-finance" -> {
            mCategory = 2
            setSign(5)
          }
          "libra-general" -> {
            mCategory = 3
            setSign(6)
          }
          "libra-love" -> {
            mCategory = 1
            setSign(6)
          }
          "libra-finance" -> {
            mCategory = 2
            setSign(6)
          }
          "scorpio-general" -> {
            mCategory = 3
            setSign(7)
          }
          "scorpio-love" -> {
            mCategory = 1
            setSign(7)
          }
          "scorpio-finance" -> {
            mCategory = 2
            setSign(7)
          }
          "sagittarius-general" -> {
            mCategory = 3
            setSign(8)
          }
          "sagittarius-love" -> {
            mCategory = 1
            setSign(8)
          }
          "sagittarius-finance" -> {
            mCategory = 2
            setSign(8)
          }
          "capricorn-general" -> {
            mCategory = 3
            setSign(9)
          }
          "capricorn-love" -> {
            mCategory = 1
            setSign(9)
          }
          "capricorn-finance" -> {
            mCategory = 2
            setSign(9)
          }
          "aquarius-general" -> {
            mCategory = 3
            setSign(10)
          }
          "aquarius-love" -> {
            mCategory = 1
            setSign(10)
          }
          "aquarius-finance" -> {
            mCategory = 2
            setSign(10)
          }
          "pisces-general" -> {
            mCategory = 3
            setSign(11)
          }
          "pisces-love" -> {
            mCategory = 1
            setSign(11)
          }
          "pisces-finance" -> {
            mCategory = 2
            setSign(11)
          }
        }
      }
    }
  }

  /**
   * Writes setSign, idSign and nameSign to the same file as sharedPreferences;
   * onHoroscopeAlreadyLoaded later reads setSign and idSign from it.
   */
  private fun setSign(id: Int) {
    val settings = getSharedPreferences("MainActivity",
      MODE_PRIVATE)
    val editor = settings.edit()
    editor.putBoolean("setSign",
      true)
    editor.putInt("idSign", id)
    editor.putString("nameSign",
      UtilSign.getSignStringByInt(id))
    editor.apply()
  }

  /**
   * The probe runs on an AsyncTask, and its result reaches handleInApp on the main thread. Each
   * call starts a new task.
   */
  private fun checkInternetConnection() {
    InternetConnectionTask(sharedPreferences).execute()
  }

  /**
   * When friend is non-null and a share uid is stored, the sharer is inserted as a friend with the
   * stored open time (0 if none). checkHoroscope runs in every case.
   */
  override fun onUserDataLoad(friend: Friend?) {
    if (friend != null) {
      //get the shared friend data
      val uid: String? = sharedPreferences.getString(
        getString(R.string.pref_share_friend_uid),
        "")
      val time: Long = sharedPreferences.getLong(
        getString(R.string.pref_share_friend_timestamp_open),
        0)
      if (!TextUtils.isEmpty(uid)) {
        FirestoreUtil.insertNewFriend(uid!!,
          time)
      }
    }

    //Check current language
    val mLanguageState =
      sharedPreferences.getBoolean("bool_language",
        false)

    checkHoroscope(mLanguageState)
  }

  /**
   * The update dialog takes priority; otherwise the ad and link stage starts right away.
   */
  private fun handleStartData() {
    if (isShowUpdateDialog()) {
      showDialogUpdateApp()
    } else {
      displayAdsRemoteConfig()
    }
  }

  /**
   * mSQLiteDatabase must already be open, which onCreate ensures. The premium loader does not take
   * the network flag.
   */
  internal fun checkHoroscope(mLanguageState: Boolean) {
    if (!isHoroscopePremium) {
      mHoroscope!!.checkHoroscope(isNetworkAvailable,
        mSQLiteDatabase!!,
        sharedPreferences)
    } else {
      mHoroscopePremium!!.checkHoroscope(mSQLiteDatabase!!,
        sharedPreferences)
    }
  }

  /**
   * Tries SDK positions in the configured order until isShowAds turns true. Example: order "a,b,c"
   * with round robin and mStartPositionGeneral 1 tries 1 and 2 (mIterateRobinRound 2). Since 2 < 3
   * it then recurses from 0, trying 0, 1 and 2 and raising the count to 5, which stops it.
   */
  internal fun showInterstitialAdsPrepare(isRunFromRoundRobin: Boolean) {
    Log.d(TAG, "ADS: showInterstitialAdsPrepare")
    val ads_sdk_ordering: String = util.sharedPreferences.getString(
      getString(R.string.pref_ads_params_order_i01), "admob")!!
    val pattern = Pattern.quote(",")
    // Pattern.quote makes the comma literal, and dropLastWhile removes trailing empties. So
    // "admob,unity," yields two names, and an empty preference yields none.
    val aAdsSDKs: Array<String> = pattern.toRegex().split(ads_sdk_ordering, 0).dropLastWhile(String::isEmpty).toTypedArray()
    val length = aAdsSDKs.size
    val isRoundRobin =
      util.sharedPreferences.getBoolean(getString(R.string.pref_ads_params_round_robin), false)
    // The first call starts at mStartPositionGeneral only with round robin on; the recursive call
    // passes true and always starts at 0.
    var startPosition = if (isRoundRobin && !isRunFromRoundRobin) {
      mStartPositionGeneral
    } else {
      0
    }
    if (isRunFromRoundRobin) {
      startPosition = 0
    }
    val endPosition = length
    var position = startPosition
    while (position < endPosition) {
      if (!isShowAds) {
        isShowAds = showInterstitialAds(position)
        if (isRoundRobin) ++mIterateRobinRound
      }
      position++
    }
    // Recursion needs round robin and stops once mIterateRobinRound reaches the number of SDKs, so
    // the count bounds how many extra passes can start.
    if (!isShowAds && isRoundRobin && mIterateRobinRound < length) {
      //run again from the beginning of the order
      showInterstitialAdsPrepare(true)
    }
  }

  /*
   * Returns true if interstitial was shown
   */
  private fun showInterstitialAds(mPosition: Int): Boolean {
    Log.d(TAG, "ADS: showInterstitialAds")
    try {
      util.getAdsNameInterstitialSDKByJSONAndPosition(
        100, mPosition)
    } catch (e: JSONException) {
      Timber.e(e)
    }
    return false
  }

  /**
   * Chooses a loading strategy from the listener flag and load type, then starts the timer whose
   * end opens HoroscopeActivity. Load types are compared here ignoring case.
   */
  private fun loadInterstitials() {
    Log.d(TAG, "ADS: loadInterstitials")
    val isNotLoadListenersI01 = !util.sharedPreferences.getBoolean(getString(
      R.string.pref_ads_params_load_listeners_i01), true)
    val currentAdsLoadType = sharedPreferences.getString(getString(R.string.pref_ads_params_load_i01), "sequential")
    if (isNotLoadListenersI01
      && currentAdsLoadType.equals(getString(R.string.ads_load_type_sequential),
        ignoreCase = true)) {
      //Load without listeners
      loadInterstitialSequential()

      //Runs new timer to wait ads and not only start open HoroscopeActivity
      showAdsAtLaunchWithTimer()
    } else if (isNotLoadListenersI01
      && currentAdsLoadType.equals(getString(R.string.ads_load_type_concurrent),
        ignoreCase = true)) {
      loadInterstitialsConcurrent()

      //Runs new timer to wait ads and not only start open HoroscopeActivity
      showAdsAtLaunchWithTimer()
    } else if (!isNotLoadListenersI01
      && currentAdsLoadType.equals(getString(R.string.ads_load_type_concurrent),
        ignoreCase = true)) {
      // Load with listeners, concurrent
      loadInterstitialsConcurrentLoadListenersTrue()
      // Relies on displayAdsRemoteConfig having built countDownTimer earlier in this launch.
      countDownTimer!!.start()
    } else if (!isNotLoadListenersI01
      && currentAdsLoadType.equals(getString(R.string.ads_load_type_sequential),
        ignoreCase = true)) {
      // Load with listeners, sequential, starting from the first SDK
      loadInterstitialsSequentialWithLoadListenersTrue(0)
      countDownTimer!!.start()
    } else if (currentAdsLoadType.equals(getString(R.string.ads_load_type_fastest),
        ignoreCase = true)) {
      loadInterstitialsFastest()
      countDownTimer!!.start()
    }
  }

  private fun loadInterstitialSequential() {
    Log.d(TAG, "ADS: loadInterstitialSequential")
    loadInterstitialOnceSDK(0)
  }

  /**
   * The position only chooses which SDK name is logged; the mediation manager loads on its own.
   * Each call adds another logger callback, recorded for removal in onDestroy.
   */
  private fun loadInterstitialOnceSDK(mCurrentPositionOfLoadedSDK: Int) {
    Log.d(TAG, "ADS: loadInterstitialOnceSDK")
    //Get Ads Sdk Ordering
    val ads_sdk_ordering: String = util.sharedPreferences.getString(
      getString(R.string.pref_ads_params_order_i01), "admob")!!
    val pattern = Pattern.quote(",")
    val aAdsSDKs: Array<String> = pattern.toRegex().split(ads_sdk_ordering, 0).dropLastWhile(String::isEmpty).toTypedArray()
    App.mediationManager.loadInterstitial()

    App.mediationManager.onAdLoadEvent.add(SequentialInterstitialLoadLogger().also(adLoadCallbacks::add))

    if (mCurrentPositionOfLoadedSDK < aAdsSDKs.size) {
      Log.d("myLogs", "Load current sdk: " + aAdsSDKs[mCurrentPositionOfLoadedSDK])
    }
  }

  private fun loadInterstitialsConcurrent() {
    Log.d(TAG, "ADS: loadInterstitialsConcurrent")
    val ads_sdk_ordering: String = util.sharedPreferences.getString(
      getString(R.string.pref_ads_params_order_i01), "admob")!!
    val pattern = Pattern.quote(",")
    val aAdsSDKs: Array<String> = pattern.toRegex().split(ads_sdk_ordering, 0).dropLastWhile(String::isEmpty).toTypedArray()
    val lenghtArraySDKs = aAdsSDKs.size
    App.mediationManager.loadInterstitial()

    App.mediationManager.onAdLoadEvent.add(ConcurrentInterstitialLoadLogger().also(adLoadCallbacks::add))

    for (mPosition in 0 until lenghtArraySDKs) {
      try {
        util.getAdsNameInterstitialSDKByJSONAndPosition(
          100, mPosition)
      } catch (e: JSONException) {
        Timber.e(e)
      }
    }
  }

  /**
   * Example with two SDKs: position 0 or 1 looks up that SDK, while position 2 or a cleared tick
   * flag opens HoroscopeActivity instead.
   */
  private fun loadInterstitialsSequentialWithLoadListenersTrue(mPositionOfLoadedSDK: Int) {
    Timber.tag(TAG).d("ADS: loadInterstitialsSequentialWithLoadListenersTrue")
    val ads_sdk_ordering: String = util.sharedPreferences.getString(
      getString(R.string.pref_ads_params_order_i01), "admob")!!
    val pattern = Pattern.quote(",")
    val aAdsSDKs: Array<String> = pattern.toRegex().split(ads_sdk_ordering, 0).dropLastWhile(String::isEmpty).toTypedArray()
    if (mPositionOfLoadedSDK <= (aAdsSDKs.size - 1) && isTimerTickForSequentialWithLoadListenersTrue) {
      try {
        util.getAdsNameInterstitialSDKByJSONAndPosition(
          100, mPositionOfLoadedSDK)
      } catch (e: JSONException) {
        Timber.e(e)
      }
    } else {
      startHoroscopeActivity()
    }
  }

  /**
   * Looks up every configured SDK in order. JSON errors are logged and the loop carries on to the
   * next position.
   */
  private fun loadInterstitialsConcurrentLoadListenersTrue() {
    Log.d(TAG, "ADS: loadInterstitialsConcurrentLoadListenersTrue")
    val ads_sdk_ordering: String = util.sharedPreferences.getString(
      getString(R.string.pref_ads_params_order_i01), "admob")!!
    val pattern = Pattern.quote(",")
    val aAdsSDKs: Array<String> = pattern.toRegex().split(ads_sdk_ordering, 0).dropLastWhile(String::isEmpty).toTypedArray()
    val lenghtArraySDKs = aAdsSDKs.size

    for (mPosition in 0 until lenghtArraySDKs) {
      try {
        util.getAdsNameInterstitialSDKByJSONAndPosition(
          100, mPosition)
      } catch (e: JSONException) {
        Timber.e(e)
      }
    }
  }

  // Fastest Load
  private fun loadInterstitialsFastest() {
    // Looks up every configured SDK in order; the timer started by loadInterstitials ends the
    // wait.
    Log.d(TAG, "ADS: loadInterstitialsFastest")
    val ads_sdk_ordering: String = util.sharedPreferences.getString(
      getString(R.string.pref_ads_params_order_i01), "admob")!!
    val pattern = Pattern.quote(",")
    val aAdsSDKs: Array<String> = pattern.toRegex().split(ads_sdk_ordering, 0).dropLastWhile(String::isEmpty).toTypedArray()

    //Create array with flags
    val arrayLoaderListenerFlagsLength: MutableList<Boolean> = ArrayList()
    val lenghtArraySDKs = aAdsSDKs.size
    for (i in 0 until lenghtArraySDKs) {
      arrayLoaderListenerFlagsLength.add(true)
    }

    for (mPosition in 0 until lenghtArraySDKs) {
      try {
        util.getAdsNameInterstitialSDKByJSONAndPosition(
          100, mPosition)
      } catch (e: JSONException) {
        Timber.e(e)
      }
    }
  }

  /**
   * This helper and the next two send the same bundle shape: category internet, an item name equal
   * to the event name, and mPrefUid.
   */
  private fun logEventInternetFailure() {
    //Firebase Analytics
    val bundle = Bundle()
    bundle.putString("item_category", "internet")
    bundle.putString("item_name", "bi_internet_failure")
    bundle.putString("uid", mPrefUid)
    mFirebaseAnalytics.logEvent("bi_internet_failure", bundle)
  }

  private fun logEventInternetLow() {
    //Firebase Analytics
    val bundle = Bundle()
    bundle.putString("item_category", "internet")
    bundle.putString("item_name", "bi_internet_quality_low")
    bundle.putString("uid", mPrefUid)
    mFirebaseAnalytics.logEvent("bi_internet_quality_low", bundle)
  }

  private fun logEventRetryButton() {
    val bundle = Bundle()
    bundle.putString("item_category", "internet")
    bundle.putString("item_name", "ui_retry_button")
    bundle.putString("uid", mPrefUid)
    mFirebaseAnalytics.logEvent("ui_retry_button", bundle)
  }

  /**
   * Tracks consecutive-day launches in count_visit_daily. Launches on days 1, 2 and 3 give 1, 2
   * and 3 and log Return-2 then Return-3. Skipping day 4 and returning on day 5 resets the count
   * to 1, and several launches on one day leave it unchanged.
   */
  private fun logEventRetention() {
    val today = Calendar.getInstance()
    val formatter = SimpleDateFormat("yyyy-MM-dd",
      Locale.ENGLISH)
    val todayStr = formatter.format(today.getTime())
    var countVisitDaily: Int
    // is_perform defaults to true, so tracking runs unless something has stored false.
    if (sharedPreferences.getBoolean("is_perform",
        true)
    ) {
      if (sharedPreferences.getBoolean("my_first_time",
          true)
      ) {
        //if it is first time
        sharedPreferences.edit().putBoolean("my_first_time",
          false).apply()
        sharedPreferences.edit().putString("date",
          todayStr).apply()
        sharedPreferences.edit().putInt("count_visit_daily",
          1).apply()
      } else {
        //if application started earlier
        val prevDateStr = sharedPreferences.getString("date",
          "2016-01-01")
        countVisitDaily = sharedPreferences.getInt("count_visit_daily",
          1)

        //if two different day
        if (prevDateStr != todayStr) {
          // Both strings use "yyyy-MM-dd" in the English locale, so equal calendar days give equal
          // strings.
          val prevDateStrFake = getYesterdayDateString()
          if (prevDateStr == prevDateStrFake) {
            // if it 2nd (or more) day in a row
            countVisitDaily += 1
            sharedPreferences.edit().putInt("count_visit_daily",
              countVisitDaily).apply()
            //retention
            var bundle: Bundle
            // Only streaks of exactly 2, 3, 5 and 10 days log select_content; other lengths are
            // just counted.
            when (countVisitDaily) {
              2 -> {
                bundle = Bundle()
                bundle.putString("item_category", "Retention")
                bundle.putString("item_name", "Return-2")
                bundle.putString("uid", mPrefUid)
                mFirebaseAnalytics.logEvent("select_content", bundle)
              }
              3 -> {
                bundle = Bundle()
                bundle.putString("item_category", "Retention")
                bundle.putString("item_name", "Return-3")
                bundle.putString("uid", mPrefUid)
                mFirebaseAnalytics.logEvent("select_content", bundle)
              }
              5 -> {
                bundle = Bundle()
                bundle.putString("item_category", "Retention")
                bundle.putString("item_name", "ret-5-days")
                bundle.putString("uid", mPrefUid)
                mFirebaseAnalytics.logEvent("select_content", bundle)
              }
              10 -> {
                bundle = Bundle()
                bundle.putString("item_category", "Retention")
                bundle.putString("item_name", "ret-10-days")
                bundle.putString("uid", mPrefUid)
                mFirebaseAnalytics.logEvent("select_content", bundle)
              }
              else -> {
              }
            }
          } else {
            // if not 2nd or more day in the rows
            sharedPreferences.edit().putInt("count_visit_daily",
              1).apply()
          }
        }
        // The date is rewritten on every tracked launch after the first, so the next launch
        // compares against today.
        sharedPreferences.edit().putString("date",
          todayStr).apply()
      }
    }
  }

  /**
   * Calendar.add rolls over months and years, so the first day of a month yields the previous
   * month's last day.
   */
  private fun getYesterdayDateString(): String {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd",
      Locale.ENGLISH)
    val cal = Calendar.getInstance()
    cal.add(Calendar.DATE,
      -1)
    return dateFormat.format(cal.getTime())
  }

  /*
   * Push Notification for statistics
   */
  private fun logEventPushNotificationOpen(mCategory: Int, mIndexSmile: Int) {
    //Get state flag remote fcm or local
    val loaderType: String? = sharedPreferences
      .getString(getString(R.string.pref_type_user_for_push),
        "fcm")

    //Get default_category
    val defaultCategoryName: String? = sharedPreferences
      .getString(getString(R.string.pref_local_push_category_name),
        "none")

    //firebase analytics
    val bundle = Bundle()
    bundle.putString("item_category", "Retention")
    bundle.putString("item_name", "Click on notification")
    bundle.putString("uid", mPrefUid)

    //Clicked on notification
    val countClickNotification: Int = sharedPreferences.getInt(
      getString(R.string.pref_push_count_click_on_period),
      0)
    // Each notification open raises the click counter by one and stores the click time.
    val currentDate: Calendar = Calendar.getInstance()
    val editor: SharedPreferences.Editor = sharedPreferences.edit()
    editor.putLong(getString(R.string.pref_last_notification_click),
      currentDate.getTimeInMillis())
    editor.putInt(getString(R.string.pref_push_count_click_on_period),
      countClickNotification + 1)
    editor.apply()

    //Get Category Name and Day Part
    var category: String
    var dayPart: String
    // Category 1 maps to love and evening, 2 to finance and afternoon, and anything else,
    // including 3, to general and morning.
    when (mCategory) {
      1 -> {
        category = "love"
        dayPart = "evening"
      }
      2 -> {
        category = "finance"
        dayPart = "afternoon"
      }
      else -> {
        category = "general"
        dayPart = "morning"
      }
    }

    //Message Time
    val messageTime: String =
      (System.currentTimeMillis() / 1000).toString()

    // message_time is whole seconds since the epoch, and the same value fills message_device_time.
    val paramBundle = Bundle()
    paramBundle.putString("event_name",
      "custom_notification_open")
    paramBundle.putString("category", category)
    paramBundle.putString("emoji",
      mIndexSmile.toString())
    paramBundle.putString("part_of_day", dayPart)
    paramBundle.putString("message_time",
      messageTime)
    paramBundle.putString("message_device_time", messageTime)
    paramBundle.putString("uid", mPrefUid)
    mFirebaseAnalytics.logEvent("custom_notification_open",
      paramBundle)
  }

  /**
   * Loads the premium horoscope through its own listener and opens HoroscopeActivity as soon as
   * data is loaded, with no sign, subscription or ad checks. A connection failure only shows a
   * toast.
   */
  private fun processPremiumHoroscope() {
    val context = this
    val horoscope = PremiumHoroscope(context, "load_type_on_start")
    horoscope.setHoroscopeStateListener(object : PremiumHoroscope.HoroscopeStateListener {
      override fun onHoroscopeStartingLoad() {}
      override fun onHoroscopeProcessLoad(mProgress: Int) {
        viewBinding.progressBar1.progress = mProgress
      }

      override fun onHoroscopeAlreadyLoaded() {
        startHoroscopeActivity()
      }

      override fun onInternetConnectionFailed() {
        Toast.makeText(this@PreloaderActivity,
          "No internet connection",
          Toast.LENGTH_SHORT)
          .show()
      }

      override fun onHoroscopeException() {}
    })
    val sqLiteDatabase = DBHelper.getInstance(context)
      .writableDatabase
    horoscope.checkHoroscope(sqLiteDatabase!!, sharedPreferences)
  }

  /**
   * Example with current code 295: a stored remote code of 300 shows the dialog, unless the
   * mandatory-skip flag is set and the stored click code is also 300. A missing remote code
   * defaults to 295, and 295 > 295 is false.
   */
  private fun isShowUpdateDialog(): Boolean {
    //Load Data from preferences
    val sharedPreferences = getSharedPreferences("MainActivity",
      MODE_PRIVATE)
    // version code of the current app build
    val currentAppVersionCode = 295
    val codeFromRemoteConfigPref: Int = sharedPreferences.getInt(
      getString(R.string.pref_update_app_code),
      currentAppVersionCode)
    val isMandatoryClickSkip: Boolean = sharedPreferences.getBoolean(
      getString(R.string.pref_is_mandatory_click_skip),
      false)
    val codeFromClickSkip: Int = sharedPreferences.getInt(
      getString(R.string.pref_mandatory_click_code),
      currentAppVersionCode)

    Log.d("myLogsCode",
      "current code: " + currentAppVersionCode + " code pref: " + codeFromRemoteConfigPref)
    // A skip counts only for the exact remote code it was made for, so a newer remote code shows
    // the dialog again.
    val isCheckedClickSkip = isMandatoryClickSkip && codeFromRemoteConfigPref == codeFromClickSkip
    return if (isCheckedClickSkip) {
      false
    } else {
      codeFromRemoteConfigPref > currentAppVersionCode
    }
  }

  /**
   * Shows update dialog
   */
  private fun showDialogUpdateApp() {
    // The store URL built from packageName is the fallback when no update URL was stored.
    val updateRemoteDescription = sharedPreferences.getString(
      getString(R.string.pref_update_app_description),
      "")
    val appUrl = "https://play.google.com/store/apps/details?id=$packageName"
    val updateRemoteUrl = sharedPreferences.getString(
      getString(R.string.pref_update_app_url),
      appUrl)
    val updateAppBottomBarDialogFragment: UpdateAppDialogFragment =
      UpdateAppDialogFragment.newInstance(updateRemoteDescription,
        updateRemoteUrl,
        this)
    // handleStartData ends here; the dialog receives this activity as its listener.
    updateAppBottomBarDialogFragment.show(supportFragmentManager,
      "UpdateAppDialogFragment")
  }


  /**
   * Errors the user can resolve show the Play services dialog, whose result returns with
   * ERROR_DIALOG_REQUEST_CODE. If the user cancels, or the error cannot be resolved,
   * onProviderInstallerNotAvailable runs.
   */
  override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
    val availability: GoogleApiAvailability = GoogleApiAvailability.getInstance()
    if (availability.isUserResolvableError(errorCode)) {
      // Recoverable error. Show a dialog prompting the user to
      // install/update/enable Google Play services.
      availability.showErrorDialogFragment(this,
        errorCode,
        ERROR_DIALOG_REQUEST_CODE) {
        // The user chose not to take the recovery action
        onProviderInstallerNotAvailable()
      }
    } else {
      //Google Play services is not available.
      onProviderInstallerNotAvailable()
    }
  }

  override fun onPostResume() {
    super.onPostResume()
    // The flag is cleared right after, so each error dialog leads to at most one retry.
    if (retryProviderInstall) {
      //Retry provider installation
      ProviderInstaller.installIfNeededAsync(this, this)
    }
    retryProviderInstall = false
  }

  override fun onProviderInstalled() {}
  private fun onProviderInstallerNotAvailable() {
  }

    /**
     * Tab index handed to the next activity; -1 means no link chose a tab.
     */
    private var position: Int = -1
    private var mDateTypeHoroscope: Int = 0
    private var mCategory: Int = 3
    private var astrologyType: String? = ""
    /**
     * -1 means no astrology item. It is set from the launching intent and read when the
     * HoroscopeActivity intent and the listener's bypass check are built.
     */
    var astrologyId = -1
    var skuId : String ? = null
    private var mSQLiteDatabase: SQLiteDatabase? = null
    private lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig
    /**
     * Built in displayAdsRemoteConfig, started by the ad loading methods, and cancelled in
     * onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
  /**
   * Every AdLoadCallback this activity adds to the mediation manager, kept so onDestroy can remove
   * each one.
   */
  private val adLoadCallbacks = ArrayList<AdLoadCallback>()

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics


    /**
     * AsyncTask that checks for Internet connection by opening a socket
     * to the configured host and port (Google's DNS 8.8.8.8:53 by default).
     */
    @SuppressLint("StaticFieldLeak")
    private inner class InternetConnectionTask(private val mSharedPreferences: SharedPreferences) :
        AsyncTask<Void?, Void?, Boolean>() {
        /**
         * Reads host, port and timeout from preferences, falling back to the Constants values. A
         * connect within the timeout counts as online; any IOException, including a timeout,
         * counts as offline.
         */
        override fun doInBackground(vararg params: Void?): Boolean {
            try {
                val hostName =
                    mSharedPreferences.getString(getString(R.string.pref_settings_network_host),
                        Constants.InternetConnection.HOST)
                val port =
                    mSharedPreferences.getInt(getString(R.string.pref_settings_network_port), Constants.InternetConnection.PORT)
                val timeOut = mSharedPreferences.getInt(getString(R.string.pref_settings_network_timeout),
                    Constants.InternetConnection.TIMEOUT)
                val socket = Socket()
                val socketAddress: SocketAddress = InetSocketAddress(hostName, port)
                // Socket.connect takes its timeout in milliseconds.
                socket.connect(socketAddress, timeOut)
                socket.close()
                return true
            } catch (e: IOException) {
                /* Ignore */
            }
            return false
        }

        /**
         * Runs on the main thread; as an inner class it can call handleInApp directly.
         */
        override fun onPostExecute(result: Boolean) {
            handleInApp(result)
        }
    }


      companion object {

          private const val TAG = "PreloaderActivity"

          // ads types for Ads Manager
          const val ADS_TYPE_i01 = "i01"
          const val ADS_TYPE_i02 = "i02"
          const val ADS_TYPE_in01 = "in01"
          const val ADS_TYPE_in02 = "in02"


          // Firebase Remote Config defaults
          const val DEFAULT_APP_START = true
          const val DEFAULT_APP_FIRST_OPEN = true
          const val DEFAULT_INTERSTITIAL_TYPE_AT_START = "i01"
          const val DEFAULT_INTERSTITIAL_TYPE_BETWEEN_SIGNS = "i02"
          const val DEFAULT_DELAY_SECONDS = 1
          const val DEFAULT_DELAY_NUMBER = 1
          const val DEFAULT_CLICKS = 1
          const val DEFAULT_ORDER_BANNER = "admob"
          const val DEFAULT_ROUND_ROBIN_BANNER = false

          const val DEFAULT_ROUND_ROBIN = false
          const val DEFAULT_LOAD = "concurrent"
          const val DEFAULT_LOAD_LISTENERS = false
          const val DEFAULT_LOAD_BANNER = "concurrent"
          /**
           * Fallback for pref_load_max_seconds_i01 in displayAdsRemoteConfig: 1 second becomes a
           * 1000 ms timer with 2 ticks.
           */
          const val DEFAULT_i01_LOAD_MAX_SECONDS = 1
          const val DEFAULT_i02_LOAD_MAX_SECONDS = 1
          const val DEFAULT_i01_LOAD = "sequential"
          const val DEFAULT_i02_LOAD = "sequential"
          const val DEFAULT_i01_LOAD_LISTENERS = true
          const val DEFAULT_i02_LOAD_LISTENERS = true
          const val DEFAULT_i01_ORDER = "admob"
          const val DEFAULT_i02_ORDER = "admob"

          /**
           * 1024 × 1024 bytes, the largest sale banner the download in displayAdsRemoteConfig
           * accepts.
           */
          const val ONE_MEGABYTE: Long = 1048576L

          /**
           * Request code of the Play services error dialog, checked in onActivityResult.
           */
          private const val ERROR_DIALOG_REQUEST_CODE = 1
          private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
          private const val RC_REQUEST_SUBSCRIPTION = 10002

          private const val LOG_TAG = "myLogs"
  }

  //Timer added for waiting the showing and closing Interstitial ADS
  var isTimerTick = true

  // activate for timer stopping
  private var activeShowADS = true


  //For Firebase Remote Config
  private lateinit var sharedPreferences: SharedPreferences
  /**
   * Checked by loadInterstitialsSequentialWithLoadListenersTrue; while false, that method opens
   * HoroscopeActivity instead of looking up an SDK.
   */
  var isTimerTickForSequentialWithLoadListenersTrue = true

}
