/*
 * Holds compile-time values shared across the app: settings for a network check, horoscope date
 * parameters and keys, tab positions, Firestore collection names, the fortune-cookie alarm request
 * code, and full-profile launch keys. Being const val, they are copied into each place that uses
 * them, so a change takes effect only after that code is rebuilt. Renaming a Firestore collection
 * or a key prefix makes code read and write under new names.
 */
package mobi.zentenix.horoscope.util

object Constants {
    object InternetConnection {
        /**
         * These are the host and port of a public DNS server, with a timeout in the caller's unit.
         */
        const val HOST = "8.8.8.8"
        const val PORT = 53
        const val TIMEOUT = 500
    }

    const val REMOTE_CONFIG_VALUE_WHEN_CHANGE_LANGUAGE = -100

    const val HOROSCOPE_DATE_PARAMS = "date"

    const val HOROSCOPE_DATE_PARAMS_TODAY = 0
    const val HOROSCOPE_DATE_PARAMS_TOMORROW = 1

    const val HOROSCOPE_TODAY: String = "horoscope_today"
    const val HOROSCOPE_TOMORROW: String = "horoscope_tomorrow"
    const val HOROSCOPE_YESTERDAY = "horoscope_yesterday"

    const val HOROSCOPE_NONE = "horoscope_none"

    const val HOROSCOPE_TOMORROW_GENERAL_AVAILABLE_PREFIX = "tomorrow_general_available_"
    const val HOROSCOPE_TOMORROW_LOVE_AVAILABLE_PREFIX = "tomorrow_love_available_"
    const val HOROSCOPE_TOMORROW_MONEY_AVAILABLE_PREFIX = "tomorrow_money_available_"

    const val POSITION_TAB_COMPATIBILITY = 0

    /**
     * The tab positions run 0 to 9 without gaps or repeats, so each one identifies a single tab.
     */
    const val POSITION_TAB_HOROSCOPE_YESTERDAY = 1
    const val POSITION_TAB_HOROSCOPE_TODAY = 2
    const val POSITION_TAB_HOROSCOPE_TOMORROW = 3
    const val POSITION_TAB_HOROSCOPE_WEEKLY = 4
    const val POSITION_TAB_HOROSCOPE_MONTHLY = 5

    const val POSITION_TAB_HOROSCOPE_NATAL_CHART = 6
    const val POSITION_TAB_HOROSCOPE_CALENDAR = 7
    const val POSITION_TAB_HOROSCOPE_CHAT = 8

    const val POSITION_TAB_FORTUNE_COOKIES = 9

    //Chat Firestore
    const val FIRESTORE_CHAT: String = "chat_subscribers"

    const val CALENDAR_TYPE: String = "calendar"
    const val NATAL_CHART_TYPE: String = "natal_chart"

    const val COUNT_FRIENDS_DEFAULT = 7

    //Firestore
    const val FIRESTORE_COLLECTION_USERS = "users"
    const val FIRESTORE_COLLECTION_FRIENDS = "friends"
    const val FIRESTORE_ORDERS = "orders"
    const val FIRESTORE_FCM_TOKENS: String = "fcm_tokens"
    const val FIRESTORE_FCM_QUESTIONNAIRE: String = "questionnaire"

    /**
     * AlarmUtil.setAlarmForFortuneCookies also probes for the alarm with this request code.
     */
    const val FORTUNE_COOKIES_PENDING_INTENT_REQUEST_CODE = 101

    object DynamicLinks {
        const val INTENT_ACTION_FULL_PROFILE = "full_profile"

        /**
         * The pieces are joined into one constant string at compile time.
         */
        const val FULL_PROFILE_URL = "https://messenger.example/page?ref=w" +
                "12989654" + "--"
    }

    object FullProfile {
        const val KEY_LAUNCH: String = "key_launch"
        const val KEY_LAUNCH_TYPE_SIMPLE: String = "simple"
        const val KEY_LAUNCH_TYPE_ASTROLOGY: String = "astrology"
        const val KEY_LAUNCH_TYPE_ASTROLOGY_CHAT: String = "astrology_chat"

        const val KEY_CHINESE_HOROSCOPE: String = "key_chinese_horoscope"
        const val KEY_NUMEROLOGY: String = "key_numerology"
        const val KEY_DRUID_HOROSCOPE: String = "key_druid_horoscope"

        const val KEY_DEFAULT: String = "key_default"
    }
}
