package mobi.zentenix.horoscope.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.text.TextUtils
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.auth.api.Auth
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ListenerRegistration
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.databinding.ActivityHoroscopeBinding
import mobi.zentenix.horoscope.full_profile.FullProfileHoroscope
import mobi.zentenix.horoscope.horoscope.Horoscope
import mobi.zentenix.horoscope.listener.OnFriendChoose
import mobi.zentenix.horoscope.listener.OnFriendDataLoad
import mobi.zentenix.horoscope.listener.OnUserDataLoad
import mobi.zentenix.horoscope.util.ContextWrapper
import mobi.zentenix.horoscope.util.DBHelper
import mobi.zentenix.horoscope.util.DateUtil
import mobi.zentenix.horoscope.util.HoroscopeUtil
import mobi.zentenix.horoscope.util.Util

class HoroscopeActivity : AppCompatActivity(), HoroscopeItemFragment.OnHeadlineSelectedListener,
        NatalChartFragment.OnHeadlineSelectedListener, CalendarFragment.OnHeadlineSelectedListener,
        HoroscopeWeeklyItemFragment.OnHeadlineSelectedListener, OnUserDataLoad, OnFriendDataLoad, OnFriendChoose {
    private lateinit var viewBinding: ActivityHoroscopeBinding
    private var mTypeHoroscopeDate: String = "horoscope_today"
    private var flagShowAds: Boolean = false
    var mCurrentCategory: String? = ""
    private var mAuthListener: FirebaseAuth.AuthStateListener? = null
    private lateinit var firebaseAuth: FirebaseAuth
    private var mCategoryForPushTitle = 0
    private var isHoroscopePremium = false
    private lateinit var sharedPreferences1: SharedPreferences
    private var mCategory = 0
    var mCurrentSignId: Int = 0
    private var astrologerId = 0



    /**
     * Non-premium categories 1 to 3 come from localized strings, while premium categories 1 to 6
     * are fixed English labels. Any other number yields an empty title.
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
     * The language saved under "chosen_language" in the "MainActivity" preferences is applied
     * here, before super, so every resource this activity loads resolves in that locale. Without a
     * saved value the default_language string is used.
     */
    override fun attachBaseContext(newBase: Context) {
        val sharedPreferences = newBase.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
        val language = sharedPreferences.getString("chosen_language", newBase.getString(R.string.default_language))
        val locale = Locale(language)

        super.attachBaseContext(ContextWrapper.wrap(newBase, locale))
    }

    private var registrationFriendsListener: ListenerRegistration? = null

    override fun onStart() {
        super.onStart()
        // This stays true from onStart until the next onPause or onStop.
        flagShowAds = true

        // This is paired with the unregister in onStop, so broadcasts arrive only while the
        // activity is visible. The receiver must be assigned before onStart, or the non-null
        // assertion throws.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiver!!,
                        IntentFilter("com.app.horoscop.REQUEST_PROCESSED"))

        // The auth listener is added and removed on the same start/stop boundary as the receiver,
        // so callbacks never reach a stopped activity.
        if (mAuthListener != null) {
            firebaseAuth.addAuthStateListener(mAuthListener!!)
        }
    }


    override fun onPause() {
        super.onPause()
        flagShowAds = false
    }

    override fun onStop() {
        super.onStop()
        flagShowAds = false
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver!!)

        if (mAuthListener != null) {
            firebaseAuth.removeAuthStateListener(mAuthListener!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The Firestore listener lives until destroy, unlike the receivers released in onStop.
        if (registrationFriendsListener != null) {
            registrationFriendsListener!!.remove()
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val id = menuItem.itemId
        return if (id == R.id.action_settings) {
            true
        } else super.onOptionsItemSelected(menuItem)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // 101: Google sign-in result
        if (requestCode == 101) {

            // A null result intent throws here.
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
                    // The listener is set before the dialog is shown, so a chosen birthday opens
                    // FullHoroscopeActivity.
                    mFullProfileHoroscope?.setBirthdayChooseListener(object : FullProfileHoroscope.BirthdayChooseListener {
                        override fun onBirthdayChooseSuccess(date: String) {
                            val intent = Intent(this@HoroscopeActivity, FullHoroscopeActivity::class.java)

                            startActivity(intent)
                        }
                    })
                    // The dialog is skipped when the activity is finishing.
                    if (!isFinishing) {
                        mFullProfileHoroscope!!.showChooseBirthdayDialog(sharedPreferences1)
                    }
                }

            }
        } else if (requestCode == 1411) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    // The purchase starts only when both extras are present. astrologerId is
                    // stored before buyInapp and defaults to 0.
                    if (intent.hasExtra("sku") && intent.hasExtra("astrologerId")) {
                        val productId = intent.getStringExtra("sku")
                        astrologerId = intent.getIntExtra("astrologerId", 0)

                        buyInapp(productId)
                    }
                }
            }
        } else if (requestCode == 14112) {
            // Returning from request 14112 rebuilds the pager pages.
            viewBinding.viewPager.adapter!!.notifyDataSetChanged()
        }

    }


    private var receiver: BroadcastReceiver? = null
    private var util: Util? = null


    private var mFullProfileHoroscope: FullProfileHoroscope? = null


    private fun startSettingsActivity() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    private fun shareHoroscope() {
        var title: String
        var text: String?
        val horoscope: String
        var shareBody: String? = ""

        val dbHelper = DBHelper.getInstance(this@HoroscopeActivity)

        // The share source is picked in order: fortune cookies by category first, then the weekly
        // tab at position 4, then the daily horoscope for the selected day.
        if (mCurrentCategory.equals(getString(R.string.pref_category_fortune_cookies), ignoreCase = true)) {
            title = getString(R.string.fortune_cookies)

            // Locale.ENGLISH keeps the digits ASCII whatever the app locale is, so the key matches
            // stored cookie dates, for example "2024-03-07".
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val date = dateFormat.format(Date())
            if (dbHelper.isFortuneCookieGeneratedForSpecificDate(date)) {
                val fortuneCookie = dbHelper.getFortuneCookiesForSpecificDate(date, true)
                if (!TextUtils.isEmpty(fortuneCookie.description)) {
                    text = fortuneCookie.description
                    // Blank lines in the text are collapsed before the share link is appended. For
                    // example, "A\n\nB" becomes "A\nB\n\nDaily Horoscope: ...".
                    text = text?.replace("\n\n", "\n") + "\n\nDaily Horoscope: Love & Money: https://app.example/share"
                    // trimIndent strips the shared indent, leaving the title, one empty line, and
                    // then the text.
                    shareBody = """
                        $title
                        
                        $text
                        """.trimIndent()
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
            val signsArray = resources.getStringArray(R.array.translate_horoscope_sign)
            // mCurrentSignId indexes both this array and arraySignTitles, so it must be valid for
            // both.
            val sign = signsArray[mCurrentSignId]
            val horoscopeUtil = Horoscope(this@HoroscopeActivity)
            horoscope = "Weekly horoscope for $sign"
            text = horoscopeUtil.getHoroscopeWeekly(App.getAppInstance()!!.arraySignTitles[mCurrentSignId], mCurrentCategory ?: "")
            text = text?.replace("\n\n", "\n") + "\n\nDaily Horoscope: Love & Money: https://app.example/share"
            shareBody = """
                    $horoscope
                    
                    $text
                    """.trimIndent()
            shareText(shareBody)
        } else {
            title = getHoroscopeTitleForShare(mCurrentSignId, mCategoryForPushTitle)
            val signsArray = resources.getStringArray(R.array.translate_horoscope_sign)
            val sign = signsArray[mCurrentSignId]
            val horoscopeUtil = Horoscope(this@HoroscopeActivity)
            // The date stays empty if mTypeHoroscopeDate matches none of the three values.
            var date: String? = ""
            if (mTypeHoroscopeDate.equals("horoscope_yesterday", ignoreCase = true)) date = DateUtil.yesterdayDate
            else if (mTypeHoroscopeDate.equals("horoscope_today", ignoreCase = true)) date = DateUtil.todayDate
            else if (mTypeHoroscopeDate.equals("horoscope_tomorrow", ignoreCase = true)) date = DateUtil.tomorrowDate

            horoscope = horoscopeUtil.getHoroscope(App.getAppInstance()!!.arraySignTitles[mCurrentSignId], date ?: "", mCurrentCategory ?: "")
            var horoscopeText = horoscope.replace("\n\n", "\n") + "\n\nDaily Horoscope: Love & Money: https://app.example/share"
            shareBody = """
                    $title
                    
                    $horoscopeText
                    """.trimIndent()
            // Tomorrow's love, money and general horoscopes are shared only once their
            // availability flag in preferences is set. Otherwise a toast naming the sign is shown.
            // For other categories nothing is shared in this branch.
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

    private fun shareText(text: String) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text)
        // The chooser lets the user pick the target app each time, and the app name goes in as the
        // subject.
        startActivity(Intent.createChooser(sharingIntent, "Share via"))
    }

    /**
     * This uses the same format and locale as the fortune cookie lookup in shareHoroscope.
     */
    internal val currentDate: String
        get() {
            val calendar = Calendar.getInstance()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            return dateFormat.format(calendar.time)
        }


}
