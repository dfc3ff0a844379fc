/*
 * Shows one horoscope text for a sign, date and type taken from the fragment arguments, and lets
 * the user switch between the general, money and love categories with three image buttons.
 * onAttach loads the "MainActivity" preferences and the host callback. onCreateView then reads the
 * saved category, binds the views and applies theme colors; updateUIpartHoroscop marks the active
 * button and setHoroscope fills the text. Each category tap repeats those two steps, logs a
 * Firebase event and reports the new category to the host. A promo line built from the astrology
 * object routes link taps to the natal chart or calendar screens, and a button opens a dialog
 * leading to a browser link.
 */
package mobi.zentenix.horoscope.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.util.Linkify
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.google.firebase.analytics.FirebaseAnalytics

import me.saket.bettermovementmethod.BetterLinkMovementMethod

import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.horoscope.Horoscope
import mobi.zentenix.horoscope.util.DBHelper
import mobi.zentenix.horoscope.util.HoroscopeUtil
import mobi.zentenix.horoscope.util.HtmlCompat
import mobi.zentenix.horoscope.util.ServicesUtil
import mobi.zentenix.horoscope.ThemeApp

import timber.log.Timber

class HoroscopeItemFragment : Fragment() {
    var textHoroscope: TextView? = null
    var linCategories: LinearLayout? = null
    var imgBtnCategoryMoney: ImageButton? = null
    var imgBtnCategoryLove: ImageButton? = null
    var imgBtnCategoryGeneral: ImageButton? = null
    private var btnGetFullProfile: Button? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null
    var cardView: CardView? = null
    var viewLine: View? = null
    var textNatalChart: TextView? = null
    var dbHelper: DBHelper? = null
    var horoscope: Horoscope? = null
    /**
     * Set in onAttach, which runs before onCreateView; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Used as an index into both the translated sign array and App.arraySignTitles. It stays 0
     * when the argument bundle lacks the key, because getInt returns 0.
     */
    var signId = 0
    var date: String? = null
    var type: String? = null
    /**
     * Assigned in onCreateView before anything reads it. It holds one of the three pref_category_*
     * strings, and every comparison with it ignores case.
     */
    lateinit var category: String

    /**
     * Implemented by the host screen. onChangeCategory is called only after the fragment has
     * already redrawn itself for the new category.
     */
    interface OnHeadlineSelectedListener {
        fun onChangeCategory(category: String)
        fun onCalendarSelected()
        fun onNatalChartSelected()
    }

    var callback: OnHeadlineSelectedListener? = null

    /**
     * The cast throws ClassCastException when the activity does not implement
     * OnHeadlineSelectedListener.
     */
    fun setOnHeadlineSelectedListener(activity: Activity) {
        callback = activity as OnHeadlineSelectedListener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        sharedPreferences = requireActivity().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
        // Only HoroscopeActivity hosts are wired automatically. Any other host must call
        // setOnHeadlineSelectedListener, or callback stays null and every callback?.call is
        // skipped.
        if (context is HoroscopeActivity) {
            callback = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_horoscope_item, container, false)
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        // getString returns the given default when the key is absent. The elvis operator also
        // covers a stored null, so category always ends up non-null.
        category = sharedPreferences.getString(getString(R.string.pref_current_category), getString(R.string.pref_category_general))
                ?: getString(R.string.pref_category_general)
        dbHelper = DBHelper.getInstance(activity)
        horoscope = Horoscope(requireActivity())
        // Falls back to the literal "uid" when no auth uid is stored, and that value is sent with
        // every category tap event.
        val uidStr = sharedPreferences.getString(getString(R.string.pref_firebase_auth_uid), "uid")
        textHoroscope = v.findViewById(R.id.textHoroscope) as TextView
        linCategories = v.findViewById<LinearLayout>(R.id.linCategories)
        imgBtnCategoryMoney = v.findViewById(R.id.imgBtnCategoryMoney) as ImageButton
        imgBtnCategoryGeneral = v.findViewById(R.id.imgBtnCategoryGeneral) as ImageButton
        imgBtnCategoryLove = v.findViewById(R.id.imgBtnCategoryLove) as ImageButton
        cardView = v.findViewById(R.id.cardView) as CardView
        viewLine = v.findViewById(R.id.viewLine) as View
        textNatalChart = v.findViewById(R.id.textNatalChart) as TextView
        btnGetFullProfile = v.findViewById(R.id.btnGetFullProfile) as Button
        // setCustomTheme dereferences the view fields with !!, so it must run after the
        // findViewById calls above.
        setCustomTheme()
        val astrologyObject = ServicesUtil.getAstrologyObject(sharedPreferences, requireActivity())
        // All three buttons start unselected. If there are no arguments, nothing reselects them
        // and the horoscope text stays as inflated.
        imgBtnCategoryMoney?.isSelected = false
        imgBtnCategoryGeneral?.isSelected = false
        imgBtnCategoryLove?.isSelected = false
        val isFullHoroscopeIsDone = sharedPreferences.getBoolean(getString(R.string.pref_full_horoscope_is_done), false)
        btnGetFullProfile?.setVisibility(if (isFullHoroscopeIsDone) View.GONE else View.VISIBLE)
        val arguments = arguments
        if (arguments != null) {
            signId = arguments.getInt(ARG_SIGN_ID)
            date = arguments.getString(ARG_DATE)
            type = arguments.getString(ARG_TYPE)
            Log.d("myLogs", "hor-1291 date: $date")
            Log.d("myLogs", "hor-1291 signId: $signId")
            // The button states are set before the text is filled. setHoroscope needs date to be
            // non-null, so the ARG_DATE argument is effectively required.
            updateUIpartHoroscop()
            setHoroscope()
        }
        try {
            // linkify attaches the movement method to textNatalChart. Returning true from the
            // listener marks the click as handled, so the URL is not opened by default.
            val movementMethodCompat = BetterLinkMovementMethod.linkify(Linkify.ALL, textNatalChart)
            movementMethodCompat.setOnLinkClickListener { textView: TextView?, url: String? ->
                if (url!!.contains("natal_chart")) {
                    val params = Bundle()
                    firebaseAnalytics?.logEvent("ui_natal_chart_click_promo", params)
                    callback?.onNatalChartSelected()
                } else if (url.contains("calendar")) {
                    val params = Bundle()
                    firebaseAnalytics?.logEvent("ui_calendar_click_promo", params)
                    callback?.onCalendarSelected()
                }
                true
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        // The promo appears only when type is non-empty and an astrology object exists. Otherwise
        // both the promo and the divider line are hidden; in the branches inside, the divider
        // stays visible.
        if (!TextUtils.isEmpty(type) &&
                astrologyObject != null) {
            // If both are inactive, the promo is hidden. A missing section counts as inactive
            // (the last branch below).
            if (astrologyObject.natalChart?.active == false && astrologyObject.calendar?.active == false) {
                textNatalChart?.setVisibility(View.GONE)
            } else if (astrologyObject.natalChart?.active == true &&
                    astrologyObject.calendar?.active == true) {
                // When both sections are active, the natal chart promo comes first and the
                // calendar promo follows directly, with no separator, as one HTML string.
                val textString = astrologyObject.natalChart!!.horoscopesPromo +
                        astrologyObject.calendar?.horoscopesPromo
                textNatalChart?.setVisibility(View.VISIBLE)
                textNatalChart?.run {
                    text = HtmlCompat.fromHtml(textString)
                }
            } else if (astrologyObject.natalChart?.active == true) {
                textNatalChart?.setVisibility(View.VISIBLE)
                textNatalChart?.run {
                    var promo = ""
                    if (astrologyObject.natalChart != null) {
                        promo = astrologyObject.natalChart?.horoscopesPromo ?: ""
                    }
                    text = HtmlCompat.fromHtml(promo)
                }
            } else if (astrologyObject.calendar?.active == true) {
                textNatalChart?.setVisibility(View.VISIBLE)
                textNatalChart?.run {
                    var promo = ""
                    if (astrologyObject.calendar != null) {
                        promo = astrologyObject.calendar?.horoscopesPromo ?: ""
                    }
                    text = HtmlCompat.fromHtml(promo)
                }
            } else {
                textNatalChart?.setVisibility(View.GONE)
            }
        } else {
            textNatalChart?.setVisibility(View.GONE)
            viewLine?.setVisibility(View.GONE)
        }
        // The three tap handlers share one order: set category, redraw buttons, reload text, log
        // SELECT_CONTENT, notify the host. The handlers differ only in the category and the item
        // name.
        imgBtnCategoryMoney?.setOnClickListener {
            category = getString(R.string.pref_category_money)
            updateUIpartHoroscop()
            setHoroscope()
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Tap")
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "tap-finance")
            params.putString("uid", uidStr)
            firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
            callback?.onChangeCategory(category)
        }
        imgBtnCategoryGeneral?.setOnClickListener {
            category = getString(R.string.pref_category_general)
            updateUIpartHoroscop()
            setHoroscope()
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Tap")
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "tap-general")
            params.putString("uid", uidStr)
            firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
            callback?.onChangeCategory(category)
        }
        imgBtnCategoryLove?.setOnClickListener {
            category = getString(R.string.pref_category_love)
            updateUIpartHoroscop()
            setHoroscope()
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Tap")
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "tap-love")
            params.putString("uid", uidStr)
            firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
            callback?.onChangeCategory(category)
        }
        btnGetFullProfile?.setOnClickListener(View.OnClickListener { view: View? -> getFullProfile() })
        return v
    }

    /**
     * Builds the dialog directly instead of through the builder's button setters. Cancel only
     * dismisses it; Continue opens the link and then dismisses it.
     */
    private fun getFullProfile() {
        val dialog = AlertDialog.Builder(requireContext()).create()
        dialog.setMessage(getString(R.string.dialog_text))
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel)
        ) { alert: DialogInterface, _: Int -> alert.dismiss() }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.continue_)
        ) { alert: DialogInterface, _: Int ->
            val signId = sharedPreferences.getInt("idSign", 0)
            val userSignTitles = App.appInstance!!.arraySignTitles[signId]
            // The untranslated sign title from App.arraySignTitles is appended to the ref
            // parameter. ACTION_VIEW hands the URI to whatever app handles it.
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://m.me/YOUR_PAGE_ID?ref=w12989654--$userSignTitles"))
            startActivity(browserIntent)
            alert.dismiss()
        }
        dialog.show()
    }

    private fun setCustomTheme() {
        // ThemeApp supplies every color and drawable applied below; the views must already be
        // bound.
        val themeHelper = ThemeApp(requireActivity())
        linCategories!!.setBackgroundColor(themeHelper.colorBackgroundCategories)
        cardView!!.setCardBackgroundColor(themeHelper.colorBackgroundCategories)
        textHoroscope!!.setTextColor(themeHelper.colorHoroscopeText)
        textNatalChart!!.setTextColor(themeHelper.colorHoroscopeText)
        imgBtnCategoryGeneral!!.background = themeHelper.backgroundDrawableCategoryGeneral
        imgBtnCategoryGeneral!!.setImageDrawable(themeHelper.resourceDrawableCategoryGeneral)
        imgBtnCategoryMoney!!.background = themeHelper.backgroundDrawableCategoryMoney
        imgBtnCategoryMoney!!.setImageDrawable(themeHelper.resourceDrawableCategoryMoney)
        imgBtnCategoryLove!!.background = themeHelper.backgroundDrawableCategoryLove
        imgBtnCategoryLove!!.setImageDrawable(themeHelper.resourceDrawableCategoryLove)
    }

    /**
     * The active category's button is selected and disabled, so tapping it again does nothing; the
     * other two are enabled. A category matching none of the three leaves all states unchanged.
     */
    private fun updateUIpartHoroscop() {
        if (category.equals(getString(R.string.pref_category_love), ignoreCase = true)) {
            imgBtnCategoryMoney!!.isSelected = false
            imgBtnCategoryMoney!!.isEnabled = true
            imgBtnCategoryGeneral!!.isSelected = false
            imgBtnCategoryGeneral!!.isEnabled = true
            imgBtnCategoryLove!!.isSelected = true
            imgBtnCategoryLove!!.isEnabled = false
        } else if (category.equals(getString(R.string.pref_category_money), ignoreCase = true)) {
            imgBtnCategoryMoney!!.isSelected = true
            imgBtnCategoryMoney!!.isEnabled = false
            imgBtnCategoryGeneral!!.isSelected = false
            imgBtnCategoryGeneral!!.isEnabled = true
            imgBtnCategoryLove!!.isSelected = false
            imgBtnCategoryLove!!.isEnabled = true
        } else if (category.equals(getString(R.string.pref_category_general), ignoreCase = true)) {
            imgBtnCategoryMoney!!.isSelected = false
            imgBtnCategoryMoney!!.isEnabled = true
            imgBtnCategoryGeneral!!.isSelected = true
            imgBtnCategoryGeneral!!.isEnabled = false
            imgBtnCategoryLove!!.isSelected = false
            imgBtnCategoryLove!!.isEnabled = true
        }
    }

    private fun setHoroscope() {
        // The translated title is used only in the "not ready" messages, while the untranslated
        // title from App is the lookup key for getHoroscope.
        val translateSignTitles = resources.getStringArray(R.array.translate_horoscope_sign)
        val title = translateSignTitles[signId]
        val signTitle = App.appInstance!!.arraySignTitles[signId]
        // getHoroscope is always called, even when a "not ready" message replaces its result
        // below.
        val result = horoscope!!.getHoroscope(signTitle, date!!, category)
        // Only the "horoscope_tomorrow" type checks per-category availability flags. For example,
        // with category love and isTomorrowLoveAvailable false, the text becomes
        // tomorrow_love_horoscope_not_ready formatted with the translated title.
        if (type.equals("horoscope_tomorrow", ignoreCase = true)) {
            if (category.equals(getString(R.string.pref_category_general), ignoreCase = true) && !HoroscopeUtil.isTomorrowGeneralAvailable(sharedPreferences)) {
                textHoroscope!!.text = getString(R.string.tomorrow_general_horoscope_not_ready, title)
            } else if (category.equals(getString(R.string.pref_category_love), ignoreCase = true) && !HoroscopeUtil.isTomorrowLoveAvailable(sharedPreferences)) {
                textHoroscope!!.text = getString(R.string.tomorrow_love_horoscope_not_ready, title)
            } else if (category.equals(getString(R.string.pref_category_money), ignoreCase = true) && !HoroscopeUtil.isTomorrowMoneyAvailable(sharedPreferences)) {
                textHoroscope!!.text = getString(R.string.tomorrow_money_horoscope_not_ready, title)
            } else {
                textHoroscope!!.text = result
            }
        } else {
            // Any other type, including a null one, shows the lookup result directly; Kotlin's
            // equals on a null String? returns false here.
            textHoroscope!!.text = result
        }
    }

    /**
     * Keys read from the fragment arguments in onCreateView: sign_id as an Int, date and type as
     * Strings.
     */
    companion object {
        private const val ARG_SIGN_ID = "sign_id"
        private const val ARG_DATE = "date"
        private const val ARG_TYPE = "type"
    }
}
