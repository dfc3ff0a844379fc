package mobi.zentenix.horoscope.horoscope

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase

import com.google.firebase.storage.FirebaseStorage

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import mobi.zentenix.horoscope.util.DBHelper

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * The free daily, weekly and monthly horoscopes: loads them into HoroscopTable,
 * HoroscopWeeklyTable and HoroscopMonthlyTable (columns sign, phrase, dateHoroscop, category, mood)
 * and reads them back.
 *
 * Content: one file per day in the Storage bucket, `gs://storage-bucket.example/horoscope_<yyyy-MM-dd>.txt`
 * (today's date), UTF-8 JSON, at most 1 MiB:
 * ```
 * {"horoscop":[{"sign":"Aries","date":"2024-05-01","category":"general","type":"daily","phrase":"...","mood":3}, ...]}
 * ```
 * - sign: an entry of R.array.signs_title_array ("Aries" .. "Pisces");
 * - category: "general", "money" or "love" (the R.string.pref_category_* values);
 * - type: "daily" (default when absent), "weekly" or "monthly", choosing the table;
 * - date: yyyy-MM-dd; daily rows are read by exact date (yesterday, today and tomorrow tabs),
 *   weekly and monthly rows by their latest date not after today (e.g. the week's Monday, the
 *   month's first day);
 * - mood: optional integer, 0 when absent.
 * A day's file should carry the daily rows of yesterday, today and tomorrow plus the current week
 * and month. For each table the file has rows for, rows of the dates it carries are replaced and
 * rows older than its oldest date are dropped (daily rows of yesterday are always kept).
 */
class Horoscope(private val context: Context) {

    private var listener: HoroscopeStateListener? = null

    fun setHoroscopeStateListener(listener: HoroscopeStateListener?) {
        this.listener = listener
    }

    /**
     * Makes sure today's free horoscope is in the database:
     * - today's daily rows exist for all 12 signs -> onHoroscopeAlreadyLoaded;
     * - otherwise offline -> onHoroscopeAlreadyLoaded if some rows for today exist, else
     *   onInternetConnectionFailed;
     * - otherwise today's file is downloaded and inserted in one transaction with
     *   onHoroscopeProcessLoad(1..100), then onHoroscopeAlreadyLoaded. A failed download or a
     *   broken file ends like the offline case.
     * The download callbacks arrive on the main thread. sp is not needed; the callers pass it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun checkHoroscope(isNetworkAvailable: Boolean, db: SQLiteDatabase, sp: SharedPreferences) {
        val today = formatDate(Calendar.getInstance())
        val signsToday = countSignsForDate(db, today)
        if (signsToday >= SIGN_COUNT) {
            listener?.onHoroscopeAlreadyLoaded()
            return
        }
        if (!isNetworkAvailable) {
            reportWithoutDownload(signsToday > 0)
            return
        }
        val fileName = "$FILE_PREFIX$today$FILE_SUFFIX"
        FirebaseStorage.getInstance(BUCKET).reference.child(fileName).getBytes(MAX_BYTES)
            .addOnSuccessListener { bytes ->
                val isSaved = try {
                    saveHoroscopes(db, String(bytes, Charsets.UTF_8), today)
                    true
                } catch (e: JSONException) {
                    Timber.e(e, "broken horoscope file %s", fileName)
                    false
                } catch (e: RuntimeException) {
                    Timber.e(e, "cannot store horoscope file %s", fileName)
                    false
                }
                if (isSaved) {
                    listener?.onHoroscopeAlreadyLoaded()
                } else {
                    reportWithoutDownload(countSignsForDate(db, today) > 0)
                }
            }
            .addOnFailureListener { e ->
                Timber.w(e, "horoscope download failed: %s", fileName)
                reportWithoutDownload(countSignsForDate(db, today) > 0)
            }
    }

    /** Phrases of the daily horoscope for sign, date (yyyy-MM-dd) and category; "" when none. */
    fun getHoroscope(sign: String?, date: String?, category: String?): String {
        if (sign == null || date == null || category == null) return ""
        return readPhrases(TABLE_DAILY, sign, date, category)
    }

    /** Phrases of the current weekly horoscope for sign and category; "" when none. */
    fun getHoroscopeWeekly(sign: String?, category: String?): String {
        if (sign == null || category == null) return ""
        val date = getHoroscopeDate(sign, category, TABLE_WEEKLY)
        return if (date.isEmpty()) "" else readPhrases(TABLE_WEEKLY, sign, date, category)
    }

    /** Phrases of the current monthly horoscope for sign and category; "" when none. */
    fun getHoroscopeMonthly(sign: String?, category: String?): String {
        if (sign == null || category == null) return ""
        val date = getHoroscopeDate(sign, category, TABLE_MONTHLY)
        return if (date.isEmpty()) "" else readPhrases(TABLE_MONTHLY, sign, date, category)
    }

    /**
     * The yyyy-MM-dd date of the current horoscope in table (HoroscopTable, HoroscopWeeklyTable
     * or HoroscopMonthlyTable): the latest date not after today, else the earliest later one; ""
     * when the table has none for sign and category or the table name is another.
     */
    fun getHoroscopeDate(sign: String?, category: String?, table: String?): String {
        if (sign == null || category == null || table !in TABLES) return ""
        val db = DBHelper.getInstance(context).readableDatabase
        val today = formatDate(Calendar.getInstance())
        val where = "sign = ? AND category = ?"
        return queryString(db, "SELECT MAX(dateHoroscop) FROM $table WHERE $where AND dateHoroscop <= ?",
            arrayOf(sign, category, today))
            ?: queryString(db, "SELECT MIN(dateHoroscop) FROM $table WHERE $where", arrayOf(sign, category))
            ?: ""
    }

    private fun reportWithoutDownload(hasRowsForToday: Boolean) {
        if (hasRowsForToday) {
            listener?.onHoroscopeAlreadyLoaded()
        } else {
            listener?.onInternetConnectionFailed()
        }
    }

    private fun countSignsForDate(db: SQLiteDatabase, date: String): Int {
        db.rawQuery("SELECT COUNT(DISTINCT sign) FROM $TABLE_DAILY WHERE dateHoroscop = ?", arrayOf(date))
            .use { cursor -> return if (cursor.moveToFirst()) cursor.getInt(0) else 0 }
    }

    private fun queryString(db: SQLiteDatabase, sql: String, args: Array<String>): String? {
        db.rawQuery(sql, args).use { cursor ->
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
        }
    }

    private fun readPhrases(table: String, sign: String, date: String, category: String): String {
        val db = DBHelper.getInstance(context).readableDatabase
        val phrases = ArrayList<String>()
        db.rawQuery("SELECT phrase FROM $table WHERE sign = ? AND dateHoroscop = ? AND category = ? ORDER BY _id",
            arrayOf(sign, date, category)).use { cursor ->
            while (cursor.moveToNext()) {
                val phrase = cursor.getString(0)?.trim()
                if (!phrase.isNullOrEmpty()) phrases.add(phrase)
            }
        }
        return phrases.joinToString("\n\n")
    }

    /** Parses the whole file first, then replaces the rows in one transaction. */
    @Throws(JSONException::class)
    private fun saveHoroscopes(db: SQLiteDatabase, json: String, today: String) {
        val items = JSONObject(json).getJSONArray("horoscop")
        val rows = ArrayList<Pair<String, ContentValues>>(items.length())
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val table = when (item.optString("type", "daily").lowercase(Locale.ENGLISH)) {
                "weekly" -> TABLE_WEEKLY
                "monthly" -> TABLE_MONTHLY
                else -> TABLE_DAILY
            }
            val values = ContentValues()
            values.put("sign", item.getString("sign"))
            values.put("phrase", item.getString("phrase"))
            values.put("dateHoroscop", item.getString("date"))
            values.put("category", item.getString("category"))
            values.put("mood", item.optInt("mood", 0))
            rows.add(table to values)
        }

        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }.let { formatDate(it) }
        db.beginTransaction()
        try {
            for (table in TABLES) {
                val dates = rows.filter { it.first == table }.map { it.second.getAsString("dateHoroscop") }.toSet()
                if (dates.isEmpty()) continue
                for (date in dates) {
                    db.delete(table, "dateHoroscop = ?", arrayOf(date))
                }
                var oldest = dates.minOrNull()!!
                if (table == TABLE_DAILY && yesterday < oldest) oldest = yesterday
                db.delete(table, "dateHoroscop < ?", arrayOf(oldest))
            }
            rows.forEachIndexed { index, (table, values) ->
                db.insert(table, null, values)
                listener?.onHoroscopeProcessLoad(100 * (index + 1) / rows.size)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        Timber.d("horoscope rows stored: %d (today %s)", rows.size, today)
    }

    private fun formatDate(calendar: Calendar): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.time)

    /** Implemented by PreloaderActivity (progress bar, next screen) and the load-horoscope receiver. */
    interface HoroscopeStateListener {
        fun onHoroscopeProcessLoad(progress: Int)

        fun onHoroscopeAlreadyLoaded()

        fun onInternetConnectionFailed()
    }

    companion object {
        /** The bucket PremiumHoroscope loads from too. */
        private const val BUCKET = "gs://storage-bucket.example/"
        private const val FILE_PREFIX = "horoscope_"
        private const val FILE_SUFFIX = ".txt"
        private const val MAX_BYTES = 1024L * 1024L
        private const val SIGN_COUNT = 12

        private const val TABLE_DAILY = "HoroscopTable"
        private const val TABLE_WEEKLY = "HoroscopWeeklyTable"
        private const val TABLE_MONTHLY = "HoroscopMonthlyTable"
        private val TABLES = listOf(TABLE_DAILY, TABLE_WEEKLY, TABLE_MONTHLY)
    }
}
