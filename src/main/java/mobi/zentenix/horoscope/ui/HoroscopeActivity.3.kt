package mobi.zentenix.horoscope.ui

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.adapter.ViewPagerAdapter
import mobi.zentenix.horoscope.databinding.ActivityHoroscopeBinding
import mobi.zentenix.horoscope.horoscope.Friend
import mobi.zentenix.horoscope.horoscope.Horoscope
import mobi.zentenix.horoscope.horoscope.UtilSign
import mobi.zentenix.horoscope.listener.OnFriendChoose
import mobi.zentenix.horoscope.listener.OnFriendDataLoad
import mobi.zentenix.horoscope.listener.OnUserDataLoad
import mobi.zentenix.horoscope.model.FortuneCookie
import mobi.zentenix.horoscope.util.DBHelper
import mobi.zentenix.horoscope.util.DateUtil
import mobi.zentenix.horoscope.util.ServicesUtil

class HoroscopeActivity : AppCompatActivity(), HoroscopeItemFragment.OnHeadlineSelectedListener,
    NatalChartFragment.OnHeadlineSelectedListener, CalendarFragment.OnHeadlineSelectedListener,
    HoroscopeWeeklyItemFragment.OnHeadlineSelectedListener, OnUserDataLoad, OnFriendDataLoad,
    OnFriendChoose {
    private lateinit var viewBinding: ActivityHoroscopeBinding
    private val arrayListFriends = ArrayList<Friend>()
    private var mProviderId = 1
    private var mLanguageValue: String? = null
    private var flagShowAds = false
    internal var mCurrentSignId = 0
    private var isCheckVisibilityFortuneButtonOnResume = true
    private lateinit var sharedPreferences1: SharedPreferences
    private var locale: Locale = Locale("en")
    private var mCategory = 0
    private var tabPositionSelected = 1
    private var isOnlyInitPageAdapterWithoutPosition: Boolean = false

    private fun setUpViewPager(viewPager: ViewPager): ViewPagerAdapter {
        val context: Context = this
        val category: String
        // Only categories 1 to 3 are mapped, and any other value reads as general.
        when (mCategory) {
            1 -> category = getString(R.string.pref_category_love)
            2 -> category = getString(R.string.pref_category_money)
            3 -> category = getString(R.string.pref_category_general)
            else -> category = getString(R.string.pref_category_general)
        }
        // First real friend with the current sign; null when there is none
        val compatibilityFriend =
            arrayListFriends.firstOrNull { it.typeFriend.equals("real", true) && (mCurrentSignId == UtilSign.getSignIdByName(it.zodiacSign)) }

        val compatibilityFragment = CompatibilityFragment()
        val itemCompatibility = Bundle()
        // The friend may be null, so CompatibilityFragment must accept a missing friend.
        itemCompatibility.putParcelable("friend", compatibilityFriend)
        compatibilityFragment.arguments = itemCompatibility

        val horoscopeYesterdayFragment = HoroscopeItemFragment()
        val itemYesterday: Bundle? = Bundle()
        itemYesterday!!.putInt("sign_id", mCurrentSignId)
        itemYesterday.putString("date", DateUtil.yesterdayDate)
        itemYesterday.putString("type", "horoscope_yesterday")
        itemYesterday.putString("category", category)
        horoscopeYesterdayFragment.arguments = itemYesterday


        val horoscopeTodayFragment = HoroscopeItemFragment()
        val itemToday = Bundle()
        itemToday.putInt("sign_id", mCurrentSignId)
        itemToday.putString("date", DateUtil.todayDate)
        itemToday.putString("type", "horoscope_today")
        itemToday.putString("category", category)
        horoscopeTodayFragment.arguments = itemToday

        val horoscopeTomorrowFragment = HoroscopeItemFragment()
        val itemTomorrow = Bundle()
        itemTomorrow.putInt("sign_id", mCurrentSignId)
        itemTomorrow.putString("date", DateUtil.tomorrowDate)
        itemTomorrow.putString("type", "horoscope_tomorrow")
        itemTomorrow.putString("category", category)
        horoscopeTomorrowFragment.arguments = itemTomorrow

        val horoscopeWeeklyFragment = HoroscopeWeeklyItemFragment()
        val itemWeekly = Bundle()
        itemWeekly.putInt("sign_id", mCurrentSignId)
        itemWeekly.putString("date", DateUtil.tomorrowDate)
        itemWeekly.putString("category", category)
        horoscopeWeeklyFragment.arguments = itemWeekly

        val horoscopeMonthsFragment = HoroscopeMonthlyItemFragment()
        val itemMonthly = Bundle()
        itemMonthly.putInt("sign_id", mCurrentSignId)
        itemMonthly.putString("date", DateUtil.tomorrowDate)
        itemMonthly.putString("category", category)
        horoscopeMonthsFragment.arguments = itemMonthly

        val natalChartFragment = NatalChartFragment()
        val calendarFragment = CalendarFragment()
        val chatFragment = ChatFragment()
        val astrologyObject = ServicesUtil.getAstrologyObject(sharedPreferences1, this)
        val fortuneCookieFragment = FortuneCookieItemFragment()
        val fragmentManager = supportFragmentManager

        val mViewPagerAdapter = ViewPagerAdapter(fragmentManager)
        // Tab order is fixed here, and tabPositionSelected is an index into it. With English,
        // Compatibility takes index 0, so the default 1 lands on Yesterday and Today is 2. Without
        // English, Yesterday is 0 and Today is 1.
        if (isAvailableDayNavigation()) {
            viewBinding.tabLayout.visibility = View.VISIBLE
            // mLanguageValue may be null. The nullable equals() returns false then, so null is
            // treated as non-English.
            if (mLanguageValue.equals("en", ignoreCase = true)) {
                mViewPagerAdapter.addFragment(compatibilityFragment, getString(R.string.compatibility))
            }
            mViewPagerAdapter.addFragment(horoscopeYesterdayFragment, getString(R.string.yesterday))
            mViewPagerAdapter.addFragment(horoscopeTodayFragment, getString(R.string.today))
            mViewPagerAdapter.addFragment(horoscopeTomorrowFragment, getString(R.string.tomorrow))

            if (mLanguageValue.equals("en", ignoreCase = true)) {
                val horoscope = Horoscope(context)
                val tabNameWeekly: String
                val tabNameMonthly: String
                val horoscopeDate = horoscope.getHoroscopeDate(
                    App.Companion.getAppInstance()!!.arraySignTitles[mCurrentSignId],
                    category,
                    "HoroscopMonthlyTable"
                )
                // Locale.ENGLISH keeps month names and digits English whatever the device locale
                // is.
                val mDateFormatDefault = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                val mDateFormatWeekly = SimpleDateFormat("MMM dd", Locale.ENGLISH)
                val mDateFormatMonthly = SimpleDateFormat("MMMM", Locale.ENGLISH)
                var dateWeeklyFrom: String? = ""
                var dateWeeklyBefore: String? = ""
                var dateMonthly: String? = ""
                try {
                    val c = Calendar.getInstance()
                    // Setting DAY_OF_WEEK picks Monday within the current week. Which week that is
                    // depends on the default locale's first day of week: with a Sunday-first week,
                    // a Sunday yields the next day.
                    c[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
                    dateWeeklyFrom = mDateFormatWeekly.format(c.time)
                    // Six days after Monday gives Sunday, so the label spans Monday to Sunday.
                    // add() rolls over month and year ends.
                    c.add(Calendar.DAY_OF_MONTH, 6)
                    dateWeeklyBefore = mDateFormatWeekly.format(c.time)
                    // The monthly label comes from the stored monthly horoscope date, not from
                    // today. A ParseException leaves dateMonthly empty, so the tab falls back to
                    // R.string.monthly.
                    val date_monthly = mDateFormatDefault.parse(horoscopeDate)
                    if (date_monthly != null) dateMonthly = mDateFormatMonthly.format(date_monthly)
                } catch (e: ParseException) {
                    Log.e("HoroscopeActivity", "weekly date", e)
                }

                tabNameWeekly =
                    if (!TextUtils.isEmpty(dateWeeklyFrom)) "$dateWeeklyFrom - $dateWeeklyBefore"
                    else getString(R.string.weekly_horoscope)
                tabNameMonthly = if (!TextUtils.isEmpty(dateMonthly)) dateMonthly as String else getString(R.string.monthly)
                mViewPagerAdapter.addFragment(horoscopeWeeklyFragment, tabNameWeekly)
                mViewPagerAdapter.addFragment(horoscopeMonthsFragment, tabNameMonthly)
            }

            // Optional tabs appear only when their section exists and active is exactly true. A
            // null active counts as off.
            if (astrologyObject != null) {
                if (astrologyObject.natalChart?.active == true) mViewPagerAdapter.addFragment(natalChartFragment, getString(R.string.natal_chart))
                if (astrologyObject.calendar?.active == true) mViewPagerAdapter.addFragment(calendarFragment, getString(R.string.calendar))
                if (astrologyObject.chat?.active == true) mViewPagerAdapter.addFragment(chatFragment, getString(R.string.chat))
            }
            if (mLanguageValue.equals("en", ignoreCase = true)) {
                mViewPagerAdapter.addFragment(fortuneCookieFragment, getString(R.string.fortune_cookies))
            }
        } else {
            if (mLanguageValue.equals("en", ignoreCase = true)) {
                viewBinding.tabLayout.visibility = View.VISIBLE
                mViewPagerAdapter.addFragment(horoscopeTodayFragment, getString(R.string.today))
                mViewPagerAdapter.addFragment(fortuneCookieFragment, getString(R.string.fortune_cookies))
            } else {
                viewBinding.tabLayout.visibility = View.GONE
                mViewPagerAdapter.addFragment(horoscopeTodayFragment, getString(R.string.today))
            }
        }

        viewPager.adapter = mViewPagerAdapter
        // This flag is true only while the adapter is attached and the first page is set, and it
        // is cleared right after.
        isOnlyInitPageAdapterWithoutPosition = true
        // The saved position may point past the tabs this language or configuration builds. It
        // then falls back to 2, or to 0 when mProviderId is 1.
        if (tabPositionSelected > viewPager.adapter!!.count - 1) {
            tabPositionSelected = 2
            if (mProviderId == 1) tabPositionSelected = 0
        }
        viewPager.setCurrentItem(tabPositionSelected)
        isOnlyInitPageAdapterWithoutPosition = false

        return mViewPagerAdapter
    }

    private var isFortuneCookieAvailable: Boolean = false

    override fun onResume() {
        super.onResume()


        flagShowAds = true
        // The day key is always yyyy-MM-dd with English digits, so the lookup does not vary with
        // device locale.
        val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
        val dbHelper = DBHelper.getInstance(this)
        // When this check is off, the cookie button keeps whatever visibility it already had.
        if (isCheckVisibilityFortuneButtonOnResume) {
            val isFortuneCookieGenerated = dbHelper.isFortuneCookieGeneratedForSpecificDate(currentDate)

            // The button shows whenever today's cookie exists. It only shakes, with the off icon,
            // while that cookie is still unread.
            if (isFortuneCookieGenerated) {
                val isFortuneCookieUnread = dbHelper.isFortuneCookieAvailableAsUnreadForSpecificDate(currentDate)
                if (isFortuneCookieUnread) {
                    isFortuneCookieAvailable = true
                    val shake = AnimationUtils.loadAnimation(this, R.anim.shake_fortune_cookies)
                    viewBinding.circleImageFortune.visibility = View.VISIBLE
                    viewBinding.circleImageFortune.setImageResource(R.drawable.ic_fortune_cookie_off)
                    viewBinding.circleImageFortune.startAnimation(shake)
                } else {
                    isFortuneCookieAvailable = true
                    viewBinding.circleImageFortune.visibility = View.VISIBLE
                }
            } else {
                // No cookie was generated today, so the button is hidden and
                // isFortuneCookieAvailable is cleared.
                isFortuneCookieAvailable = false
                viewBinding.circleImageFortune.visibility = View.GONE
            }
        }
    }

    private fun showAreaWithHoroscope() {
        viewBinding.linAreaWithNotify.visibility = View.GONE
    }

    private fun showAreaWithNotify() {
        viewBinding.linAreaWithNotify.visibility = View.VISIBLE
    }

    /**
     * The cookie text reuses the notify area's title and body, then that area is shown over the
     * horoscope.
     */
    private fun showFortuneCookie(fortuneCookie: FortuneCookie) {
        viewBinding.textTitleHoroscope.text = getString(R.string.title_horoscope_fortune_cookies)
        viewBinding.textPreparing.text = fortuneCookie.description
        showAreaWithNotify()
        showNotificationIconsForFortuneCookie()
    }

}
