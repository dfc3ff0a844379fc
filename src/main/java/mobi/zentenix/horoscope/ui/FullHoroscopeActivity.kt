/*
 * Shows the user's full profile: numerology, Chinese and druid readings built from a stored
 * birthday, plus the zodiac sign and a profile photo. onCreate reads the "MainActivity"
 * preferences, sets up analytics and theming, may start loading interstitials, then calls
 * updateInfo, which reads the stored birthday, indices and sign and fills the views. The
 * birth-date dialog recomputes the profile through FullProfileHoroscope, writes the birthday and
 * sign back to the same preferences and calls updateInfo again. The photo picker copies the chosen
 * image into app storage and stores its path before refreshing the same way. Leaving through back
 * or the up button starts HoroscopeActivity in a fresh task and may show an interstitial when no
 * subscription blocks ads.
 */
package mobi.zentenix.horoscope.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdType
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.databinding.ActivityFullHoroscopeBinding
import mobi.zentenix.horoscope.full_profile.Chinese
import mobi.zentenix.horoscope.full_profile.Druid
import mobi.zentenix.horoscope.full_profile.FullProfileHoroscope
import mobi.zentenix.horoscope.full_profile.Numerology
import mobi.zentenix.horoscope.horoscope.UtilSign
import mobi.zentenix.horoscope.util.BillingUtil
import mobi.zentenix.horoscope.util.ContextWrapper
import mobi.zentenix.horoscope.util.GlideApp
import mobi.zentenix.horoscope.ThemeApp
import mobi.zentenix.horoscope.util.Util
import mobi.zentenix.horoscope.util.UtilGeneral
import mobi.zentenix.horoscope.util.UtilStorage
import mobi.zentenix.horoscope.view.CustomNumberPicker

import org.json.JSONException

import timber.log.Timber

class FullHoroscopeActivity : AppCompatActivity() {
    /**
     * Starts as "uid" and is replaced in onCreate by the stored Firebase auth uid when one is
     * saved; it is then passed to the analytics user properties.
     */
    private var prefUid: String = "uid"
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var viewBinding: ActivityFullHoroscopeBinding
    private lateinit var fullProfileHoroscope: FullProfileHoroscope
    private lateinit var utilGeneral: UtilGeneral
    private lateinit var util: Util
    /**
     * Kept in MM/dd/yyyy form, the same pattern the dialog writes; updateInfo overwrites it from
     * preferences and showChangeDateDialog parses it to preset the pickers.
     */
    private var birthday = "01/01/1970"
    /**
     * Counts ad positions tried while round robin is on; it is never reset in this class, so it
     * caps the recursion in showInterstitialAdsPrepare for the whole life of this activity
     * instance.
     */
    private var mIterateRobinRound = 0
    /**
     * Null or empty means no subscription, which TextUtils.isEmpty checks before the ad rules run.
     */
    private var mSubscriptionBoughtItem: String? = null
    /**
     * Holds every callback added to the mediation manager's onAdLoadEvent, so onDestroy can remove
     * exactly those.
     */
    private val adLoadCallbacks = ArrayList<AdLoadCallback>()
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val themeApp = ThemeApp(this)
        setTheme(themeApp.style)
        window.statusBarColor = themeApp.colorPrimaryDark

        viewBinding = ActivityFullHoroscopeBinding.inflate(layoutInflater)
        val view = viewBinding.root
        setContentView(view)

        // The launch extra is compared ignoring case and opens the matching info screen on top of
        // this one; a missing or unknown value opens nothing, and a null string makes equals
        // return false.
        if (intent.hasExtra("key_launch")) {
            val launchFrom = intent.getStringExtra("key_launch")
            if (launchFrom.equals("key_chinese_horoscope", ignoreCase = true)) {
                startActivity(Intent(this, ChineInfoActivity::class.java))
            } else if (launchFrom.equals("key_druid_horoscope", ignoreCase = true)) {
                startActivity(Intent(this, DruidInfoActivity::class.java))
            } else if (launchFrom.equals("key_numerology", ignoreCase = true)) {
                startActivity(Intent(this, NumerologyInfoActivity::class.java))
            }
        }

        // The same preferences file is read in attachBaseContext for the language, and it holds
        // the birthday, the indices and the sign used below.
        sharedPreferences = getSharedPreferences("MainActivity", MODE_PRIVATE)
        util = Util(this)
        utilGeneral = UtilGeneral(this)
        // This instance serves the calculations in the date dialog; updateInfo builds its own
        // instance for reading.
        fullProfileHoroscope = FullProfileHoroscope(this, sharedPreferences)

        // When the App instance is null, mSubscriptionBoughtItem stays null and the screen is
        // treated as having no subscription.
        val instance = App.getAppInstance()
        if (instance != null) {
            val item = instance.subscriptionBoughtPurchase
            if (item != null) {
                mSubscriptionBoughtItem = item
            }
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Falls back to "uid" when no auth uid was saved.
        val uid = sharedPreferences.getString(getString(R.string.pref_firebase_auth_uid), "uid")
        if (uid != null) {
            prefUid = uid
        }
        util.setGeneralUserProperty(firebaseAnalytics, prefUid, false)
        util.setFullHoroscopeUserProperty(firebaseAnalytics)

        viewBinding.toolbar.setBackgroundColor(themeApp.colorPrimary)
        setSupportActionBar(viewBinding.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.title = getString(R.string.to_daily_horoscope)
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        }

        val tf = Typeface.createFromAsset(assets, "fonts/chunkfive.ttf")
        viewBinding.textOnButtonShare.typeface = tf

        setCustomTheme()

        // Interstitials load only with no subscription while the app is not premium and no no-ads
        // subscription is available, or with a subscription equal to "sub.tariff1" ignoring case.
        // A null App instance loads nothing. onBackPressed and onOptionsItemSelected apply the
        // same rule before showing.
        if (TextUtils.isEmpty(mSubscriptionBoughtItem)) {
            val app = App.getAppInstance()
            if (app != null && !app.premiumAds && !BillingUtil.isSubscriptionNoAdsAvailable(this)) {
                loadInterstitials()
            }
        } else {
            if (mSubscriptionBoughtItem.equals("sub.tariff1", ignoreCase = true)) {
                loadInterstitials()
            }
        }
        // Fills the views from preferences before any listener can change them.
        updateInfo()
        // Builds plain share text from the three reading views under fixed headings. It strips
        // "§", "<p>" and "</p>" and then collapses double newlines in one non-overlapping pass, so
        // "a\n\n\nb" becomes "a\n\nb" and not "a\nb".
        viewBinding.cardShare.setOnClickListener {
            val NumerologyText = viewBinding.textNumerology.text
            val textTitleChine = viewBinding.textChine.text
            val textTitleDruid = viewBinding.textDruid.text
            var txtMeaning = ("Numerology")
            txtMeaning += "\n         \n        "
            txtMeaning += NumerologyText.toString()
            txtMeaning += "\n        "
            txtMeaning += "Chinese horoscope"
            txtMeaning += "\n         \n        "
            txtMeaning += textTitleChine.toString()
            txtMeaning += "\n        "
            txtMeaning += "Druid Horoscope"
            txtMeaning += "\n         \n        "
            txtMeaning += textTitleDruid.toString()
            txtMeaning = txtMeaning.replace("§", "")
            txtMeaning = txtMeaning.replace("<p>", "")
            txtMeaning = txtMeaning.replace("</p>", "")
            txtMeaning = txtMeaning.replace("\n\n", "\n")
            // A fixed footer with the app name and a share address goes after the cleanup, so the
            // replacements never touch it.
            txtMeaning += "\nDaily Horoscope: Love & Money: https://share.example/app"
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            sharingIntent.putExtra(Intent.EXTRA_TEXT, txtMeaning)
            startActivity(Intent.createChooser(sharingIntent, "Share via"))
        }
        viewBinding.linHoroscope.setOnClickListener {
        }
        viewBinding.linNumerology.setOnClickListener {
            startActivity(
                Intent(this, NumerologyInfoActivity::class.java)
            )
        }
        viewBinding.linChine.setOnClickListener {
            startActivity(
                Intent(this, ChineInfoActivity::class.java)
            )
        }
        viewBinding.linDruid.setOnClickListener {
            startActivity(
                Intent(this, DruidInfoActivity::class.java)
            )
        }
        // The birthday row opens the date dialog, which saves the new date and refreshes the
        // screen itself.
        viewBinding.linBirthday.setOnClickListener { showChangeDateDialog() }

        // The pick button and the photo itself both open the gallery with the same request code,
        // and onActivityResult handles both the same way.
        viewBinding.imgPickPhoto.setOnClickListener {
            val photoPickerIntent = Intent(Intent.ACTION_PICK)
            photoPickerIntent.type = "image/*"
            startActivityForResult(photoPickerIntent, REQUEST_SELECT_PHOTO)
        }
        viewBinding.imgPhoto.setOnClickListener {
            val photoPickerIntent = Intent(Intent.ACTION_PICK)
            photoPickerIntent.type = "image/*"
            startActivityForResult(photoPickerIntent, REQUEST_SELECT_PHOTO)
        }
    }

    override fun onDestroy() {
        // Removes every callback this screen registered, so none of them stay on the mediation
        // manager's event list after the activity is gone.
        adLoadCallbacks.forEach { App.getMediationManager().onAdLoadEvent.remove(it) }
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the photo request is handled; a cancelled pick leaves the
        // stored picture path unchanged.
        if (requestCode == REQUEST_SELECT_PHOTO) {
            if (resultCode == RESULT_OK) {
                try {
                    val imageUri = data!!.data
                    if (imageUri != null) {
                        val imageStream = contentResolver.openInputStream(imageUri)
                        if (imageStream != null) {
                            val tsLong = Calendar.getInstance().timeInMillis

                            // Copy selected picture from media gallery in directory app
                            val file = File(UtilStorage.getExternalFilesDir(this), "ic_own_picture.jpg")
                            // A FileOutputStream replaces any existing content, so each new pick
                            // overwrites the previous picture under the same name.
                            val out: OutputStream = FileOutputStream(file)
                            try {
                                val buf = ByteArray(4096)
                                var len: Int
                                // read returns -1 at the end of the stream, and len holds the
                                // count actually read, so a last chunk of 1000 bytes writes only
                                // 1000 of the 4096 buffer bytes.
                                while (-1 != imageStream.read(buf).also { len = it }) {
                                    out.write(buf, 0, len)
                                }
                                out.flush()
                            } catch (e: IOException) {
                                Timber.e(e)
                            } finally {
                                // Both streams are closed whether the copy succeeded or not, and a
                                // close failure is only logged.
                                try {
                                    imageStream.close()
                                    out.close()
                                } catch (e: IOException) {
                                    Timber.e(e)
                                }
                            }
                            val args = Bundle()
                            firebaseAnalytics.logEvent("bi_ownphoto_profile", args)
                            // The stored path is what updateInfo decodes when the signed-in user
                            // has no photo URL.
                            sharedPreferences
                                    .edit()
                                    .putString(getString(R.string.pref_own_user_picture_path), file.absolutePath)
                                    .apply()
                            // Refreshes the screen so the copied picture shows at once.
                            updateInfo()
                        }
                    }
                } catch (e: FileNotFoundException) {
                    // A FileNotFoundException from opening the image or creating the target file
                    // skips the path update and the refresh.
                    Timber.e(e)
                }
            }
        }
    }

    /**
     * Runs before onCreate, so it reads the language straight from newBase's preferences, falling
     * back to the default_language resource. It wraps the context in that locale so this screen's
     * resources resolve in the chosen language.
     */
    override fun attachBaseContext(newBase: Context) {
        val sp = newBase.getSharedPreferences("MainActivity", MODE_PRIVATE)
        val lang = sp.getString("chosen_language", newBase.getString(R.string.default_language))
        val locale = Locale(lang)
        super.attachBaseContext(ContextWrapper.wrap(newBase, locale))
    }

    /**
     * Applies ThemeApp colors and drawables to the background, the share button, the title, the
     * birthday text, the drop-down arrow and the sign button; onCreate calls it once, after the
     * toolbar is set.
     */
    private fun setCustomTheme() {
        val themeApp = ThemeApp(this)

        val bkgTheme = themeApp.getDrawableBackgroundSettings()
        viewBinding.relBackground.background = bkgTheme

        viewBinding.imageShare.setColorFilter(themeApp.colorTheme, PorterDuff.Mode.SRC_IN)
        viewBinding.textOnButtonShare.setTextColor(themeApp.colorTheme)

        //get color theme for signs
        val colorOfSigns = themeApp.getColorSigns()
        viewBinding.textTitle.setTextColor(colorOfSigns)

        viewBinding.textBirthday.setTextColor(colorOfSigns)

        viewBinding.imgDropDown.setColorFilter(themeApp.getColorSigns(), PorterDuff.Mode.SRC_IN)

        //get background for img sign button
        val bkgDrawableSign = themeApp.getDrawableBackgroundForItemSign()
        viewBinding.imageSignBtn.background = bkgDrawableSign
        // Only theme 0 drops the sign button's padding and scales it down to 80 percent on both
        // axes.
        if (ThemeApp.getTheme(this) == 0) {
            viewBinding.imageSignBtn.setPadding(0, 0, 0, 0)
            viewBinding.imageSignBtn.scaleX = .8f
            viewBinding.imageSignBtn.scaleY = .8f
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * super is not called. Instead HoroscopeActivity starts with category 3, and NEW_TASK together
     * with CLEAR_TASK clears the current task, this activity included. An interstitial may follow,
     * under the same subscription rule used in onCreate, and only when util.isNeedShowAds allows
     * it.
     */
    override fun onBackPressed() {
        Log.d(LOG_TAG, "hor-580 on back pressed")
        val intentHoroscope = Intent(this, HoroscopeActivity::class.java)
        intentHoroscope.putExtra("category", 3)
        intentHoroscope.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intentHoroscope)

        val app = App.getAppInstance()
        if (TextUtils.isEmpty(mSubscriptionBoughtItem)) {
            if (!app!!.premiumAds && !BillingUtil.isSubscriptionNoAdsAvailable(this)) {
                if (util.isNeedShowAds) {
                    showInterstitialAdsPrepare(false)
                }
            }
        } else {
            if (mSubscriptionBoughtItem.equals("sub.tariff1", ignoreCase = true)) {
                if (util.isNeedShowAds) {
                    showInterstitialAdsPrepare(false)
                }
            }
        }
    }

    /**
     * The up button does the same as onBackPressed and returns true to consume the event; other
     * items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            Log.d(LOG_TAG, "hor-580 on back pressed")
            val intentHoroscope = Intent(this, HoroscopeActivity::class.java)
            intentHoroscope.putExtra("category", 3)
            intentHoroscope.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intentHoroscope)
            val app = App.getAppInstance()
            if (TextUtils.isEmpty(mSubscriptionBoughtItem)) {
                if (!app!!.premiumAds && !BillingUtil.isSubscriptionNoAdsAvailable(this)) {
                    if (util.isNeedShowAds) {
                        showInterstitialAdsPrepare(false)
                    }
                }
            } else {
                if (mSubscriptionBoughtItem.equals("sub.tariff1", ignoreCase = true)) {
                    if (util.isNeedShowAds) {
                        showInterstitialAdsPrepare(false)
                    }
                }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reads the saved birthday, defaulting to "01/01/1970", and the numerology, Chinese and druid
     * indices, defaulting to 1, 0 and 0. It shows the birthday reformatted, fills the three
     * readings, then the sign and finally the photo area.
     */
    private fun updateInfo() {
        // This local instance shadows the field of the same name inside this method.
        val fullProfileHoroscope = FullProfileHoroscope(this, sharedPreferences)
        val savedBirthday = sharedPreferences.getString(getString(R.string.pref_full_horoscope_birthday), "01/01/1970")
        if (savedBirthday != null) {
            birthday = savedBirthday
        }
        val numerologyIndex = sharedPreferences.getInt(getString(R.string.pref_full_horoscope_numerology), 1)
        val chineseIndex = sharedPreferences.getInt(getString(R.string.pref_full_horoscope_chinese), 0)
        val druidIndex = sharedPreferences.getInt(getString(R.string.pref_full_horoscope_druid), 0)
        // Both formats use a fixed English locale, so the stored string parses whatever the app
        // language is; "03/07/1990" is shown as "07 March 1990", with the month name always in
        // English.
        val sdfUS = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)
        var date: Date? = null
        try {
            date = sdfUS.parse(birthday)
        } catch (e: ParseException) {
            Timber.e(e)
        }
        val endFormat = "dd MMMM yyyy"
        val formatEndTime = SimpleDateFormat(endFormat, Locale.ENGLISH)
        val birthdayString = formatEndTime.format(date!!.time)
        viewBinding.textBirthday.text = birthdayString

        // Each stored index picks the matching entry from FullProfileHoroscope, and the setters
        // render it.
        setNumerology(fullProfileHoroscope.getNumerology(numerologyIndex))
        setChinese(fullProfileHoroscope.getChinese(chineseIndex))
        setDruid(fullProfileHoroscope.getDruid(druidIndex))

        //set sign
        val idSign = sharedPreferences.getInt("idSign", 0)
        // The sign is read with the literal key "idSign" and checked against the size of the
        // settings sign list.
        val signs = UtilSign.getListOfSignsSettings(this)
        // The sign title, button image and own-image sign are set only for an id inside the
        // settings list (idSign is -1 after the personal data were deleted).
        if (idSign >= 0 && idSign < signs.size) {
            val signPlanet = signs[idSign]
            val nameZodiac = signPlanet.title
            val id = signPlanet.imageId
            viewBinding.textTitle.text = nameZodiac
            viewBinding.imageSignBtn.setImageResource(id)
            viewBinding.imageSignBtn.isSelected = true
            //get image sign for own image
            val arrayImageSigns = ThemeApp.getArraySignImagesActiveFriends(this)
            // The friends image array is indexed with the same idSign, so it has to be at least as
            // long as the settings list, and the !! throws on a null entry.
            viewBinding.imgSign.setImageResource(arrayImageSigns[idSign]!!)
        }

        //get path to images
        val ownImage = sharedPreferences.getString(getString(R.string.pref_own_user_picture_path), "")

        //set own image if it is available
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        if (user != null) {
            if (user.photoUrl == null && TextUtils.isEmpty(ownImage)) {
                viewBinding.apply {
                    frameLayoutPictureAndSign.visibility = View.GONE
                    frameLayoutSignAndGallery.visibility = View.VISIBLE
                }
            } else {
                if (user.photoUrl != null) {
                    GlideApp.with(this).load(user.photoUrl).into(viewBinding.imgPhoto)
                } else if (!TextUtils.isEmpty(ownImage)) {
                    val options = BitmapFactory.Options()
                    // Decodes at one eighth of the width and height, so a 4000x3000 photo becomes
                    // a 500x375 bitmap.
                    options.inSampleSize = 8
                    val bitmap = BitmapFactory.decodeFile(ownImage, options)
                    viewBinding.imgPhoto.setImageBitmap(bitmap)
                }
                viewBinding.apply {
                    frameLayoutPictureAndSign.visibility = View.VISIBLE
                    frameLayoutSignAndGallery.visibility = View.GONE
                }
            }
        } else {
            viewBinding.apply {
                frameLayoutPictureAndSign.visibility = View.GONE
                frameLayoutSignAndGallery.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Renders the reading text as HTML and sets the title. The image loads only when its file
     * exists, so otherwise the view keeps whatever image it already had.
     */
    private fun setNumerology(NumerologyValue: Numerology) {
        viewBinding.textNumerology.text = Html.fromHtml(NumerologyValue.text)
        viewBinding.textNumerologyTitle.text = NumerologyValue.title
        val pathPictureAbs = NumerologyValue.fileName
        val fileImage = File(pathPictureAbs)
        if (fileImage.exists()) {
            viewBinding.imageViewNumerology.setImageBitmap(utilGeneral.loadImage(pathPictureAbs))
        }
    }

    /**
     * Works like setNumerology, for the Chinese views.
     */
    private fun setChinese(valueChinese: Chinese) {
        viewBinding.textChine.text = Html.fromHtml(valueChinese.text)
        viewBinding.textChineTitle.text = valueChinese.title
        val pathPictureAbs = valueChinese.fileName
        val fileImage = File(pathPictureAbs)
        if (fileImage.exists()) {
            viewBinding.imageViewChine.setImageBitmap(utilGeneral.loadImage(pathPictureAbs))
        }
    }

    /**
     * Works like setNumerology, for the druid views.
     */
    private fun setDruid(valueDruid: Druid) {
        viewBinding.textDruid.text = Html.fromHtml(valueDruid.text)
        viewBinding.textDruidTitle.text = valueDruid.title
        val pathPictureAbs = valueDruid.fileName
        val fileImage = File(pathPictureAbs)
        if (fileImage.exists()) {
            viewBinding.imageViewDruid.setImageBitmap(utilGeneral.loadImage(pathPictureAbs))
        }
    }

    /**
     * Builds a dialog with a custom title and day, month and year pickers preset from the current
     * birthday. OK saves the new date and refreshes the screen; the close button dismisses the
     * dialog without saving.
     */
    private fun showChangeDateDialog() {
        val mAlertDialog: AlertDialog
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogLayout = inflater.inflate(R.layout.change_profile_date, null) as LinearLayout
        val custom_dialog_alert_title = inflater.inflate(R.layout.profile_title, null) as RelativeLayout
        builder.setCustomTitle(custom_dialog_alert_title)
        builder.setView(dialogLayout)
        val tvDialogTitle = custom_dialog_alert_title.findViewById<TextView>(R.id.textTitle)
        val btnCloseDialog = custom_dialog_alert_title.findViewById<Button>(R.id.btnCloseAlert)

        //set custom title
        tvDialogTitle.text = "Birth Date"
        val btnOk = dialogLayout.findViewById<Button>(R.id.btnNext)
        //choose date
        val npDay = dialogLayout.findViewById<CustomNumberPicker>(R.id.numberPickerDay)
        val npMonth = dialogLayout.findViewById<CustomNumberPicker>(R.id.numberPickerMonth)
        val npYear = dialogLayout.findViewById<CustomNumberPicker>(R.id.numberPickerYear)

        //get custom theme
        val theme = ThemeApp(this)
        //get color theme
        val colorTheme = theme.colorPrimaryDark
        btnOk.setTextColor(colorTheme)

        //get months
        val months = resources.getStringArray(R.array.profile_months)
        npMonth.minValue = 0
        // Month values are 0-based indices into the month names, which matches Calendar.MONTH.
        npMonth.maxValue = months.size - 1
        npMonth.displayedValues = months
        npMonth.value = 0

        //get day
        npDay.minValue = 1
        // Day always allows 31 here, whatever the month; the OK handler clamps it to the real
        // month length.
        npDay.maxValue = 31

        //get year
        val c = Calendar.getInstance()
        val currentYear = c[Calendar.YEAR]

        //get birthday date for numerology
        var birthdayDate: Date? = null
        val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)
        try {
            birthdayDate = dateFormat.parse(birthday)
        } catch (e: ParseException) {
            Timber.e(e)
        }

        //preset pickers with the saved birthday
        val calendar = Calendar.getInstance()
        // Presets the pickers from the parsed saved birthday, so reopening the dialog shows the
        // last stored date.
        calendar.time = birthdayDate
        val lYear = calendar[Calendar.YEAR]

        //set year
        npYear.minValue = 1900
        // Years run from 1900 to the current year.
        npYear.maxValue = currentYear
        npYear.value = lYear

        //set month
        npMonth.value = calendar[Calendar.MONTH]

        //set day
        npDay.value = calendar[Calendar.DAY_OF_MONTH]
        mAlertDialog = builder.create()
        // Skips showing the dialog for an activity that is already finishing.
        if (!isFinishing) {
            mAlertDialog.show()
        }
        btnOk.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Log.d(LOG_TAG, "Month: " + npMonth.value)
                    //Profile numerology
                    val day = minOf(npDay.value, java.util.GregorianCalendar(npYear.value, npMonth.value, 1)
                        .getActualMaximum(Calendar.DAY_OF_MONTH))
                    // Numerology receives a 1-based month, while the Chinese and druid
                    // calculations below receive the 0-based picker value.
                    val month = npMonth.value + 1
                    val year = npYear.value
                    fullProfileHoroscope.calculateNumerology(day, month, year)

                    //profile Chinese
                    fullProfileHoroscope.calculateChinese(day, npMonth.value, year)

                    //profile Druid
                    fullProfileHoroscope.calculateDruid(day, npMonth.value)

                    //get birthday string
                    val birthdayCalendar = Calendar.getInstance()
                    birthdayCalendar[Calendar.DAY_OF_MONTH] = day
                    birthdayCalendar[Calendar.MONTH] = npMonth.value
                    birthdayCalendar[Calendar.YEAR] = year
                    val birthdayDate = Date(birthdayCalendar.timeInMillis)

                    //format date
                    val sdfUS = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)
                    // Stored in the MM/dd/yyyy pattern that updateInfo and the dialog parse.
                    val dateString = sdfUS.format(birthdayDate)
                    val editor = sharedPreferences.edit()

                    //set date
                    editor.putString(getString(R.string.pref_full_horoscope_birthday), dateString)
                    // Marks the full horoscope as done alongside the new birthday.
                    editor.putBoolean(getString(R.string.pref_full_horoscope_is_done), true)

                    //set birthday for delay start sign and ask
                    editor.putBoolean(getString(R.string.set_sign), true)
                    val idSign = getString(R.string.id_sign)
                    editor.putInt(idSign, UtilSign.getSignByDate(this@FullHoroscopeActivity, dateString))

                    editor.putString(getString(R.string.name_sign), UtilSign.getSignStringByInt(UtilSign.getSignByDate(this@FullHoroscopeActivity, dateString)))
                    // apply updates the in-memory preferences at once, so the updateInfo call that
                    // follows already reads the new values.
                    editor.apply()
                    updateInfo()
                    mAlertDialog.dismiss()
                }
            }
        )
        btnCloseDialog.setOnClickListener { mAlertDialog.dismiss() }
    }

    /**
     * Load ads interstitials
     */
    private fun loadInterstitials() {
        // The load type defaults to "sequential". Sequential and fastest both take the sequential
        // path, concurrent takes the concurrent one, and any other value loads nothing.
        val loadType = sharedPreferences.getString(getString(R.string.pref_ads_params_load_i01),
            "sequential"
        )
        if (loadType.equals(getString(R.string.ads_load_type_sequential), ignoreCase = true) || loadType.equals(
                getString(R.string.ads_load_type_fastest),
                ignoreCase = true
            )
        ) {
            loadInterstitialSequential()
        } else if (loadType.equals(getString(R.string.ads_load_type_concurrent), ignoreCase = true)) {
            loadInterstitialsConcurrent()
        }
    }

    /**
     * Ads load sequentially SDK by ads order interstitials
     */
    private fun loadInterstitialSequential() {
        // Starts from the position util reports for 100, without applying any change to it.
        loadInterstitialOnceSDK(util.getStartPositionForAdsWithoutApplyChange(100))
    }

    /**
     * Load ads interstitial once SDK at position
     *
     * @param mCurrentPositionOfLoadedSDK - position of SDK in ads order interstitials
     */
    private fun loadInterstitialOnceSDK(mCurrentPositionOfLoadedSDK: Int) {
        // Reads the comma-separated provider order, defaulting to "admob", and asks the mediation
        // manager for an interstitial. It registers a logging callback kept in adLoadCallbacks, so
        // each call adds one more callback until onDestroy.
        var roundRobin = util.sharedPreferences
                .getBoolean(getString(R.string.pref_ads_params_round_robin), false)
        val orderAdsStr = util.sharedPreferences
                .getString(getString(R.string.pref_ads_params_order_i01), "admob")
        // Trailing empty pieces are dropped, so "admob,other," yields two entries; an empty middle
        // piece stays.
        val orderAdsArr = orderAdsStr!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        App.getMediationManager().loadInterstitial()
        App.getMediationManager().onAdLoadEvent.add(object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) {
                if (type == AdType.Interstitial) {
                    Log.d("TAG", "ADS:  AdType.Interstitial onAdLoaded")
                }
            }

            override fun onAdFailedToLoad(type: AdType, error: String?) {
                if (type == AdType.Interstitial) {
                    Log.d("TAG", "ADS:  AdType.Interstitial onAdFailedToLoad")
                }
            }
        }.also(adLoadCallbacks::add))
        // The name is logged only for a position inside the order list, which avoids an index
        // error for a position past the end.
        if (mCurrentPositionOfLoadedSDK < orderAdsArr.size) {
            Log.d(LOG_TAG, "Load current sdk: " + orderAdsArr[mCurrentPositionOfLoadedSDK])
        }
    }

    /**
     * Ads load simultaneously SDK by ads order interstitials
     */
    private fun loadInterstitialsConcurrent() {
        // Reads the same order list and starts a load with the same kind of tracked logging
        // callback as the sequential path.
        val orderAds = util.sharedPreferences
                .getString(getString(R.string.pref_ads_params_order_i01), "admob")
        val orderAdsArr = orderAds!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        App.getMediationManager().loadInterstitial()
        App.getMediationManager().onAdLoadEvent.add(object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) {
                if (type == AdType.Interstitial) {
                    Log.d("TAG", "ADS:  AdType.Interstitial onAdLoaded")
                }
            }

            override fun onAdFailedToLoad(type: AdType, error: String?) {
                if (type == AdType.Interstitial) {
                    Log.d("TAG", "ADS:  AdType.Interstitial onAdFailedToLoad")
                }
            }
        }.also(adLoadCallbacks::add))
        // Asks util for the provider name at each position of the order list; empty names are
        // skipped, and a JSONException is logged before the loop moves on.
        for (i in orderAdsArr.indices) {
            try {
                val sdkName = util.getAdsNameInterstitialSDKByJSONAndPosition(100, i)
                if (TextUtils.isEmpty(sdkName)) {
                    continue
                }
            } catch (e: JSONException) {
                Timber.e(e)
            }
        }
    }

    /**
     * Prepare show ads interstitials
     *
     * @param isRunFromRoundRobin is iterating Round robin
     */
    private fun showInterstitialAdsPrepare(isRunFromRoundRobin: Boolean) {
        // Tries providers from a start position until one reports shown. The start is util's
        // position for 100 when round robin is on and this is not a recursive call, and 0
        // otherwise. When nothing shows and round robin is on, it retries once from 0 while the
        // counter is below the list size. With three providers and a start of 2, the first pass
        // tries 2 and the counter becomes 1; the retry tries 0, 1 and 2, the counter becomes 4,
        // and it stops.
        var isAdsInterstitialShown = false //is need stop iteration sdk
        val orderAds = util.sharedPreferences
                .getString(getString(R.string.pref_ads_params_order_i01), "admob")
        val orderAdsArr = orderAds!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val roundRobin = util.sharedPreferences
                .getBoolean(getString(R.string.pref_ads_params_round_robin), false)
        var positionStart = 0 //position SDK in list Order ads

        //show next interstitials, if roundrobin is on and it`s not first provider of type of ads
        if (roundRobin && !isRunFromRoundRobin) {
            positionStart = util.getStartPositionForAds(100)
        }
        if (isRunFromRoundRobin) {
            positionStart = 0
        }
        for (l in positionStart until orderAdsArr.size) {

            //show ads sdk interstitial if ads are loaded and displayed yet
            if (!isAdsInterstitialShown) {
                isAdsInterstitialShown = showInterstitialAds(l)
                if (roundRobin) {
                    mIterateRobinRound++ //increase round robin counters

                }
            }
        }
        if (!isAdsInterstitialShown && roundRobin && mIterateRobinRound < orderAdsArr.size) {
            showInterstitialAdsPrepare(true)
        }
    }

    /**
     * Try show interstitial sdk ads
     *
     * @param mPosition sdk position in list Order ads
     * @return is interstitial displayed
     */
    private fun showInterstitialAds(mPosition: Int): Boolean {
        // Looks up the provider name for the position in the ad settings for 100; an empty name or
        // a JSONException ends with false.
        try {
            val sdkName = util.getAdsNameInterstitialSDKByJSONAndPosition(100, mPosition)
            if (TextUtils.isEmpty(sdkName)) {
                return false
            }
        } catch (e: JSONException) {
            Timber.e(e)
        }
        return false
    }

    companion object {
        private const val LOG_TAG = "myLogs"
        /**
         * Request code that ties the gallery pick to its handling in onActivityResult.
         */
        private const val REQUEST_SELECT_PHOTO = 783
    }
}
