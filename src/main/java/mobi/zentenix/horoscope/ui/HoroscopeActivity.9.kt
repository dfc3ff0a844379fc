package mobi.zentenix.horoscope.ui

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.common.collect.ImmutableList
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.databinding.ActivityHoroscopeBinding
import mobi.zentenix.horoscope.listener.OnFriendChoose
import mobi.zentenix.horoscope.listener.OnFriendDataLoad
import mobi.zentenix.horoscope.listener.OnUserDataLoad
import mobi.zentenix.horoscope.model.Review
import mobi.zentenix.horoscope.model.services.Astrology
import mobi.zentenix.horoscope.util.DBHelper
import mobi.zentenix.horoscope.util.FirestoreUtil
import mobi.zentenix.horoscope.util.ServicesUtil
import mobi.zentenix.horoscope.util.TabsUtil
import mobi.zentenix.horoscope.view.RatingDialog
import org.json.JSONObject

class HoroscopeActivity : AppCompatActivity(), HoroscopeItemFragment.OnHeadlineSelectedListener,
    NatalChartFragment.OnHeadlineSelectedListener, CalendarFragment.OnHeadlineSelectedListener,
    HoroscopeWeeklyItemFragment.OnHeadlineSelectedListener,
    OnUserDataLoad, OnFriendDataLoad, OnFriendChoose {

    private var billingClient: BillingClient? = null
    private lateinit var sharedPreferences1: SharedPreferences
    private var isFortuneCookieAvailable = false
    private var isFortuneCookieReadingNow = false
    private var mCategory = 0
    private var mCategoryLastHoroscope = 0
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private lateinit var viewBinding: ActivityHoroscopeBinding
    var mCurrentCategory = ""

    private var mProviderId = 1
    /**
     * Defaults to today, the middle of the three days that the swipes move between.
     */
    private var mTypeHoroscopeDate = "horoscope_today"

    private fun connectClient() {
        // billingClient must be created before this call, or the !! throws.
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Product details are only queried after a successful connection. Any other
                // response code ends here.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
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
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    private fun showDialogNoAds(sku: String, title: String, description: String) {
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
        // The dialog window background is made transparent so only the inflated layout is visible.
        alert.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // the dialog is only shown while the activity is alive.
        if (!isFinishing) {
            alert.show()
        }

        alert.setOnDismissListener { }

        btnSendDataToGenerating.setOnClickListener {
            // Dismiss first so the dialog is closed before the purchase flow starts.
            alert.dismiss()
            buySubscription(sku)
        }
        imageClose.setOnClickListener { alert.dismiss() }
    }



    /**
     * Shows dialog with rating bar and feedback form.
     */
    private fun showDialogForRateApp() {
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

                    // Empty feedback or no signed-in user stores nothing, but the send event above
                    // is logged either way.
                    if (!TextUtils.isEmpty(feedback)) {
                        val user = FirebaseAuth.getInstance().currentUser

                        if (user != null) {
                            val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(Date())
                            val review = Review()
                            review.date = date
                            review.review = feedback

                            val mDatabase = FirebaseDatabase.getInstance().reference

                            // setValue replaces whatever is stored under reviews/uid, so each
                            // signed-in user keeps only their latest review.
                            mDatabase.child("reviews").child(user.uid).setValue(review)
                        }
                    }
                }
            })

        ratingDialog = builder.build()
        // Back and outside taps won't close the dialog, so it only closes through its own buttons.
        ratingDialog.setCancelable(false)
        if (!isFinishing) {
            ratingDialog.show()
        }
    }

    /** Loads the user's questionnaire data for an astrology order e-mail.
     * @param type name of card.
     */
    private fun getUserQuestionnaireDataForEmail(type: String, sku: String, astrologerId: Int) {
        val mAstrology = ServicesUtil.getAstrologyObject(sharedPreferences1, this)

        // Stays empty when the type is neither natal_chart nor calendar or when no order email is
        // stored.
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
        // Without a signed-in user no questionnaire data is requested.
        if (currentUser != null) {
            var userName: String? = currentUser.displayName
            var userEmail: String? = currentUser.displayName

            // Provider profiles are only read when the account has no display name. Later
            // providers overwrite earlier ones, so the last non-empty value wins.
            if (TextUtils.isEmpty(userName)) {
                for (profile in currentUser.providerData) {
                    if (!TextUtils.isEmpty(profile.email)) {
                        userName = profile.email
                    }

                    if (!TextUtils.isEmpty(profile.displayName)) {
                        userEmail = profile.displayName
                    }
                }
            }
            Log.d("myLogs", "hor-1411 uid: " + currentUser.uid)
            FirestoreUtil.getOwnQuestionnaireData(QuestionnaireLoadListener(type, currentUser.uid, userEmail, userName, email, this), sku, astrologerId)
        }
    }

    internal fun sendAstrologyOrderEmail(jsonBody: JSONObject) {
        Log.d("myLogs", "hor-1411 json data: $jsonBody")
        //NOTE: For Release use prod
        var url = "https://functions.example/orderProcessing"

        if ("prod".equals("dev", ignoreCase = true)) {
            //NOTE: For Debug use dev
            url = "https://functions-dev.example/orderProcessing"
        }

        // Volley sends this request as a POST because a JSON body is given.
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

        // An order must reach the server each time, so the response is never served from Volley's
        // cache.
        jsObjRequest.setShouldCache(false)
        // This throws if the application instance has not been set.
        App.appInstance!!.addToRequestQueue(jsObjRequest, "astrology_order")
    }

    /** Swipe to the right: moves one day back (tomorrow to today, today to yesterday).
     */
    internal fun swipeToRight() {
        if (!isFortuneCookieReadingNow && isAvailableDayNavigation()) {
            // Only today and tomorrow can move back. Yesterday is the earliest day, so the swipe
            // does nothing there.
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
        if (!isFortuneCookieReadingNow && isAvailableDayNavigation()) {
            // Tomorrow is the latest day, so a left swipe from it does nothing.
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
        // The key is zero-padded year-month-day in the device time zone. Locale.ENGLISH keeps the
        // digits ASCII, so the key matches across device languages.
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val date = formatter.format(Date())

        return DBHelper.getInstance(this).isFortuneCookieGeneratedForSpecificDate(date)
    }


    private fun logEventNotificationCheckbox() {
        // Unset preferences default to true and are reported as "on".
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
        // The finance checkbox is reported under the key "money".
        bundle.putString("money", financeNotification)
        bundle.putString("love", loveNotification)
        mFirebaseAnalytics?.logEvent("ui_notifications_checkbox", bundle)
    }



    override fun onChangeCategory(category: String) {
        mCurrentCategory = category

        sharedPreferences1.edit().putString(getString(R.string.pref_current_category), mCurrentCategory).apply()

        // General maps to 3, money to 2, love to 1. An unmatched category is still saved to
        // preferences but leaves both numeric fields at their previous values.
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
        // Positions 1 to 4 are fixed: yesterday, today, tomorrow, weekly. Any other position falls
        // through to the computed fortune cookie position or to 5.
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
        val mAstrology = ServicesUtil.getAstrologyObject(sharedPreferences1, this)

        if (mAstrology != null) {
            // The natal chart is at fixed position 6 and is only opened when an astrology object
            // exists.
            viewBinding.viewPager.setCurrentItem(6, true)
        }
    }

    override fun onCalendarSelected() {
        val mAstrology = ServicesUtil.getAstrologyObject(sharedPreferences1, this)

        if (mAstrology != null) {
            // The calendar position depends on the astrology object, so it is computed instead of
            // fixed.
            viewBinding.viewPager.setCurrentItem(TabsUtil.getCalendarPosition(mAstrology), true)
        }
    }

}
