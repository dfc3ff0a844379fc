/*
 * Converts between the twelve English zodiac names, the ids 0 to 11 and month/day strings, and
 * builds lists of Sign objects from Android resource arrays. getSignIdByName and
 * getSignStringByInt are inverses over the twelve names. getSignByDate compares a date against
 * resource start and end dates to pick an index. The two list builders combine parallel resource
 * arrays index by index into Sign objects. Their images come from typed arrays whose ids ThemeApp
 * returns for the given context.
 */
package mobi.zentenix.horoscope.horoscope

import android.content.Context

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.model.Sign
import mobi.zentenix.horoscope.ThemeApp

import timber.log.Timber

class UtilSign {
    var title: String? = null
    var date: String? = null
    var drawableActive: Int = 0
    var drawableInactive: Int = 0

    companion object {
        /**
         * Null or unrecognised names map to -1.
         */
        fun getSignIdByName(signName: String?): Int {
            // Matching is exact and case-sensitive, so "aries" or " Aries" gives -1.
            return when (signName) {
                "Aries" -> 0
                "Taurus" -> 1
                "Gemini" -> 2
                "Cancer" -> 3
                "Leo" -> 4
                "Virgo" -> 5
                "Libra" -> 6
                "Scorpio" -> 7
                "Sagittarius" -> 8
                "Capricorn" -> 9
                "Aquarius" -> 10
                "Pisces" -> 11
                else -> -1
            }
        }


        /**
         * Returns the first index i whose start..end range holds mDate, inclusive at both ends.
         * Dates are parsed as MM/dd with no year, so all fall in one default year. A range whose
         * end comes before its start in that year cannot match. For example, with start 12/22 and
         * end 01/19, a date of 01/05 is neither equal to either end nor after the start, so the
         * loop finishes and 9 is returned.
         */
        fun getSignByDate(mContext: Context, mDate: String?): Int {
            // A new formatter is made on each call. SimpleDateFormat is not thread-safe, so it is
            // not shared between calls.
            val dateFormat = SimpleDateFormat("MM/dd", Locale.ENGLISH)
            for (i in 0..11) {
                // Both arrays are indexed up to 11, so each needs at least 12 entries. A shorter
                // array throws ArrayIndexOutOfBoundsException, which the catch below does not
                // handle.
                val dateStart = mContext.resources.getStringArray(R.array.signs_date_start)
                val dateEnd = mContext.resources.getStringArray(R.array.signs_date_end)
                try {
                    val resDateStart = dateStart[i]
                    val resDateEnd = dateEnd[i]
                    val dateBegin = dateFormat.parse(resDateStart)
                    val dateFinish = dateFormat.parse(resDateEnd)
                    val givenDate = dateFormat.parse(mDate)
                    // Equality with either end makes the range inclusive. For example, a given
                    // 03/21 equal to a start of 03/21 returns i at once.
                    if (givenDate == dateBegin || givenDate == dateFinish) {
                        return i
                    } else if (givenDate.after(dateBegin) && givenDate.before(dateFinish)) {
                        return i
                    }
                } catch (e: ParseException) {
                    // A date that cannot be parsed is only logged, and the loop moves on to the
                    // next i. If mDate itself cannot be parsed, every pass fails and the result is
                    // 9.
                    Timber.e(e)
                }
            }
            // No range matched (the year-crossing range), fall back to Capricorn
            return 9
        }

        /**
         * Builds one Sign per title, taking the start date, end date, image and compatibility
         * image from the same index in each array. If the title, start-date, end-date and image
         * arrays differ in length, an empty list is returned. The compatibility array's length is
         * not part of that check.
         */
        fun getListOfSigns(mContext: Context): ArrayList<Sign> {
            val signs = ArrayList<Sign>()
            val titleArray = mContext.resources.getStringArray(R.array.translate_horoscope_sign)
            val startDateArray = mContext.resources.getStringArray(R.array.array_start_date_signs)
            val endDateArray = mContext.resources.getStringArray(R.array.array_end_date_signs)
            val theme = ThemeApp.getSignsArrayId(mContext)
            val themeCompatibility = ThemeApp.getSignsArrayIdCompatibility(mContext)
            val imageArray = mContext.resources.obtainTypedArray(theme)
            val imageArrayCompatibility = mContext.resources.obtainTypedArray(themeCompatibility)
            if (titleArray.size == startDateArray.size && titleArray.size == imageArray.length() && titleArray.size == endDateArray.size) {
                for (i in titleArray.indices) {
                    val title = titleArray[i]
                    val startDate = startDateArray[i]
                    val endDate = endDateArray[i]
                    // -1 is the result when the entry at i is not a resource reference.
                    val image = imageArray.getResourceId(i, -1)
                    val imageCompatibility = imageArrayCompatibility.getResourceId(i, -1)
                    val sign = Sign()
                    sign.setTitle(title)
                    sign.setStartDateTitle(startDate)
                    sign.setEndDateTitle(endDate)
                    sign.setImageId(image)
                    sign.setImageIdCompatibility(imageCompatibility)
                    signs.add(sign)
                }
            }
            // Both typed arrays are recycled on every path, including when the size check fails,
            // and must not be read afterwards.
            imageArray.recycle()
            imageArrayCompatibility.recycle()
            return signs
        }

        /**
         * Works like getListOfSigns, but takes images from ThemeApp's settings array and never
         * sets a compatibility image.
         */
        fun getListOfSignsSettings(mContext: Context): ArrayList<Sign> {
            val signs = ArrayList<Sign>()
            val titleArray = mContext.resources.getStringArray(R.array.translate_horoscope_sign)
            val startDateArray = mContext.resources.getStringArray(R.array.array_start_date_signs)
            val endDateArray = mContext.resources.getStringArray(R.array.array_end_date_signs)
            val theme = ThemeApp.getSignsSettingsArrayId(mContext)
            val imageArray = mContext.resources.obtainTypedArray(theme)
            if (titleArray.size == startDateArray.size && titleArray.size == imageArray.length() && titleArray.size == endDateArray.size) {
                for (i in titleArray.indices) {
                    val title = titleArray[i]
                    val startDate = startDateArray[i]
                    val endDate = endDateArray[i]
                    val image = imageArray.getResourceId(i, -1)
                    val sign = Sign()
                    sign.setTitle(title)
                    sign.setStartDateTitle(startDate)
                    sign.setEndDateTitle(endDate)
                    sign.setImageId(image)
                    signs.add(sign)
                }
            }
            // Recycled whether or not the size check passed.
            imageArray.recycle()
            return signs
        }

        /**
         * Inverse of getSignIdByName for 0 to 11. Any other id gives "Nothing", which
         * getSignIdByName maps back to -1.
         */
        fun getSignStringByInt(mIdSign: Int): String {
            return when (mIdSign) {
                0 -> "Aries"
                1 -> "Taurus"
                2 -> "Gemini"
                3 -> "Cancer"
                4 -> "Leo"
                5 -> "Virgo"
                6 -> "Libra"
                7 -> "Scorpio"
                8 -> "Sagittarius"
                9 -> "Capricorn"
                10 -> "Aquarius"
                11 -> "Pisces"
                else -> "Nothing"
            }
        }

    }
}
