/*
 * Runs the onboarding screen where the user picks a zodiac sign, a name, an avatar and one of six
 * color themes, then hands off to HoroscopeActivity. onCreate sets the theme and ad state and
 * wires up the views. It also asks FirestoreUtil for any stored profile, which comes back through
 * onUserDataLoad. Sign, theme and language live in the "MainActivity" SharedPreferences file that
 * attachBaseContext also reads. Pressing Done runs performFinalData, which uploads the profile and
 * shows a progress dialog. Navigation then continues in onUserDataAdded, which either tries an
 * interstitial at launch or starts HoroscopeActivity directly.
 */
package mobi.zentenix.horoscope.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CASBannerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuth.AuthStateListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.adapter.ImageAdapter
import mobi.zentenix.horoscope.adapter.RecyclerListAdapterChooseFriend
import mobi.zentenix.horoscope.databinding.ActivityMainBinding
import mobi.zentenix.horoscope.full_profile.FullProfileHoroscope
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.horoscope.UtilSign
import mobi.zentenix.horoscope.listener.OnUserDataAdded
import mobi.zentenix.horoscope.listener.OnUserDataLoad
import mobi.zentenix.horoscope.model.Sign
import mobi.zentenix.horoscope.model.UserPicture
import mobi.zentenix.horoscope.util.AdsUtil
import mobi.zentenix.horoscope.util.BillingUtil
import mobi.zentenix.horoscope.util.ContextWrapper
import mobi.zentenix.horoscope.util.EmailFullProfileHoroscope
import mobi.zentenix.horoscope.util.FirestoreUtil
import mobi.zentenix.horoscope.util.ImageUtil
import mobi.zentenix.horoscope.ThemeApp
import mobi.zentenix.horoscope.util.TokenFCMUtil
import mobi.zentenix.horoscope.util.Util
import mobi.zentenix.horoscope.util.UtilStorage

import org.json.JSONException

import timber.log.Timber

/**
 * Implements OnUserDataLoad and OnUserDataAdded so FirestoreUtil can call back into it:
 * onUserDataLoad after the fetch started in onCreate, and onUserDataAdded after the upload started
 * by performFinalData.
 */
class MainActivity : AppCompatActivity(), OnUserDataLoad, OnUserDataAdded {
    private lateinit var viewBinding: ActivityMainBinding
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Null until onUserDataLoad delivers a stored profile. When it is non-null, performFinalData
     * skips the name and avatar prompts, and chooseFriend treats position 1 as the stored avatar.
     */
    private var friend: Friend? = null
    private lateinit var util: Util
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var onUserDataLoad: OnUserDataLoad
    /**
     * Created and shown by performFinalData while the profile upload runs; dismissed in
     * onUserDataAdded.
     */
    private var mProgressDialog: ProgressDialog? = null
    /**
     * Avatar choices shared with the avatar adapter. Entry 0 is the photo slot, which
     * onActivityResult repoints to the copied image file.
     */
    private var imageResourcesList: ArrayList<UserPicture> = ArrayList()
    private var recyclerListAdapterChooseFriend: RecyclerListAdapterChooseFriend? = null
    private var imageAdapter: ImageAdapter? = null
    private var isFriendImageChosen = false
    private val mFriendSign = -1
    private var mFriendImageId = -1
    /**
     * Set by chooseFriend or by onUserDataLoad when a stored avatar exists. performFinalData
     * refuses a new user's submit until it is true.
     */
    private var isAvatarAlreadyLoaded = false
    /**
     * Once a picked photo has been copied, tapping position 0 reuses that file instead of opening
     * the picker again.
     */
    private var isPhotoAlreadyChosen = false
    /**
     * Stays -1 unless the launching intent carries "position"; startHoroscopeActivity passes it
     * through unchanged.
     */
    private var position = -1
    /**
     * Category and date type forwarded to HoroscopeActivity. When the extras are missing, onCreate
     * defaults them to 3 and 0.
     */
    private var mCategory = 0
    private var mDateTypeHoroscope = 0
    /**
     * Read with a default of true, so a device without the key counts as first open. It gates
     * interstitial loading in onCreate and the interstitial attempt after Done.
     */
    private var isAppFirstOpen = false
    private lateinit var mFullProfileHoroscope: FullProfileHoroscope
    private lateinit var mEmailFullProfileHoroscope: EmailFullProfileHoroscope
    /**
     * Decoded avatar that performFinalData sends to insertOwnData. chooseFriend sets it to null
     * when the stored avatar at position 1 is selected.
     */
    private var bitmap: Bitmap? = null
    private lateinit var flAdplaceholder: FrameLayout
    private var mFriendImageFilepath: String? = null
    /**
     * Counts interstitial attempts across recursive calls of showInterstitialAdsAtLaunchPrepare.
     * It only increases in this class, and it is compared against the SDK count to end the
     * recursion.
     */
    private var mIterateRobinRound = 0
    private var mSubscriptionBoughtItem: String? = null
    private var mAuth: FirebaseAuth? = null
    private var mAuthListener: AuthStateListener? = null
    /**
     * Keeps every load listener this activity adds to the app-wide mediation manager. That manager
     * lives in App and outlives the activity, so onDestroy must remove each listener.
     */
    private val adLoadCallbacks = ArrayList<AdLoadCallback>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Same file name that attachBaseContext reads the language from. The sign, theme and
        // language keys all live here.
        sharedPreferences = getSharedPreferences(
            "MainActivity", MODE_PRIVATE)
        val themeApp = ThemeApp(this)
        // The theme is applied before the layout is inflated so the inflated views pick it up.
        setTheme(themeApp.style)
        window.statusBarColor = themeApp.colorPrimaryDark
        viewBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Create util object
        util = Util(this)
        setUpToken()
        onUserDataLoad = this
        val currentLanguage: String? = sharedPreferences.getString(
            PREF_CHOSEN_VALUE_LANGUAGE,
            getString(R.string.default_language)
        )
        // Runs before the checkbox listeners are attached at the end of onCreate. Because of that,
        // setCheckedTheme's programmatic check changes here do not reach setCustomTheme(Int), and
        // no theme analytics event is logged.
        setCustomTheme()
        setCheckedTheme(ThemeApp.getTheme(this))
        // Asynchronous fetch whose result arrives in onUserDataLoad. That callback reaches the
        // avatar adapter only through safe calls, and the adapter is null until it is created
        // further down.
        FirestoreUtil.getOwnUserData(onUserDataLoad)
        flAdplaceholder = findViewById(R.id.fl_adplaceholder)
        mFullProfileHoroscope = FullProfileHoroscope(this, sharedPreferences)
        mEmailFullProfileHoroscope = EmailFullProfileHoroscope(this)
        isAppFirstOpen =
            sharedPreferences.getBoolean(getString(R.string.pref_ads_params_app_first_open), true)
        // The !! throws if App has not set its instance yet.
        mSubscriptionBoughtItem = App.appInstance!!.subscriptionBoughtPurchase
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mAuth = FirebaseAuth.getInstance()
        // On sign-in, stores the uid in preferences and sets it as the analytics user id. It is
        // registered in onStart and removed in onStop.
        mAuthListener = AuthStateListener { firebaseAuth ->
            val user = firebaseAuth.currentUser
            if (user != null) {
                val uid = user.uid
                sharedPreferences.edit().putString(
                    getString(R.string.pref_firebase_auth_uid),
                    uid
                ).apply()
                firebaseAnalytics.setUserId(uid)
                Log.d(TAG, "onAuthStateChanged:signed_in:" + user.uid)
            } else {
                Log.d(TAG, "onAuthStateChanged:signed_out")
            }
        }
        // Falls back to the literal "uid" when no sign-in has been stored yet.
        val firebaseUID: String? = sharedPreferences.getString(
            getString(R.string.pref_firebase_auth_uid),
            "uid"
        )
        util.setGeneralUserProperty(firebaseAnalytics, firebaseUID, false)
        util.setFullHoroscopeUserProperty(firebaseAnalytics)
        val llAd = findViewById<LinearLayout>(R.id.linAllBannerAds)
        // With a purchase id stored, "sub.tariff1" still loads banners and, on first open,
        // interstitials. The tariff2, tariff3 and annual discount ids hide the banner container.
        // Any other id leaves the container visible but loads nothing. Without a purchase,
        // premiumAds or a no-ads subscription hides the banners; otherwise ads load.
        if (!TextUtils.isEmpty(mSubscriptionBoughtItem)) {
            if (mSubscriptionBoughtItem.equals("sub.tariff1", ignoreCase = true)) {
                if (isAppFirstOpen) {
                    loadInterstitials()
                }
                loadBannerAds()
            } else if (mSubscriptionBoughtItem.equals(
                    "sub.tariff2",
                    ignoreCase = true
                ) || mSubscriptionBoughtItem.equals(
                    "sub.tariff3",
                    ignoreCase = true
                ) || mSubscriptionBoughtItem.equals(
                    "sub.annual.discount10",
                    ignoreCase = true
                ) || mSubscriptionBoughtItem.equals(
                    "sub.annual.discount20",
                    ignoreCase = true
                ) || mSubscriptionBoughtItem.equals(
                    "sub.annual.discount30",
                    ignoreCase = true
                ) || mSubscriptionBoughtItem.equals(
                    "sub.annual.discount40",
                    ignoreCase = true
                ) || mSubscriptionBoughtItem.equals("sub.annual.discount50", ignoreCase = true)
            ) {
                llAd.visibility = View.GONE
            }
        } else if (App.appInstance!!.premiumAds || BillingUtil.isSubscriptionNoAdsAvailable(this@MainActivity)) {
            llAd.visibility = View.GONE
        } else {
            if (isAppFirstOpen) {
                loadInterstitials()
            }
            loadBannerAds()
        }
        val extras = intent.extras
        if (extras != null) {
            // The "date" value is read through intent.getIntExtra, which reads the same extras
            // bundle.
            mCategory = if (extras.containsKey("category"))
                extras.getInt("category", 3) else 3
            mDateTypeHoroscope = if (extras.containsKey("date"))
                intent.getIntExtra("date",
                    0) else 0
            if (extras.containsKey("position")) {
                position = extras.getInt(
                    "position",
                    -1
                )
            }
        } else {
            mCategory = 3
            mDateTypeHoroscope = 0
        }
        val lm: RecyclerView.LayoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        lm.scrollToPosition(0)
        viewBinding.recyclerViewAvatar.layoutManager = lm
        imageResourcesList = ImageUtil.getImageResourcesList(this)
        recyclerListAdapterChooseFriend = RecyclerListAdapterChooseFriend(
            this,
            imageResourcesList
        )
        viewBinding.recyclerViewAvatar.adapter = recyclerListAdapterChooseFriend
        val signs: ArrayList<Sign> = UtilSign.getListOfSigns(this)
        imageAdapter = ImageAdapter(this, signs)
        viewBinding.gridView.adapter = imageAdapter
        // The grid index is passed straight to chooseSign, so grid order must match the sign ids
        // used in preferences and arraySignTitles.
        viewBinding.gridView.onItemClickListener =
            AdapterView.OnItemClickListener { adapterView: AdapterView<*>?, view: View?, i: Int, l: Long ->
                chooseSign(i)
            }
        viewBinding.btnWhatsMySign.setOnClickListener { v: View? ->
            val fullProfileHoroscope = FullProfileHoroscope(
                this@MainActivity,
                sharedPreferences
            )
            fullProfileHoroscope.setBirthdayChooseListener(object : FullProfileHoroscope.BirthdayChooseListener {
                override fun onBirthdayChooseSuccess(mDate: String) {
                    val id = UtilSign.getSignByDate(this@MainActivity, mDate)
                    chooseSign(id)
                }
            })
            // Skips showing the dialog while the activity is finishing, because a dialog cannot be
            // attached to a finishing window.
            if (!isFinishing) {
                fullProfileHoroscope.showChooseBirthdayDialog(sharedPreferences)
            }
        }
        viewBinding.btnDone.setOnClickListener { v: View? ->
            performFinalData()
        }
        // Ignores unchecks. setCheckedTheme disables the checked box, so the user cannot clear it
        // and exactly one theme box stays selected for indices 0 to 5.
        val checkedChangeListener = CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) when (compoundButton.id) {
                R.id.checkBoxTheme0 -> setCustomTheme(0)
                R.id.checkBoxTheme1 -> setCustomTheme(1)
                R.id.checkBoxTheme2 -> setCustomTheme(2)
                R.id.checkBoxTheme3 -> setCustomTheme(3)
                R.id.checkBoxTheme4 -> setCustomTheme(4)
                R.id.checkBoxTheme5 -> setCustomTheme(5)
            }
        }
        viewBinding.checkBoxTheme0.setOnCheckedChangeListener(checkedChangeListener)
        viewBinding.checkBoxTheme1.setOnCheckedChangeListener(checkedChangeListener)
        viewBinding.checkBoxTheme2.setOnCheckedChangeListener(checkedChangeListener)
        viewBinding.checkBoxTheme3.setOnCheckedChangeListener(checkedChangeListener)
        viewBinding.checkBoxTheme4.setOnCheckedChangeListener(checkedChangeListener)
        viewBinding.checkBoxTheme5.setOnCheckedChangeListener(checkedChangeListener)
    }

    private fun setCustomTheme(numTheme: Int) {
        // The old theme must be read before setCheckedTheme saves the new one; otherwise the
        // logged "previous" value would equal "selected".
        val oldTheme = ThemeApp.convertIntThemeToStringTheme(
            ThemeApp.getTheme(this@MainActivity))
        setCheckedTheme(numTheme)
        setCustomTheme()
        logEventUiThemeSelect(
            oldTheme, ThemeApp.convertIntThemeToStringTheme(ThemeApp.getTheme(
                this@MainActivity))
        )
    }

    /**
     * Validates the form and starts the upload. A sign must have been saved through chooseSign, or
     * the user gets the select-sign toast. A new user (friend null) also needs a name and a loaded
     * avatar.
     */
    private fun performFinalData() {
        val name = viewBinding.editName.text.toString()
        // Grab Sign ID and pass in Firebase
        val idSign = sharedPreferences.getInt(PREF_ID_SIGN, 0)
        // If idSign is out of range for arraySignTitles, nameSign stays at entry 0. For example,
        // with 12 titles and idSign 12, the first title is sent.
        val lenghtarray = App.appInstance!!.arraySignTitles.size
        var nameSign = App.appInstance!!.arraySignTitles[0]
        if (idSign != -1 && idSign < lenghtarray) {
            nameSign = App.appInstance!!.arraySignTitles[idSign]
        }
        // Grab true/false - was sign set or not
        val IsSetSign = sharedPreferences.getBoolean(PREF_SET_SIGN, false)
        if (idSign != -1 && IsSetSign) {
            if (friend == null) {
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this@MainActivity, getString(R.string.enter_your_name),
                        Toast.LENGTH_LONG).show()
                    return
                }
                if (bitmap == null || !isAvatarAlreadyLoaded) {
                    Toast.makeText(this@MainActivity, getString(R.string.select_your_avatar),
                        Toast.LENGTH_LONG).show()
                    return
                }
            }
            // The upload path returns right after showing the dialog, and navigation resumes in
            // onUserDataAdded. The code below runs only for an existing profile whose name field
            // is empty.
            if (!TextUtils.isEmpty(name) && (bitmap != null || isAvatarAlreadyLoaded)) {
                Log.d("myLogs", "hor-1319 bitmap: $bitmap")
                FirestoreUtil.insertOwnData(this@MainActivity,
                    friend,
                    name,
                    nameSign,
                    bitmap,
                    this@MainActivity)
                // A stored referrer uid (default empty) and open timestamp (default 0) record this
                // user as that referrer's friend.
                val referrerUID = sharedPreferences.getString(
                    getString(R.string.pref_share_friend_uid), "")
                val timestampGlobalRecOpen = sharedPreferences.getLong(
                    getString(R.string.pref_share_friend_timestamp_open), 0)
                if (!TextUtils.isEmpty(referrerUID)) {
                    FirestoreUtil.insertNewFriend(referrerUID!!, timestampGlobalRecOpen)
                }
                mProgressDialog = ProgressDialog(this).apply {
                    setTitle(getString(R.string.loading))
                }
                mProgressDialog?.show()
                return
            }
            if (isAppFirstOpen) {
                // && binds tighter than ||, so this reads (no premium and no no-ads) or no
                // purchase id or tariff1. With premiumAds true but no purchase id, the
                // interstitial path is still taken.
                if (!App.appInstance!!.premiumAds
                    && !BillingUtil.isSubscriptionNoAdsAvailable(this@MainActivity)
                    || TextUtils.isEmpty(mSubscriptionBoughtItem)
                    || mSubscriptionBoughtItem.equals("sub.tariff1", ignoreCase = true)) {
                    showInterstitialAdsAtLaunchPrepare(false)
                } else {
                    startHoroscopeActivity()
                }
            } else {
                startHoroscopeActivity()
            }
        } else {
            Toast.makeText(this@MainActivity, getString(R.string.select_your_zodiac_sign),
                Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Re-applies ThemeApp's status bar color and drawables to the screen.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for statusBarColor to take effect, and
     * translucent status is cleared so the color is not overridden.
     */
    private fun setCustomTheme() {
        val themeApp = ThemeApp(this@MainActivity)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = themeApp.colorTheme
        viewBinding.linBackground.background = themeApp.drawableBackgroundChooseSign
        viewBinding.cardViewFriends.setCardBackgroundColor(themeApp.colorBackgroundCategories)
        viewBinding.btnWhatsMySign.background = themeApp.drawableBackgroundNextFullProfile
        viewBinding.btnDone.background = themeApp.drawableBackgroundNextFullProfile
        if (imageAdapter != null) {
            // Rebuilds the sign list from UtilSign after a theme change so the grid redraws with
            // the new list.
            imageAdapter!!.updateSignArrayList(UtilSign.getListOfSigns(this@MainActivity))
            imageAdapter!!.notifyDataSetChanged()
        }
    }

    private fun setCheckedTheme(mPosition: Int) {
        // Persists the theme index first, then resets all six boxes to enabled and unchecked. The
        // matching box is checked and disabled; an index outside 0 to 5 leaves every box unchecked
        // and enabled.
        ThemeApp.setTheme(this@MainActivity, mPosition)
        viewBinding.checkBoxTheme0.isEnabled = true
        viewBinding.checkBoxTheme0.isChecked = false
        viewBinding.checkBoxTheme1.isEnabled = true
        viewBinding.checkBoxTheme1.isChecked = false
        viewBinding.checkBoxTheme2.isEnabled = true
        viewBinding.checkBoxTheme2.isChecked = false
        viewBinding.checkBoxTheme3.isEnabled = true
        viewBinding.checkBoxTheme3.isChecked = false
        viewBinding.checkBoxTheme4.isEnabled = true
        viewBinding.checkBoxTheme4.isChecked = false
        viewBinding.checkBoxTheme5.isEnabled = true
        viewBinding.checkBoxTheme5.isChecked = false
        when (mPosition) {
            0 -> {
                viewBinding.checkBoxTheme0.isChecked = true
                viewBinding.checkBoxTheme0.isEnabled = false
            }
            1 -> {
                viewBinding.checkBoxTheme1.isChecked = true
                viewBinding.checkBoxTheme1.isEnabled = false
            }
            2 -> {
                viewBinding.checkBoxTheme2.isChecked = true
                viewBinding.checkBoxTheme2.isEnabled = false
            }
            3 -> {
                viewBinding.checkBoxTheme3.isChecked = true
                viewBinding.checkBoxTheme3.isEnabled = false
            }
            4 -> {
                viewBinding.checkBoxTheme4.isChecked = true
                viewBinding.checkBoxTheme4.isEnabled = false
            }
            5 -> {
                viewBinding.checkBoxTheme5.isChecked = true
                viewBinding.checkBoxTheme5.isEnabled = false
            }
        }
    }

    /**
     * Runs before onCreate, so it opens the preferences file itself. It wraps the base context in
     * the stored language's Locale, falling back to the default_language resource when no language
     * is saved.
     */
    override fun attachBaseContext(newBase: Context) {
        val pref = newBase.getSharedPreferences(
            "MainActivity", MODE_PRIVATE)
        val selectedLanguage = pref.getString(
            PREF_CHOSEN_VALUE_LANGUAGE, newBase.getString(R.string.default_language))
        val newLoc = Locale(selectedLanguage!!)
        val context = ContextWrapper.wrap(newBase, newLoc)
        super.attachBaseContext(context)
    }

    /**
     * Handles an avatar tap and hides the keyboard first. Position 0 opens the image picker on the
     * first tap; after onActivityResult has copied a photo, it decodes that file instead. Position
     * 1 with a stored profile selects the stored avatar. Other in-range positions decode a bundled
     * resource or a file.
     */
    fun chooseFriend(mPosition: Int) {
        hideKeyboard(this@MainActivity)
        try {
            if (mPosition == 0) {
                // Photo
                if (!isPhotoAlreadyChosen) {
                    val photoPickerIntent = Intent(Intent.ACTION_PICK)
                    photoPickerIntent.type = "image/*"
                    photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                    startActivityForResult(photoPickerIntent, REQUEST_SELECT_PHOTO)
                } else {
                    val userPicture = imageResourcesList[mPosition]
                    viewBinding.recyclerViewAvatar.smoothScrollToPosition(mPosition)
                    if (userPicture.isIsPictureId) {
                        mFriendImageId = userPicture.idPicture!!
                        bitmap = BitmapFactory.decodeResource(resources, mFriendImageId)
                    } else {
                        mFriendImageFilepath = userPicture.pathPicture
                        val options = BitmapFactory.Options()
                        // inSampleSize 8 decodes at one eighth of the width and height. For
                        // example, a 4000x3000 photo becomes 500x375, which keeps memory low.
                        options.inSampleSize = 8
                        bitmap = BitmapFactory.decodeFile(mFriendImageFilepath, options)
                    }
                    recyclerListAdapterChooseFriend?.setFriendImageSelectedPosition(mPosition)
                    recyclerListAdapterChooseFriend?.notifyDataSetChanged()
                    isFriendImageChosen = true
                    isAvatarAlreadyLoaded = true
                }
            } else if (friend != null && mPosition == 1) {
                isFriendImageChosen = true
                isAvatarAlreadyLoaded = true
                bitmap = null
                recyclerListAdapterChooseFriend?.setFriendImageSelectedPosition(mPosition)
                recyclerListAdapterChooseFriend?.notifyDataSetChanged()
            } else if (mPosition > 0 && mPosition < viewBinding.recyclerViewAvatar.adapter!!.itemCount) {
                val userPicture = imageResourcesList[mPosition]
                viewBinding.recyclerViewAvatar.smoothScrollToPosition(mPosition)
                if (userPicture.isIsPictureId) {
                    mFriendImageId = userPicture.idPicture!!
                    bitmap = BitmapFactory.decodeResource(resources, mFriendImageId)
                } else {
                    mFriendImageFilepath = userPicture.pathPicture
                    val options = BitmapFactory.Options()
                    options.inSampleSize = 8
                    bitmap = BitmapFactory.decodeFile(mFriendImageFilepath, options)
                }
                recyclerListAdapterChooseFriend?.setFriendImageSelectedPosition(mPosition)
                recyclerListAdapterChooseFriend?.notifyDataSetChanged()
                isFriendImageChosen = true
                isAvatarAlreadyLoaded = true
            }
        } catch (anf: ActivityNotFoundException) {
            Timber.e(anf)
        }
    }

    /**
     * Saves the flag, index and string name that performFinalData and HoroscopeActivity read. The
     * adapter is notified so the grid redraws.
     */
    fun chooseSign(position: Int) {
        hideKeyboard(this@MainActivity)
        val editor = sharedPreferences.edit()
        editor.putBoolean(PREF_SET_SIGN, true)
        editor.putInt(PREF_ID_SIGN, position)
        editor.putString(PREF_NAME_SIGN, UtilSign.getSignStringByInt(position))
        editor.apply()
        if (imageAdapter != null) imageAdapter!!.notifyDataSetChanged()
    }

    private fun startHoroscopeActivity() {
        // Start HoroscopeActivity
        val intent = Intent(this@MainActivity, HoroscopeActivity::class.java)
        intent.putExtra(
            "launched",
            "MainActivity")
        intent.putExtra("category", mCategory)
        intent.putExtra("position", position)
        intent.putExtra("date", mDateTypeHoroscope)
        startActivity(intent)
        // Finishing removes this screen from the back stack, so Back from HoroscopeActivity does
        // not return here.
        finish()
    }

    override fun onStart() {
        super.onStart()
        // The auth listener is added before the anonymous sign-in, so a successful sign-in stores
        // the uid through it.
        mAuth?.addAuthStateListener(mAuthListener!!)
        if (mAuth!!.currentUser == null) {
            mAuth?.signInAnonymously()
                ?.addOnCompleteListener(
                    this
                ) { task ->
                    if (task.isSuccessful) {
                        Log.d(
                            "myLogs", "signInAnonymously:success")
                        mAuth!!.currentUser
                    } else {
                        Log.w(
                            "myLogs", "signInAnonymously:failure", task.exception)
                    }
                }
        }
    }

    public override fun onPause() {
        super.onPause()
    }

    /**
     * Pairs with onStart so the listener is only attached while the activity is visible.
     */
    override fun onStop() {
        super.onStop()
        if (mAuthListener != null) {
            mAuth?.removeAuthStateListener(mAuthListener!!)
        }
    }

    override fun onDestroy() {
        // Detaches every listener this activity added to the shared manager; without this the
        // manager would keep references to a destroyed activity.
        adLoadCallbacks.forEach { App.mediationManager.onAdLoadEvent.remove(it) }
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        return if (id == R.id.action_settings) {
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Starts HoroscopeActivity when a sign was saved. Unlike startHoroscopeActivity, it does not
     * pass "position".
     */
    private fun checkChosenSign() {
        val IsSetSign = sharedPreferences.getBoolean(PREF_SET_SIGN, false)
        if (IsSetSign) {
            // Start HoroscopeActivity
            val intent = Intent(this@MainActivity, HoroscopeActivity::class.java)
            intent.putExtra(
                "launched",
                "MainActivity")
            intent.putExtra("category", mCategory)
            intent.putExtra("date", mDateTypeHoroscope)
            startActivity(intent)
            finish()
        }
    }

    private fun loadBannerAds() {
        // Only the sequential load type adds a banner; any other stored value loads none.
        val TYPE: String? = sharedPreferences.getString(
            getString(R.string.pref_banner_load_b01),
            getString(R.string.ads_load_type_sequential))
        if (TYPE.equals(getString(R.string.ads_load_type_sequential),
                ignoreCase = true)) {
            loadBannerSequential(0)
        }
    }

    private fun loadBannerSequential(mPosition: Int) {
        Log.d("qqq", "position$mPosition")
        val ADS_ROUND_ROBIN = util.sharedPreferences
            .getBoolean(getString(R.string.pref_banner_round_robin), false)
        val lastADSPosition = util.sharedPreferences
            .getInt(getString(R.string.pref_banner_round_robin_last_position_b01), -1)
        val orderAds =
            util.sharedPreferences.getString(
                getString(R.string.pref_banner_order_b01),
                getString(R.string.ads_params_banner_order_default))
        val arraySDK =
            orderAds!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        val myArrayLength = arraySDK.size
        // Builds a banner bound to the app-wide mediation manager with autoload on and standard
        // banner size. It is added into the bottom banner container.
        val view = CASBannerView(this, App.mediationManager)
        val frameLayout = findViewById<CASBannerView>(R.id.bannerView_bottom)
        view.setAutoloadEnabled(true)
        view.setSize(AdSize.BANNER)
        frameLayout.addView(view)
    }

    /**
     * Tries each interstitial SDK in the comma-separated order from preferences and falls back to
     * starting HoroscopeActivity. Trailing empty entries are dropped, so "a,b," gives two entries.
     */
    private fun showInterstitialAdsAtLaunchPrepare(isRunFromRoundRobin: Boolean) {
        val orderAds =
            util.sharedPreferences.getString(getString(R.string.pref_ads_params_order_i01), "admob")
        val arraySDK =
            orderAds!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        val myArrayLength = arraySDK.size
        val ADS_ROUND_ROBIN =
            util.sharedPreferences.getBoolean(getString(R.string.pref_ads_params_round_robin), false)
        var startPosition = 0
        // Only the first round-robin call takes its start index from util.getStartPositionForAds;
        // recursive calls start at 0.
        if (ADS_ROUND_ROBIN && !isRunFromRoundRobin) {
            startPosition = util.getStartPositionForAds(100)
        }
        if (isRunFromRoundRobin) {
            startPosition = 0
        }
        var isFound = false
        var i = startPosition
        // Stops at the first index that reports a shown ad. With round robin, each attempt
        // increments the counter.
        while (i < myArrayLength) {
            if (!isFound) {
                isFound = showInterstitialAds(i)
                if (ADS_ROUND_ROBIN) {
                    mIterateRobinRound++
                }
            } else {
                break
            }
            i++
        }
        if (!isFound) {
            // Example: two SDKs, round robin, start index 1. The first pass tries index 1 and the
            // counter becomes 1, then the recursion tries 0 and 1 and the counter reaches 3.
            // Because 3 is not below 2, HoroscopeActivity starts.
            if (ADS_ROUND_ROBIN && mIterateRobinRound < myArrayLength) {
                showInterstitialAdsAtLaunchPrepare(true)
            } else {
                startHoroscopeActivity()
            }
        }
    }

    /**
     * Show received Interstitial ADS.
     *
     * @param mPosition - current position loaded ADS in array
     * @return - true or false
     */
    private fun showInterstitialAds(mPosition: Int): Boolean {
        var isFound = false
        try {
            // The SDK name lookup parses JSON in util and may throw JSONException, which is caught
            // and logged. The interstitial is shown with callback only when the mediation manager
            // reports one ready.
            val mNameSDK = util.getAdsNameInterstitialSDKByJSONAndPosition(100,
                mPosition)
            if (App.mediationManager.isInterstitialReady) {
                App.mediationManager.showInterstitial(this, callback)
            }
            if (!TextUtils.isEmpty(mNameSDK)) {
                isFound = false
            }
        } catch (e: JSONException) {
            Timber.e(e)
        }
        return isFound
    }

    private fun loadInterstitials() {
        // "sequential" (the default) and "fastest" both use the sequential loader; "concurrent"
        // uses the concurrent one. Any other value loads nothing.
        val type = sharedPreferences.getString(
            getString(R.string.pref_ads_params_load_i01),
            "sequential")
        if (type.equals(getString(R.string.ads_load_type_sequential), ignoreCase = true)
            || type.equals(getString(R.string.ads_load_type_fastest), ignoreCase = true)) {
            loadInterstitialSequential()
        } else if (type.equals(getString(R.string.ads_load_type_concurrent), ignoreCase = true)) {
            loadInterstitialsConcurrent()
        }
    }

    private fun loadInterstitialSequential() {
        loadInterstitialOnceSDK(0)
    }

    private fun loadInterstitialOnceSDK(mCurrentPositionOfLoadedSDK: Int) {
        val orderAds = util.sharedPreferences
            .getString(getString(R.string.pref_ads_params_order_i01), "admob")
        val arraySDK =
            orderAds!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        // Each call requests one interstitial and adds another logging listener, kept in
        // adLoadCallbacks for removal in onDestroy.
        App.mediationManager.loadInterstitial()
        App.mediationManager.onAdLoadEvent.add(object : AdLoadCallback {
            override fun onAdFailedToLoad(type: AdType, message: String) {
                if (type == AdType.Interstitial) {
                    Log.d(
                        "TAG",
                        "ADS:  AdType.Interstitial onAdFailedToLoad"
                    )
                }
            }

            override fun onAdLoaded(type: AdType) {
                if (type == AdType.Interstitial) {
                    Log.d(
                        "TAG",
                        "ADS:  AdType.Interstitial onAdLoaded"
                    )
                }
            }
        }.also(adLoadCallbacks::add))
        // Logs the SDK name only when the index is within the parsed order list.
        if (mCurrentPositionOfLoadedSDK < arraySDK.size) {
            Log.d("myLogs", "Load current sdk: " + arraySDK[mCurrentPositionOfLoadedSDK])
        }
    }

    /**
     * Requests one interstitial with a logging listener, then looks up every SDK name in the order
     * list. A JSONException at one index is logged and the loop moves on.
     */
    private fun loadInterstitialsConcurrent() {
        val orderAds = util.sharedPreferences
            .getString(getString(R.string.pref_ads_params_order_i01), "admob")
        val arraySDK =
            orderAds!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        val myArrayLength = arraySDK.size
        App.mediationManager.loadInterstitial()
        App.mediationManager.onAdLoadEvent.add(object : AdLoadCallback {
            override fun onAdFailedToLoad(type: AdType, message: String) {
                if (type == AdType.Interstitial) {
                    Log.d(
                        "TAG",
                        "ADS:  AdType.Interstitial onAdFailedToLoad"
                    )
                }
            }

            override fun onAdLoaded(type: AdType) {
                if (type == AdType.Interstitial) {
                    Log.d(
                        "TAG",
                        "ADS:  AdType.Interstitial onAdLoaded"
                    )
                }
            }
        }.also(adLoadCallbacks::add))
        for (i in 0 until myArrayLength) {
            try {
                util.getAdsNameInterstitialSDKByJSONAndPosition(100,
                    i)
            } catch (e: JSONException) {
                Timber.e(e)
            }
        }
    }

    private fun logEventUiThemeSelect(mOldTheme: String, mNewTheme: String) {
        // Logged as "ui_theme_select" with the new and previous theme names from ThemeApp.
        val bundle = Bundle()
        bundle.putString("selected", mNewTheme)
        bundle.putString("previous", mOldTheme)
        firebaseAnalytics.logEvent(
            "ui_theme_select", bundle)
    }

    /**
     * Shared by every interstitial shown from showInterstitialAds.
     */
    private val callback: AdCallback = object : AdCallback {
        override fun onComplete() {
        }

        override fun onShown(view: AdStatusHandler) {
            // On show, the click counter preference is reset to 0 and the current time in
            // milliseconds is stored as the last ad show time.
            val mCurrentTimeLastShowAd = Calendar.getInstance().timeInMillis
            val editor = util.sharedPreferences.edit()
            editor.putInt(getString(R.string.pref_count_click_ads), 0)
            editor.putLong(
                getString(R.string.pref_ads_show_last_time),
                mCurrentTimeLastShowAd
            )
            editor.apply()
        }

        override fun onShowFailed(message: String) {
        }

        override fun onClosed() {
        }

        override fun onClicked() {
            // A click is recorded both as an analytics event and through AdsUtil's stored click
            // state.
            util.eventClickAdsAnalytics(firebaseAnalytics)
            AdsUtil.setClickOnAds(this@MainActivity)
            AdsUtil.logEventClickAds(this@MainActivity, firebaseAnalytics)
        }
    }

    /**
     * Copies the picked image into the app's external files directory as "<uid>.jpg", so each new
     * pick overwrites the same file. It needs a signed-in user and exits early when the uri or
     * stream is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_PHOTO && resultCode == RESULT_OK && data != null) {
            try {
                val user = FirebaseAuth.getInstance().currentUser
                if (user != null) {
                    val uri: Uri? = data.data
                    if (uri == null) return
                    val inputStream: InputStream? = contentResolver.openInputStream(uri)
                    if (inputStream == null) return
                    Calendar.getInstance().timeInMillis
                    val file = File(UtilStorage.getExternalFilesDir(this), "${user.uid}.jpg")
                    val fileOutputStream = FileOutputStream(file)
                    try {
                        // use closes the input stream; the output stream is closed separately in
                        // the finally block.
                        inputStream.use { it.copyTo(fileOutputStream) }
                        fileOutputStream.flush()
                    } catch (e: IOException) {
                        Timber.e(e)
                    } finally {
                        try {
                            fileOutputStream.close()
                        } catch (e: IOException) {
                            Timber.e(e)
                        }
                    }
                    // Must be set before chooseFriend(0) so that call decodes the copied file
                    // instead of reopening the picker.
                    isPhotoAlreadyChosen = true
                    imageResourcesList[0].isIsPictureId = false
                    imageResourcesList[0].pathPicture = file.absolutePath
                    chooseFriend(0)
                }
            } catch (e: FileNotFoundException) {
                Timber.e(e)
            } catch (e: SecurityException) {
                Timber.e(e)
            }
        }
    }

    /**
     * Receives the stored profile. A non-null profile shows the info block and fills in the name.
     * A non-empty avatar path selects adapter position 1, matching chooseFriend's stored-avatar
     * branch. A null profile leaves the views unchanged.
     */
    override fun onUserDataLoad(friend: Friend?) {
        this.friend = friend
        friend?.apply {
            viewBinding.linUserInfoData.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(name)) {
                viewBinding.editName.setText(name)
            }
            if (!TextUtils.isEmpty(avatarPath)) {
                isAvatarAlreadyLoaded = true
                recyclerListAdapterChooseFriend?.friend = this
                recyclerListAdapterChooseFriend?.setFriendImageSelectedPosition(1)
                recyclerListAdapterChooseFriend?.notifyDataSetChanged()
            }
        }
    }

    override fun onUserDataAdded() {
        // Closes the dialog performFinalData opened; the check covers the case where no dialog is
        // showing.
        if (mProgressDialog?.isShowing == true) {
            mProgressDialog?.dismiss()
        }
        if (isAppFirstOpen) {
            // Same decision as in performFinalData. Here the comparison is to false, so a null App
            // instance makes the first clause false instead of throwing.
            if (App.appInstance?.premiumAds == false
                && !BillingUtil.isSubscriptionNoAdsAvailable(this@MainActivity)
                || TextUtils.isEmpty(mSubscriptionBoughtItem)
                || mSubscriptionBoughtItem.equals("sub.tariff1", ignoreCase = true)) {
                showInterstitialAdsAtLaunchPrepare(false)
            } else {
                startHoroscopeActivity()
            }
        } else {
            startHoroscopeActivity()
        }
    }

    private fun setUpToken() {
        // Only a success listener is attached, so a failed fetch registers no token.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult: InstanceIdResult ->
            val token = instanceIdResult.token
            TokenFCMUtil.registerToken(this@MainActivity, token)
        }
    }

    /**
     * Preference keys read by other classes, plus the request code that links the picker to
     * onActivityResult.
     */
    companion object {
        private const val TAG = "LaunchActivity"
        private const val LOG_TAG = "myLogs"
        const val PREF_BOOL_LANGUAGE = "bool_language"
        const val PREF_CHOSEN_VALUE_LANGUAGE = "chosen_language"
        const val PREF_COUNT_VISIT = "count_visit"
        const val PREF_ID_SIGN = "idSign"
        const val PREF_NAME_SIGN = "nameSign"
        const val PREF_SET_SIGN = "setSign"
        private const val REQUEST_SELECT_PHOTO = 783
        const val PREF_REG_ID = "registration_id"
        const val PREF_REG_TYPE = "registration_type"
        /**
         * Hides the soft keyboard. When no view has focus, it passes the window token of a newly
         * created View instead.
         */
        fun hideKeyboard(activity: Activity) {
            val inputManager = activity.getSystemService(
                Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Check if no view has focus:
            val currentFocusedView = activity.currentFocus
            inputManager.hideSoftInputFromWindow(
                currentFocusedView?.windowToken ?: View(activity)
                    .windowToken, 0)
        }
    }
}
