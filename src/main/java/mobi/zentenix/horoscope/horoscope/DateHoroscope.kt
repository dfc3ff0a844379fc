/*
 * Mutable holder for two nullable Date values, both null until assigned.
 */
package mobi.zentenix.horoscope.horoscope

import java.util.Date

class DateHoroscope {
    var minDateDB: Date? = null
    var maxDateDB: Date? = null
}
