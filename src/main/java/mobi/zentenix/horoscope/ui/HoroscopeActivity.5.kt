package mobi.zentenix.horoscope.ui

import android.content.SharedPreferences
import android.graphics.PorterDuff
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
import mobi.zentenix.horoscope.ThemeApp

class HoroscopeActivity : AppCompatActivity(),
    HoroscopeItemFragment.OnHeadlineSelectedListener,
    NatalChartFragment.OnHeadlineSelectedListener,
    CalendarFragment.OnHeadlineSelectedListener,
    HoroscopeWeeklyItemFragment.OnHeadlineSelectedListener,
    OnUserDataLoad, OnFriendDataLoad, OnFriendChoose {

    private var locale: Locale = Locale("en")
    private var mLanguageValue: String? = null
    var mCurrentCategory = ""
    private var isHoroscopePremium = false
    private lateinit var sharedPreferences1: SharedPreferences
    private lateinit var viewBinding: ActivityHoroscopeBinding

    /**
     * Tab 2 stores the "today" flag and tab 3 the regular flag for the current category. Switching
     * one on clears the matching flag of the other tab, so a category never has both on. Switching
     * off leaves the other flag as it is.
     */
    private fun setNotifyMeSwitchCompatHoroscope(isChecked: Boolean) {
        // On any other tab, or when the category matches none of the three, no preference is
        // written, but the icons are still refreshed below.
        if (viewBinding.tabLayout.selectedTabPosition == 2) {
            // Category names are compared ignoring case against the string resources, so "Love"
            // and "love" both match.
            if (mCurrentCategory.equals(getString(R.string.pref_category_general), true)) { //general
                sharedPreferences1.edit()
                    .putBoolean(getString(R.string.pref_is_notification_enable_general_today), isChecked)
                    .apply()
                // This is a separate apply() from the write above. Both are queued in order, so
                // the cleared flag never lands before the new one.
                if (isChecked) {
                    sharedPreferences1.edit()
                        .putBoolean(getString(R.string.pref_is_notification_enable_general), false)
                        .apply()
                }
            } else if (mCurrentCategory.equals(
                    getString(R.string.pref_category_money),
                    true
                )
            ) { //financial
                sharedPreferences1.edit()
                    .putBoolean(getString(R.string.pref_is_notification_enable_finance_today), isChecked)
                    .apply()
                if (isChecked) {
                    sharedPreferences1.edit()
                        .putBoolean(getString(R.string.pref_is_notification_enable_finance), false)
                        .apply()
                }
            } else if (mCurrentCategory.equals(getString(R.string.pref_category_love), true)) { //love
                sharedPreferences1.edit()
                    .putBoolean(getString(R.string.pref_is_notification_enable_love_today), isChecked)
                    .apply()
                if (isChecked) {
                    sharedPreferences1.edit()
                        .putBoolean(getString(R.string.pref_is_notification_enable_love), false)
                        .apply()
                }
            }
        } else if (viewBinding.tabLayout.selectedTabPosition == 3) {
            if (mCurrentCategory.equals(getString(R.string.pref_category_general), true)) { //general
                sharedPreferences1.edit()
                    .putBoolean(getString(R.string.pref_is_notification_enable_general), isChecked)
                    .apply()
                if (isChecked) {
                    sharedPreferences1.edit()
                        .putBoolean(getString(R.string.pref_is_notification_enable_general_today),
                            false)
                        .apply()
                }
            } else if (mCurrentCategory.equals(
                    getString(R.string.pref_category_money),
                    true
                )
            ) { //financial
                sharedPreferences1.edit()
                    .putBoolean(getString(R.string.pref_is_notification_enable_finance), isChecked)
                    .apply()
                if (isChecked) {
                    sharedPreferences1.edit()
                        .putBoolean(getString(R.string.pref_is_notification_enable_finance_today),
                            false)
                        .apply()
                }
            } else if (mCurrentCategory.equals(getString(R.string.pref_category_love), true)) { //love
                sharedPreferences1.edit()
                    .putBoolean(getString(R.string.pref_is_notification_enable_love), isChecked).apply()
                if (isChecked) {
                    sharedPreferences1.edit()
                        .putBoolean(getString(R.string.pref_is_notification_enable_love_today),
                            false)
                        .apply()
                }
            }
        }
        // Runs on every path so the icons follow the switch, even when nothing was stored.
        showNotificationIcons(isChecked)
    }

    private fun setNotifyMeSwitchCompatFortuneCookie(isChecked: Boolean) {
        sharedPreferences1.edit()
            .putBoolean(getString(R.string.pref_is_notification_enable_fortune_cookies), isChecked)
            .apply()
        showNotificationIcons(isChecked)
    }

    private val dateTomorrow: String
        get() {
            val c = Calendar.getInstance()
            // Adding to DAY_OF_YEAR rolls over month and year, so Dec 31 gives Jan 1 of the next
            // year. The default time zone decides which day "today" is.
            c.add(Calendar.DAY_OF_YEAR, 1)
            val millis = c.timeInMillis
            val instant = Date(millis)
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale is, e.g.
            // "2024-01-01".
            return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(instant.time)
        }

    private val dateYesterday: String
        get() {
            val c = Calendar.getInstance()
            c.add(Calendar.DAY_OF_YEAR, -1)
            val millis = c.timeInMillis
            val instant = Date(millis)
            return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(instant.time)
        }

    private fun setCustomTheme() {
        val theme = ThemeApp(this@HoroscopeActivity)

        viewBinding.linBackground.setBackgroundColor(theme.colorBackgroundHoroscope)

        viewBinding.recyclerViewSigns.background = theme.drawableBackgroundListSigns
        viewBinding.viewUnderFriends.background = theme.drawableBackgroundUnderFriends
        viewBinding.viewUnderNotFriends.background =
            theme.drawableBackgroundUnderFriends
        viewBinding.cardViewFriends.setCardBackgroundColor(theme.colorBackgroundFriends)

        // Selected and unselected tabs get the same text colour, so only the indicator shows which
        // tab is selected.
        viewBinding.tabLayout.setTabTextColors(
            theme.colorHoroscopeTitle,
            theme.colorHoroscopeTitle
        )
        viewBinding.tabLayout.setSelectedTabIndicatorColor(theme.colorHoroscopeTitle)

        viewBinding.textPreparing.setTextColor(theme.colorHoroscopeText)

        viewBinding.textTitleHoroscope.setTextColor(theme.colorHoroscopeTitle)
        // SRC_IN keeps the icon's alpha shape and replaces its colours with the theme colour.
        viewBinding.imgBtnMore.setColorFilter(theme.colorHoroscopeOptions, PorterDuff.Mode.SRC_IN)
        viewBinding.imgBtnShare.setColorFilter(theme.colorHoroscopeOptions, PorterDuff.Mode.SRC_IN)
        viewBinding.imgBtnNotify.setColorFilter(theme.colorHoroscopeOptions, PorterDuff.Mode.SRC_IN)

        viewBinding.imageViewInviteFriends.setColorFilter(theme.colorButtonFriends, PorterDuff.Mode.SRC_IN)

        viewBinding.circleImageFortune.borderWidth = 1
        viewBinding.circleImageFortune.borderColor = theme.colorTheme
        viewBinding.circleImageFortune.setBorderOverlay(false)
    }

    private fun getHoroscopeTitleForShare(mCurrentSignId: Int, categoryForPushTitle: Int): String {
        val sdf: SimpleDateFormat
        var preposition = ""
        // A null or unlisted language falls to the "MMMM d" pattern. Month names come from
        // `locale`, not from mLanguageValue, so the two should agree.
        when (mLanguageValue) {
            "ru", "hi" -> {
                sdf = SimpleDateFormat("d MMMM", locale)
            }
            "pt" -> {
                // 'de' is a quoted literal, so this gives e.g. "5 de março".
                sdf = SimpleDateFormat("d 'de' MMMM", locale)
            }
            "ko" -> {
                sdf = SimpleDateFormat("MMMM d", locale)
            }
            "ja" -> {
                // Appended right after the day. It is used only in the "en" and fallback title
                // formats; ko/hi titles never include it.
                preposition = "日"
                sdf = SimpleDateFormat("MMMM d", locale)
            }
            else -> {
                sdf = SimpleDateFormat("MMMM d", locale)
            }
        }
        val shortMonth = sdf.format(Date())
        // mCurrentSignId indexes the sign array directly; a value outside the array throws.
        val signTitle = resources.getStringArray(R.array.translate_horoscope_sign)[mCurrentSignId]

        // Non-premium titles depend on mCurrentCategory. categoryForPushTitle is used here only as
        // the fortune-cookie code 7, and only when the category matches none of the three.
        if (!isHoroscopePremium) {
            if (mCurrentCategory.equals(getString(R.string.pref_category_love), true)) {
                when (mLanguageValue) {
                    "ko", "hi" -> {
                        return "💗 ${shortMonth} ${getString(R.string.horoscope_on)} ${
                            resources.getString(R.string.love_horoscope)
                        } ${signTitle}"
                    }
                    "en" -> {
                        return "💗 ${
                            resources.getString(R.string.horoscope_title_push)
                        } ${getString(R.string.horoscope_on)} $shortMonth$preposition: ${
                            getString(R.string.love)
                        } for $signTitle"
                    }
                    else -> {
                        return "💗 ${
                            resources.getString(R.string.love_horoscope)
                        } ${getString(R.string.horoscope_on)} $shortMonth$preposition $signTitle"
                    }
                }

            } else if (mCurrentCategory.equals(
                    getString(R.string.pref_category_money),
                    true
                )
            ) {
                when (mLanguageValue) {
                    "ko", "hi" -> {
                        return "💲${shortMonth} ${getString(R.string.horoscope_on)} ${
                            resources.getString(R.string.financial_horoscope)
                        } ${signTitle}"
                    }
                    "en" -> {
                        return "💗 ${
                            resources.getString(R.string.horoscope_title_push)
                        } ${getString(R.string.horoscope_on)} $shortMonth$preposition: ${
                            getString(R.string.financial)
                        } for $signTitle"
                    }
                    else -> {
                        return "💲${
                            resources.getString(R.string.financial_horoscope)
                        } ${
                            getString(R.string.horoscope_on)
                        } $shortMonth$preposition $signTitle"
                    }
                }

            } else if (mCurrentCategory.equals(
                    getString(R.string.pref_category_general),
                    true
                )
            ) {
                when (mLanguageValue) {
                    "ko", "hi" -> {
                        return "🌞${shortMonth} ${getString(R.string.horoscope_on)} ${
                            resources.getString(R.string.general_horoscope)
                        } ${signTitle}"
                    }
                    "en" -> {
                        return "💗 ${
                            resources.getString(R.string.horoscope_title_push)
                        } ${getString(R.string.horoscope_on)} $shortMonth$preposition: ${
                            getString(R.string.general)
                        } for $signTitle"
                    }
                    else -> {
                        return "🌞${
                            resources.getString(R.string.general_horoscope)
                        } ${
                            getString(R.string.horoscope_on)
                        } $shortMonth$preposition $signTitle"
                    }
                }
            } else if (categoryForPushTitle == 7) {
                return "🍪Fortune cookie"
            }

        } else {

            // Premium titles depend only on categoryForPushTitle (1–7), with English category
            // words. Any other code falls through to "".
            when (categoryForPushTitle) {
                1 -> {
                    return "${
                        resources.getString(R.string.horoscope_title_push)
                    } ${getString(R.string.horoscope_on)} $shortMonth: health for $signTitle"
                }
                2 -> {
                    return "${
                        resources.getString(R.string.horoscope_title_push)
                    } ${getString(R.string.horoscope_on)} $shortMonth: emotional for $signTitle"
                }
                3 -> {
                    return "${
                        resources.getString(R.string.horoscope_title_push)
                    } ${getString(R.string.horoscope_on)} $shortMonth: personal life for $signTitle"
                }
                4 -> {
                    return "${
                        resources.getString(R.string.horoscope_title_push)
                    } ${getString(R.string.horoscope_on)} $shortMonth: professional for $signTitle"
                }
                5 -> {
                    return "${
                        resources.getString(R.string.horoscope_title_push)
                    } ${getString(R.string.horoscope_on)} $shortMonth: travel for $signTitle"
                }
                6 -> {
                    return "${
                        resources.getString(R.string.horoscope_title_push)
                    } ${getString(R.string.horoscope_on)} $shortMonth: luck for $signTitle"
                }
                7 -> {
                    return "🍪Fortune cookie"
                }
            }
        }

        // Reached when nothing above matched. An empty mCurrentCategory, the default, gives ""
        // unless the code is 7.
        return ""
    }
}
