package mobi.zentenix.horoscope.ui

import android.content.SharedPreferences
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.databinding.ActivityHoroscopeBinding
import mobi.zentenix.horoscope.listener.OnFriendChoose
import mobi.zentenix.horoscope.listener.OnFriendDataLoad
import mobi.zentenix.horoscope.listener.OnUserDataLoad

class HoroscopeActivity : AppCompatActivity(),
    HoroscopeItemFragment.OnHeadlineSelectedListener,
    OnFriendChoose,
    HoroscopeWeeklyItemFragment.OnHeadlineSelectedListener, OnUserDataLoad,
    NatalChartFragment.OnHeadlineSelectedListener, OnFriendDataLoad,
    CalendarFragment.OnHeadlineSelectedListener {

    private lateinit var viewBinding: ActivityHoroscopeBinding
    private lateinit var sharedPreferences1: SharedPreferences
    private var mLanguageValue: String? = null
    private var mProviderId = 1
    private var mCurrentDate = ""
    private var mTypeHoroscopeDate = "horoscope_today"
    private var locale = Locale("en")
    var mCurrentSignId = 0
    var mCurrentCategory: String = ""
    private var isHoroscopePremium = false

    fun setCustomTitleHoroscope(title: String) {
        // The title is only replaced while the first tab is selected, so other tabs keep their own
        // title.
        if (viewBinding.tabLayout.selectedTabPosition == 0) {
            viewBinding.textTitleHoroscope.text = title
        }
    }

    /**
     * Change a notification icon
     */
    private fun showNotificationIcons(isEnabled: Boolean) {
        val imageResource =
            if (isEnabled) R.drawable.baseline_notifications_black_24 else R.drawable.baseline_notifications_off_black_24
        viewBinding.imgBtnNotify.setImageResource(imageResource)
    }

    private fun showNotificationIconsForFortuneCookie() {
        // Fortune cookie notifications count as on until the user has stored a value.
        val isEnabled = sharedPreferences1.getBoolean(
            getString(R.string.pref_is_notification_enable_fortune_cookies), true
        )
        showNotificationIcons(isEnabled)
    }

    private fun showNotificationIconsForHoroscope() {
        // The fortune cookie category is checked first, so its switch applies on any tab. Tab 2
        // reads the "_today" keys, which default to off. Tab 3 reads the plain keys, which default
        // to on. Any other tab or category leaves the icon as it was.
        if (mCurrentCategory.equals(
                getString(R.string.pref_category_fortune_cookies), true
            )
        ) {
            showNotificationIcons(
                sharedPreferences1.getBoolean(
                    getString(R.string.pref_is_notification_enable_fortune_cookies), true
                )
            )
        } else if (viewBinding.tabLayout.selectedTabPosition == 2) {
            if (mCurrentCategory.equals(
                    getString(R.string.pref_category_general), true
                )
            ) {
                showNotificationIcons(
                    sharedPreferences1.getBoolean(
                        getString(R.string.pref_is_notification_enable_general_today), false
                    )
                )
            } else if (mCurrentCategory.equals(getString(R.string.pref_category_money), true)) {
                showNotificationIcons(
                    sharedPreferences1.getBoolean(
                        getString(R.string.pref_is_notification_enable_finance_today), false
                    )
                )
            } else if (mCurrentCategory.equals(getString(R.string.pref_category_love), true)) {
                showNotificationIcons(
                    sharedPreferences1.getBoolean(
                        getString(R.string.pref_is_notification_enable_love_today), false
                    )
                )
            }
        } else if (viewBinding.tabLayout.selectedTabPosition == 3) {
            if (mCurrentCategory.equals(getString(R.string.pref_category_general), true)) {
                showNotificationIcons(
                    sharedPreferences1.getBoolean(
                        getString(R.string.pref_is_notification_enable_general), true
                    )
                )
            } else if (mCurrentCategory.equals(getString(R.string.pref_category_money), true)) {
                showNotificationIcons(
                    sharedPreferences1.getBoolean(
                        getString(R.string.pref_is_notification_enable_finance), true
                    )
                )
            } else if (mCurrentCategory.equals(getString(R.string.pref_category_love), true)) {
                showNotificationIcons(
                    sharedPreferences1.getBoolean(
                        getString(R.string.pref_is_notification_enable_love), true
                    )
                )
            }
        }
    }

    private fun setHoroscopeTitleAsDate(mTypeHoroscopeDate: String) {
        // The title reads as the formatted date, then ". ", then the category title.
        val titleHoroscope: String = getHoroscopeTitleAsDate(mTypeHoroscopeDate) +
                ". " + getHoroscopeCategoryTitle()
        viewBinding.textTitleHoroscope.text = titleHoroscope
    }

    private fun getHoroscopeTitleAsDate(mTypeHoroscopeDate: String): String {
        // Any language not listed below, including a null language, uses this pattern. It gives a
        // two-digit day, the full month name in the current locale and a four-digit year.
        var simpleDateFormat = SimpleDateFormat("dd MMMM, yyyy", locale)
        when (mLanguageValue) {
            "pt" -> {
                simpleDateFormat = SimpleDateFormat(
                    "dd 'de' MMMM, yyyy", locale
                )
            }
            "ru" -> {
                simpleDateFormat = SimpleDateFormat(
                    "dd MMMM, yyyy", locale
                )
            }
            "hi" -> {
                simpleDateFormat = SimpleDateFormat(
                    "dd MMMM, yyyy", locale
                )
            }
            "ko" -> {
                simpleDateFormat = SimpleDateFormat(
                    "MMMM dd, yyyy", locale
                )
            }
            "ja" -> {
                simpleDateFormat = SimpleDateFormat(
                    "MMMM dd, yyyy\u65e5", locale
                )
            }
        }
        // An unrecognised type returns an empty string, so the title starts with ". ".
        var horoscopeDate = ""
        if (mTypeHoroscopeDate.equals("horoscope_yesterday", true)) {
            val calendar = Calendar.getInstance()
            // Adding to DAY_OF_YEAR rolls over month and year boundaries. The first day of a year
            // minus one gives the last day of the previous year.
            calendar.add(Calendar.DAY_OF_YEAR, -1)
            horoscopeDate = simpleDateFormat.format(Date(calendar.timeInMillis))
        } else if (mTypeHoroscopeDate.equals("horoscope_today", true)) {
            horoscopeDate = simpleDateFormat.format(Date())
        } else if (mTypeHoroscopeDate.equals("horoscope_tomorrow", true)) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, 1)
            horoscopeDate = simpleDateFormat.format(Date(calendar.timeInMillis))
        }
        return horoscopeDate
    }


    /**
     * Check a Premium status.
     */
    private fun isAvailableDayNavigation(): Boolean {
        // Returns true only for a non-premium user on provider 2. Premium users and every other
        // provider get false.
        return !isHoroscopePremium && mProviderId == 2
    }

    private fun isTomorrowLoveAvailable(): Boolean {
        val dateTomorrow = dateTomorrow
        var result = sharedPreferences1.getBoolean(
            "tomorrow_love_available_"
                    + dateTomorrow, false
        )
        // Tomorrow's love reading counts as available from 17:00 local time whatever the stored
        // flag says. Before then, only a true flag stored under "tomorrow_love_available_" plus
        // tomorrow's date enables it.
        if (Calendar.getInstance()[Calendar.HOUR_OF_DAY] >= 17) {
            result = true
        }
        return result
    }

    private fun isTomorrowGeneralAvailable(): Boolean {
        val dateTomorrow = dateTomorrow
        var result = sharedPreferences1.getBoolean(
            "tomorrow_general_available_" + dateTomorrow, false
        )
        // Tomorrow's general reading is available from 9:00 local time. Before that it depends on
        // the flag stored for tomorrow's date.
        if (Calendar.getInstance()[Calendar.HOUR_OF_DAY] >= 9) {
            result = true
        }
        return result
    }

    private fun isTomorrowMoneyAvailable(): Boolean {
        val dateTomorrow = dateTomorrow
        var result = sharedPreferences1.getBoolean(
            "tomorrow_money_available_" + dateTomorrow, false
        )
        // Tomorrow's money reading is available from 12:00 local time. Before that it depends on
        // the flag stored for tomorrow's date.
        if (Calendar.getInstance()[Calendar.HOUR_OF_DAY] >= 12) {
            result = true
        }
        return result
    }

    private fun openYesterdayHoroscope() {
        // The type and the date key are set together, so the title and anything that reads
        // mCurrentDate refer to the same day.
        mTypeHoroscopeDate = "horoscope_yesterday"
        mCurrentDate = dateYesterday
        setHoroscopeTitleAsDate(mTypeHoroscopeDate)
    }

    private fun openTodayHoroscope() {
        mTypeHoroscopeDate = "horoscope_today"
        mCurrentDate = currentDate
        setHoroscopeTitleAsDate(mTypeHoroscopeDate)
    }

    private fun openTomorrowHoroscope() {
        mTypeHoroscopeDate = "horoscope_tomorrow"
        mCurrentDate = dateTomorrow
        setHoroscopeTitleAsDate(mTypeHoroscopeDate)
    }

    private fun setSettingsForTomorrowLoader() {
        val resource = resources
        val currentSign =
            resource.getStringArray(R.array.translate_horoscope_sign)[mCurrentSignId]
        viewBinding.textPreparing.text = when {
            mCurrentCategory.equals(getString(R.string.pref_category_general), true) -> {
                getString(R.string.tomorrow_general_horoscope_not_ready, currentSign)
            }
            mCurrentCategory.equals(getString(R.string.pref_category_money), true) -> {
                getString(R.string.tomorrow_money_horoscope_not_ready, currentSign)
            }
            mCurrentCategory.equals(getString(R.string.pref_category_love), true) -> {
                getString(R.string.tomorrow_love_horoscope_not_ready, currentSign)
            }
            else -> {
                // For any other category the existing preparing text is kept unchanged.
                viewBinding.textPreparing.text
            }
        }
    }

    private fun setSettingsForNotExistHoroscope() {
        val resource = resources
        val currentSign =
            resource.getStringArray(R.array.translate_horoscope_sign)[mCurrentSignId]
        if (
            mCurrentCategory.equals(
                getString(R.string.pref_category_general), true
            )
        ) {

        } else if (
            mCurrentCategory.equals(
                getString(R.string.pref_category_money), true
            )
        ) {

        } else if (
            mCurrentCategory.equals(
                getString(R.string.pref_category_love), true
            )
        ) {

        }
    }

}
