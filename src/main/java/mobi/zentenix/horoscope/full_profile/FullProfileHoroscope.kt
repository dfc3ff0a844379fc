/*
 * Derives a user's numerology number, Chinese sign index and druid index from a birth date, stores
 * them in the shared preferences given to the constructor, and reads them back along with the
 * stored profile fields. The birthday dialog drives the calculate methods: its OK button runs all
 * three, then passes the date as MM/dd/yyyy to the registered listener. The get methods read the
 * preference keys those methods write, and fall back to defaults when nothing is stored. The info
 * methods turn a stored number or index into text from a bundled JSON asset, a title from a string
 * array and an image path under the app's external files folder, so the arrays and asset keys must
 * line up by position. The Chinese and druid calculations take zero-based Calendar months, while
 * numerology takes a one-based month.
 */
package mobi.zentenix.horoscope.full_profile

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import java.io.IOException
import java.nio.charset.Charset
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.ThemeApp
import mobi.zentenix.horoscope.view.CustomNumberPicker

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * All results live in the given preferences under keys read from string resources, so every
 * instance built on the same preferences sees the same values; the dialog relies on this by
 * calculating through a second instance.
 */
class FullProfileHoroscope(private val mContext: Context, private val mSharedPreferences: SharedPreferences) {

    /**
     * Receives the date chosen in showChooseBirthdayDialog; while null, the dialog still stores
     * results but notifies no one.
     */
    private var mListener: BirthdayChooseListener? = null

    // Numerology Method
    fun calculateNumerology(mDay: Int, mMonth: Int, mYear: Int) {

        // Joins the parts as unpadded decimal text, e.g. 5, 3, 1990 gives "531990"; a day up to
        // 31, a month up to 12 and a four-digit year give at most eight digits, which fits in an
        // Int.
        val mDate = mDay.toString() + "" + mMonth.toString() + "" + mYear.toString()

        // A number mod 9 equals its digit sum mod 9, so padding zeros would not change this;
        // 531990 has digit sum 27 and gives 0.
        var mNumerology = Integer.parseInt(mDate) % 9

        // Maps 0 to 9 so stored values stay in 1..9, which getNumerology(Int) relies on when
        // indexing its arrays with the value minus one; the example above ends as 9.
        if (mNumerology == 0 && Integer.parseInt(mDate) > 0) {
            mNumerology = 9
        }

        val edit = mSharedPreferences.edit()
        edit.putInt(mContext.getString(R.string.pref_full_horoscope_numerology), mNumerology)
        edit.apply()
    }

    // Get numerology
    fun getNumerology(): Int {
        // Falls back to 1 when calculateNumerology has not run.
        return mSharedPreferences.getInt(mContext.getString(R.string.pref_full_horoscope_numerology), 1)
    }

    // Get sign title
    fun getSignTitle(): String? {
        return mSharedPreferences.getString(mContext.getString(R.string.name_sign), "Aries")
    }

    // Get type user registration
    fun getRegistrationType(): String? {
        return mSharedPreferences.getString(mContext.getString(R.string.pref_full_horoscope_register_type),
                "email")
    }

    // Get name user
    fun getName(): String? {
        return mSharedPreferences.getString(mContext.getString(R.string.pref_full_horoscope_name), "name")
    }

    // Get email user
    fun getEmail(): String? {
        return mSharedPreferences.getString(mContext.getString(R.string.pref_full_horoscope_email), "email")
    }

    // Get password user
    fun getPassword(): String? {
        return mSharedPreferences.getString(mContext.getString(R.string.pref_full_horoscope_password), "password")
    }

    // Get birthday user
    fun getBirthday(): String? {
        return mSharedPreferences.getString(mContext.getString(R.string.pref_full_horoscope_birthday), "01/01/1970")
    }

    // Get birthday user for analytics
    fun getBirthdayForAnalytics(): String {
        return try {
            // Expects the stored birthday in the MM/dd/yyyy form the dialog hands to its listener,
            // e.g. 03/05/1990 becomes 1990-03-05.
            val date = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).parse(mSharedPreferences
                    .getString(mContext.getString(R.string.pref_full_horoscope_birthday), "01/01/1970"))
            SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date)

        } catch (e: Exception) {
            // Any failure, including an unparseable stored value, yields the 1970 default in the
            // output format.
            Timber.e(e)
            "1970-01-01"
        }
    }

    // Get druid user
    fun getDruidTitle(): String {
        // Index written by calculateDruid, 0 by default; it must lie within druid_title_list or
        // the lookup throws.
        val mDruid = mSharedPreferences.getInt(mContext.getString(R.string.pref_full_horoscope_druid), 0)
        val mDruidTitleList = mContext.resources.getStringArray(R.array.druid_title_list)
        return mDruidTitleList[mDruid]
    }

    // Get chinese user
    fun getChineseTitle(): String {
        // Index of the matching chinese_years_list entry, used directly as a position in
        // chinese_title_list, so both arrays must be ordered alike.
        val mChinese = mSharedPreferences.getInt(mContext.getString(R.string.pref_full_horoscope_chinese), 0)
        val mChineseTitleList = mContext.resources.getStringArray(R.array.chinese_title_list)
        return mChineseTitleList[mChinese]
    }

    // Calculate user chinese sign
    fun calculateChinese(mDay: Int, mMonth: Int, mYear: Int) {

        // mMonth is a zero-based Calendar month; clearing the time fields gives local midnight,
        // the same instant a parsed MM/dd/yyyy string gets, so the equality checks below can match
        // a range's first or last day.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, mYear)
        calendar.set(Calendar.MONTH, mMonth)
        calendar.set(Calendar.DAY_OF_MONTH, mDay)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        val sdf = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)
        val mDate = Date(calendar.timeInMillis)

        Log.d(TAG, "Chinese selected: " + sdf.format(mDate))

        val mDateList = mContext.resources.getStringArray(R.array.chinese_years_list)

        // Each entry stands for one sign and may list several ranges; the first entry with a range
        // holding the date wins and its index is stored. If none matches, nothing is written and
        // any earlier value stays.
        mDateList.indices.forEach { i ->

            val d = mDateList[i].replace(" ", "")
            // With spaces removed, an entry like "A-B,C-D" splits into ranges, each split again on
            // the hyphen into MM/dd/yyyy start and end dates.
            val items = d.split(Pattern.quote(",").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            for (item in items) {

                val dates = item.split(Pattern.quote("-").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val dateStart = dates[0]
                val dateFinish = dates[1]

                try {
                    val startDate = sdf.parse(dateStart)
                    val endDate = sdf.parse(dateFinish)

                    // Both ends are inclusive: equal to the start, equal to the end, or strictly
                    // between.
                    if (mDate.compareTo(startDate) == 0 || mDate.compareTo(endDate) == 0 ||
                            mDate.after(startDate) && mDate.before(endDate)) {
                        val edit = mSharedPreferences.edit()
                        edit.putInt(mContext.getString(R.string.pref_full_horoscope_chinese), i)
                        edit.apply()
                        return
                    }
                } catch (e: ParseException) {
                    // A range that fails to parse is logged and skipped; later ranges and entries
                    // are still checked.
                    Timber.e(e)
                }
            }
        }
    }

    // Calculate user druid
    fun calculateDruid(mDay: Int, mMonth: Int) {

        // Only month and day are set. Formatting to MM/dd and parsing back drops the year and
        // time, leaving a 1970 date comparable with the MM/dd constants. Calendar is lenient, so
        // day 31 with month 3 (April) becomes 05/01.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.MONTH, mMonth)
        calendar.set(Calendar.DAY_OF_MONTH, mDay)

        val sdfCheckDate = SimpleDateFormat("MM/dd", Locale.ENGLISH)
        val sdf = SimpleDateFormat("MM/dd", Locale.ENGLISH)
        val currentDate = sdfCheckDate.format(Date(calendar.timeInMillis))

        var date: Date

        try {

            date = sdf.parse(currentDate)

            Log.d(TAG, "Date user: " + sdfCheckDate.format(date))

            // when compares with equals, so these single days match first and return at once:
            // 12/21 and 12/22 give 21, 09/23 gives 20, 06/24 gives 19, 03/21 gives 18.
            when (date) {
                sdf.parse("12/22"), sdf.parse("12/21") -> {

                    val edit = mSharedPreferences.edit()
                    edit.putInt(mContext.getString(R.string.pref_full_horoscope_druid), 21)
                    edit.apply()

                    return
                }
                sdf.parse("09/23") -> {

                    val edit = mSharedPreferences.edit()
                    edit.putInt(mContext.getString(R.string.pref_full_horoscope_druid), 20)
                    edit.apply()

                    return
                }
                sdf.parse("06/24") -> {

                    val edit = mSharedPreferences.edit()
                    edit.putInt(mContext.getString(R.string.pref_full_horoscope_druid), 19)
                    edit.apply()

                    return
                }
                sdf.parse("03/21") -> {

                    val edit = mSharedPreferences.edit()
                    edit.putInt(mContext.getString(R.string.pref_full_horoscope_druid), 18)
                    edit.apply()


                    return
                }
            }

            // Dates from 12/22 through 12/31, 01/01, and 06/25 through 07/04, ends included, map
            // to 0; 12/22 never gets here since the when above already returned for it.
            if (date == sdf.parse("12/22") || date == sdf.parse("12/31") || date == sdf.parse("01/01") ||
                    date == sdf.parse("06/25") || date == sdf.parse("07/04") ||
                    date.after(sdf.parse("12/22")) && date.before(sdf.parse("12/31")) ||
                    date.after(sdf.parse("06/25")) && date.before(sdf.parse("07/04"))) {

                val edit = mSharedPreferences.edit()
                edit.putInt(mContext.getString(R.string.pref_full_horoscope_druid), 0)
                edit.apply()

                return
            }

            // Four parallel MM/dd arrays: index i holds two ranges for druid i + 1, so all four
            // need at least as many items as druids_date_start1.
            val dateStart1 = mContext.resources.getStringArray(R.array.druids_date_start1)
            val dateEnd1 = mContext.resources.getStringArray(R.array.druids_date_end1)
            val dateStart2 = mContext.resources.getStringArray(R.array.druids_date_start2)
            val dateEnd2 = mContext.resources.getStringArray(R.array.druids_date_end2)

            // The loop does not return, so when ranges of several indexes hold the date, the last
            // one written wins; when none does, the stored druid stays as it was.
            for (i in dateStart1.indices) {
                if (date == sdf.parse(dateStart1[i]) || date == sdf.parse(dateEnd1[i])
                        || date == sdf.parse(dateStart2[i]) || date == sdf.parse(dateEnd2[i])
                        || date.after(sdf.parse(dateStart1[i])) && date.before(sdf.parse(dateEnd1[i]))
                        || date.after(sdf.parse(dateStart2[i])) && date.before(sdf.parse(dateEnd2[i]))) {

                    val edit = mSharedPreferences.edit()
                    edit.putInt(mContext.getString(R.string.pref_full_horoscope_druid), i + 1)
                    edit.apply()
                }
            }

        } catch (e: ParseException) {
            // A constant or array item that is not MM/dd ends the whole calculation here, leaving
            // any value stored by an earlier run.
            Timber.e(e)
        }
    }

    // Get druid info
    fun getDruid(mDruidIndex: Int): Druid {

        // Returned even when a lookup fails, so callers may get fields that were never set.
        val mData = Druid()

        try {
            val mImageList = mContext.resources.getStringArray(R.array.druid_image_list)
            val mTitleList = mContext.resources.getStringArray(R.array.druid_title_list)
            val mDruidKeys = mContext.resources.getStringArray(R.array.druid_key_list)

            // A missing asset gives null, replaced by an empty object; getString("item") then
            // throws JSONException and the empty Druid is returned.
            val mDataJSONObject = JSONObject(loadJSONFromAssetDruid() ?: "{}")

            // The "item" value is read as text and parsed again, so it may be a nested object or a
            // string holding JSON.
            val itemObject = JSONObject(mDataJSONObject.getString("item"))

            // mDruidIndex picks the same position in the key, image and title arrays; an index
            // outside them throws an exception the JSONException handler does not catch.
            val mDruidText = itemObject.getString(mDruidKeys[mDruidIndex])
            val mDruidImageFullPath = mContext.getExternalFilesDir(null)!!.path + "/" +
                    mContext.getString(R.string.pref_path_profile_image) + "/druid/" + mImageList[mDruidIndex]


            mData.text = mDruidText
            mData.fileName = mDruidImageFullPath
            mData.title = mTitleList[mDruidIndex]

        } catch (e: JSONException) {
            Timber.e(e)
        }

        return mData
    }

    private fun loadJSONFromAssetDruid(): String? {
        var json: String? = null
        try {
            val inputStream = mContext.assets.open("druid_en.json")
            // Takes available() as the asset length and fills the buffer with one read, then
            // decodes with the platform default charset.
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charset.defaultCharset())
        } catch (ex: IOException) {
            ex.printStackTrace()
            // Null tells the caller the asset could not be opened or read.
            return null
        }

        return json
    }

    // Get numerology info
    fun getNumerology(mNumerology: Int): Numerology {

        val mData = Numerology()

        try {
            val mDataJSONObject = JSONObject(loadJSONFromAssetNumerology() ?: "{}")

            val itemObject = JSONObject(mDataJSONObject.getString("item"))

            // Keys run numerology_1 to numerology_9 for the values calculateNumerology stores,
            // while the title and image arrays are zero-based, hence the minus one.
            val mNumerologyText = itemObject.getString("numerology_$mNumerology")
            val mNumerologyList = mContext.resources.getStringArray(R.array.numerology_title_list)
            val mNumerologyImageList = mContext.resources.getStringArray(R.array.numerology_image_list)
            val mImageFullPath = mContext.getExternalFilesDir(null)!!.path + "/" +
                    mContext.getString(R.string.pref_path_profile_image) + "/numerology/" + mNumerologyImageList[mNumerology - 1]


            mData.text = mNumerologyText
            mData.fileName = mImageFullPath
            mData.title = mNumerologyList[mNumerology - 1]

        } catch (e: JSONException) {
            Timber.e(e)
        }

        return mData
    }

    private fun loadJSONFromAssetNumerology(): String? {
        var json: String? = null
        try {
            val inputStream = mContext.assets.open("numerology_en.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charset.defaultCharset())
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

        return json
    }

    // Get chinese info
    fun getChinese(mChineseIndex: Int): Chinese {

        val mData = Chinese()

        try {
            val mImageList = mContext.resources.getStringArray(R.array.chinese_image_list)
            val mTitleList = mContext.resources.getStringArray(R.array.chinese_title_list)
            // Same scheme as getDruid: the index from calculateChinese selects the JSON key, image
            // name and title at one position.
            val mChineseKeys = mContext.resources.getStringArray(R.array.chinese_keys)

            val mDataJSONObject = JSONObject(loadJSONFromAssetChinese() ?: "{}")

            val itemObject = JSONObject(mDataJSONObject.getString("item"))

            val mChineseText = itemObject.getString(mChineseKeys[mChineseIndex])
            val mChineseImageFullPath = mContext.getExternalFilesDir(null)!!.path + "/" +
                    mContext.getString(R.string.pref_path_profile_image) + "/chinese/" + mImageList[mChineseIndex]


            mData.text = mChineseText
            mData.fileName = mChineseImageFullPath
            mData.title = mTitleList[mChineseIndex]

        } catch (e: JSONException) {
            Timber.e(e)
        }

        return mData
    }

    private fun loadJSONFromAssetChinese(): String? {
        var json: String? = null
        try {
            // Read the same way as the other assets; null on any read error makes getChinese
            // return an empty Chinese.
            val inputStream = mContext.assets.open("chinese_en.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charset.defaultCharset())
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

        return json
    }


    // Set listener
    fun setBirthdayChooseListener(mListener: BirthdayChooseListener?) {
        // Replaces any earlier listener; passing null stops notifications.
        this.mListener = mListener
    }

    // Show birthday choose dialog
    fun showChooseBirthdayDialog(mSharedPreferences: SharedPreferences) {

        // The mSharedPreferences parameter shadows the field and is the store the OK handler
        // writes to.
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(mContext)

        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.start_profile_brithday, null) as LinearLayout
        alertDialog.setView(layout)

        alertDialog.setTitle(mContext.getString(R.string.choose_birthday_title))

        val numberPickerDay = layout.findViewById<CustomNumberPicker>(R.id.numberPickerDay)
        val numberPickerMonth = layout.findViewById<CustomNumberPicker>(R.id.numberPickerMonth)
        val numberPickerYear = layout.findViewById<CustomNumberPicker>(R.id.numberPickerYear)


        // Month title set
        val monthList = mContext.resources.getStringArray(R.array.profile_months)
        // Picker values run from 0 to the last index of profile_months and are later used as
        // zero-based Calendar months.
        numberPickerMonth.minValue = 0
        numberPickerMonth.maxValue = monthList.size - 1
        numberPickerMonth.displayedValues = monthList
        numberPickerMonth.value = 0

        // Day set
        numberPickerDay.minValue = 1
        // Every month offers 31 days; a day past the month's end is rolled into the next month by
        // the lenient Calendar in the calculations.
        numberPickerDay.maxValue = 31

        // Year set
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // Years run from 1900 to the current year, starting 25 years back.
        numberPickerYear.minValue = 1900
        numberPickerYear.maxValue = year
        numberPickerYear.value = year - 25

        val themeApp = ThemeApp(mContext)
        val colorId = themeApp.colorPrimaryDark

        alertDialog.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }

        alertDialog.setPositiveButton(R.string.ok) { dialog, _ ->
            val day = numberPickerDay.value
            // One-based month for numerology only; the Chinese and druid calculations and the
            // returned date take the zero-based picker value.
            val month = numberPickerMonth.value + 1
            val yearPicker = numberPickerYear.value

            // A new instance on the passed preferences stores the results; only this instance's
            // mListener is told.
            val profileHoroscope = FullProfileHoroscope(mContext, mSharedPreferences)

            // Calculate numerology
            profileHoroscope.calculateNumerology(day, month, yearPicker)

            // Calculate chinese
            profileHoroscope.calculateChinese(day, numberPickerMonth.value, yearPicker)

            // Calculate druid
            profileHoroscope.calculateDruid(day, numberPickerMonth.value)


            // Built from the current time with only the date fields set; e.g. day 5, picker month
            // 2, year 1990 gives 03/05/1990, whose numerology is 9.
            val selectedDate = Calendar.getInstance()
            selectedDate.set(Calendar.DAY_OF_MONTH, day)
            selectedDate.set(Calendar.MONTH, numberPickerMonth.value)
            selectedDate.set(Calendar.YEAR, yearPicker)

            val mResultDate = Date(selectedDate.timeInMillis)

            val resultDate = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(mResultDate)

            // Runs after all three values were handed to apply(), so the listener can already read
            // them through the get methods.
            mListener?.onBirthdayChooseSuccess(resultDate)

            dialog.dismiss()
        }

        val dialog = alertDialog.create()
        dialog.show()
    }

    /**
     * Implemented by whatever is passed to setBirthdayChooseListener; called once per OK press,
     * never on cancel.
     */
    interface BirthdayChooseListener {
        fun onBirthdayChooseSuccess(mDate: String)
    }

    companion object {

        /**
         * Tag for the Log.d traces of the chosen dates.
         */
        private const val TAG = "myLogs"
    }
}
