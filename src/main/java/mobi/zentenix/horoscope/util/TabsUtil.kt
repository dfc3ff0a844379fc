package mobi.zentenix.horoscope.util

import mobi.zentenix.horoscope.model.services.Astrology

object TabsUtil {

    /**
     * The Calendar tab follows the Natal Chart tab when that one is active, giving 7 with it and 6
     * without.
     */
    fun getCalendarPosition(astrology: Astrology): Int =
            if (astrology.natalChart?.active == true)
                7
            else
                6


    /**
     * Get position of Chat tab
     *
     * @param astrology param that can take chat order about active service
     * @return position of Chat tab
     */
    fun getChatPosition(astrology: Astrology): Int =
            if (astrology.natalChart?.active == true
                    && astrology.calendar?.active == true)
                /**
                 * Each active service out of natal chart and calendar moves Chat one place later:
                 * 6, 7 or 8.
                 */
                8
            else if (astrology.natalChart?.active == true
                    || astrology.calendar?.active == true)
                7
            else
                6



    /**
     * Get position of Fortune Cookies
     *
     * @param astrology   param consist of params for checking which of paid orders are active
     * @param mProviderId param about which source (free or pro) user select from navigation drawer
     * @return position of Fortune Cookies
     */
    fun getFortuneCookiesPosition(astrology: Astrology?,
                                  mProviderId: Int): Int {
        // Provider 2 puts Fortune Cookies after six base tabs plus one per active natal chart,
        // calendar or chat, giving 6 to 9. Null astrology counts as none active. Any other
        // provider uses 1.
        return if (mProviderId == 2) {
            if (astrology != null) {
                val natal: Boolean = astrology.natalChart?.active == true
                val cal: Boolean = astrology.calendar?.active == true
                val chat: Boolean = astrology.chat?.active == true
                if (!natal and !cal and !chat)
                    6
                else if (natal && cal && chat)
                    9
                else if (natal && cal
                        || natal && chat
                        || cal && chat)
                    8
                else
                    7
            } else
                6
        } else
            1
    }
}
