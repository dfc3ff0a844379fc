/*
 * Keeps premium horoscope phrases in the local SQLite table HoroscopPremiumTable and refills it
 * from a daily JSON file in Firebase Storage. checkHoroscope measures the cached date range and
 * row count. preHoroscopeParseJson then decides whether to wipe the table and download.
 * HoroscopeParseJson downloads the file, parses it and inserts all rows in one transaction.
 * Progress and outcome go to an optional HoroscopeStateListener. A companion flag shared by all
 * instances blocks a second download while one is pending, and getHoroscope reads the stored
 * phrases back as one text.
 */
package mobi.zentenix.horoscope.model

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.util.Log

import com.google.firebase.storage.FirebaseStorage

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import mobi.zentenix.horoscope.horoscope.DateHoroscope
import mobi.zentenix.horoscope.util.DBHelper

import org.json.JSONObject

import timber.log.Timber

/**
 * mTypeLoad only sets the Firebase retry limits in HoroscopeParseJson: ten minutes for
 * LOAD_TYPE_BACKGROUND, ten seconds for LOAD_TYPE_ON_START. Any other value leaves the storage
 * instance's limits unchanged.
 */
class PremiumHoroscope(private val mContext: Context, private val mTypeLoad: String) {
    /**
     * Optional; every callback checks it for null first, so an unset or null listener silences all
     * reporting.
     */
    private var mListener: HoroscopeStateListener? = null
    private val LOG_TAG = "myLogs"

    fun setHoroscopeStateListener(mListener: HoroscopeStateListener?) {
        this.mListener = mListener
    }

    /**
     * Joins every row matching all three keys by exact text equality, in cursor order, with a
     * blank line after each phrase, then trims the result. No matching row yields an empty string.
     */
    fun getHoroscope(mSign: String, mDate: String, mCategory: String): String {
        var todayHoroscope = ""
        val dbHelper = DBHelper.getInstance(mContext)
        val db = dbHelper.writableDatabase
        // полуичть запрос
        val c = db.rawQuery("SELECT * FROM HoroscopPremiumTable WHERE sign = ? AND dateHoroscop = ? AND category = ?", arrayOf(mSign, mDate, mCategory))
        // ставим позицию курсора на первую строку выборки
        // если в выборке нет строк, вернется false
        if (c.moveToFirst()) {
            do {
                todayHoroscope += c.getString(c
                        .getColumnIndexOrThrow("phrase")) + "\n\n"
            } while (c.moveToNext())
        }
        c.close()
        // обрезаем символы <= ' ' с обоих концов
        var st = 0
        var en = todayHoroscope.length - 1
        var chEnd = false
        while (st <= en) {
            val index = if (chEnd) en else st
            val condition = todayHoroscope[index] <= ' '

            if (!chEnd) {
                if (condition)
                    st++
                else
                    chEnd = true
            } else {
                if (condition)
                    en--
                else
                    break
            }
        }
        return todayHoroscope.subSequence(st, en + 1).toString()
    }

    /**
     * SQLiteDatabase.insert reports a rejected row by returning -1 rather than throwing, so such a
     * row is skipped and never reaches the catch in HoroscopeParseJson.
     */
    private fun addPhraseToDatabase(mSQLiteDatabase: SQLiteDatabase, mSign: String, mPhrase: String, mDate: String, mCategory: String) {
        val cv = ContentValues()
        cv.put("sign", mSign)
        cv.put("phrase", mPhrase)
        cv.put("dateHoroscop", mDate)
        cv.put("category", mCategory)
        mSQLiteDatabase.insert("HoroscopPremiumTable", null, cv)
    }

    fun checkHoroscope(mSQLiteDatabase: SQLiteDatabase, mSharedPreferences: SharedPreferences) {
        // MIN and MAX compare dateHoroscop as text, which matches date order only while dates are
        // stored zero-padded as yyyy-MM-dd, the pattern parsed here.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val horoscope = DateHoroscope()
        // получаем данные из бд в виде курсора
        var cursor = mSQLiteDatabase.rawQuery("SELECT MIN(dateHoroscop) FROM HoroscopPremiumTable", null)
        var date: Date
        // An aggregate query returns exactly one row even on an empty table, so the loop runs
        // once. There the value is NULL, and the catch branches log the failed parse and leave
        // minDateDB as DateHoroscope set it.
        if (cursor.count != 0) {
            // ставим позицию курсора на первую строку выборки
            // если в выборке нет строк, вернется false

            if (cursor.moveToFirst()) {
                do {
                    val minDateDB = cursor.getString(0)
                    try {
                        date = dateFormat.parse(minDateDB)
                        horoscope.minDateDB = date
                    } catch (e: ParseException) {
                        Timber.e(e)
                    } catch (er: NullPointerException) {
                        Timber.e(er)
                    }

                } while (cursor.moveToNext())
            }
        }
        cursor.close()
        cursor = mSQLiteDatabase.rawQuery("SELECT MAX(dateHoroscop) FROM HoroscopPremiumTable", null)
        if (cursor.count != 0) {
            // ставим позицию курсора на первую строку выборки
            // если в выборке нет строк, вернется false
            if (cursor.moveToFirst()) {
                do {
                    val maxDateDB = cursor.getString(0)
                    try {
                        date = dateFormat.parse(maxDateDB)
                        horoscope.maxDateDB = date
                    } catch (e: ParseException) {
                        Timber.e(e)
                    } catch (er: NullPointerException) {
                        Timber.e(er)
                    }

                } while (cursor.moveToNext())
            }
        }
        cursor.close()
        cursor = mSQLiteDatabase.rawQuery("SELECT * FROM HoroscopPremiumTable", null)
        val count = cursor.count
        cursor.close()
        // Fewer than 72 rows counts as an incomplete cache. Clearing maxDateDB sends
        // preHoroscopeParseJson into its first branch, which wipes the table and downloads again.
        if (count < 72) {
            horoscope.maxDateDB = null
        }
        preHoroscopeParseJson(mSQLiteDatabase, horoscope, mSharedPreferences)
    }

    /**
     * Checks in order: a missing latest date, an earliest date after today, or a latest date
     * before today each delete every row and start a download when online. Otherwise the listener
     * hears onHoroscopeAlreadyLoaded. For example, a latest stored day of yesterday makes
     * maxDateDB.before(today) true and the table is reloaded. If the latest day is today or later
     * and the earliest is not after today, nothing is loaded.
     */
    private fun preHoroscopeParseJson(mSQLiteDatabase: SQLiteDatabase, mDateHoroscope: DateHoroscope, mSharedPreferences: SharedPreferences) {
        val maxDateDB = mDateHoroscope.maxDateDB
        val minDateDB = mDateHoroscope.minDateDB
        var today: Date?
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        // Formatting and then parsing the current time drops the time of day, so today is midnight
        // and is neither before nor after a stored date for the same day.
        val formattedDate = dateFormat.format(calendar.time)
        try {
            today = dateFormat.parse(formattedDate)

        } catch (e: ParseException) {
            Timber.e(e)
            today = null
        }

        if (maxDateDB == null) {
            // The table is emptied before the network check, so offline it stays empty and the
            // next checkHoroscope call sees 0 rows and lands here again.
            mSQLiteDatabase.delete("HoroscopPremiumTable", null, null)
            if (!isNetworkAvailable) {
                if (mListener != null) {
                    mListener!!.onInternetConnectionFailed()
                }
            } else if (isNetworkAvailable) {
                HoroscopeParseJson(mSharedPreferences, mSQLiteDatabase)
            }
        } else if (minDateDB != null && minDateDB.after(today)) {
            mSQLiteDatabase.delete("HoroscopPremiumTable", null, null)
            if (!isNetworkAvailable) {
                if (mListener != null) {
                    mListener!!.onInternetConnectionFailed()
                }
            } else if (isNetworkAvailable) {
                HoroscopeParseJson(mSharedPreferences, mSQLiteDatabase)
            }
        } else if (maxDateDB.before(today)) {
            mSQLiteDatabase.delete("HoroscopPremiumTable", null, null)
            if (!isNetworkAvailable) {
                if (mListener != null) {
                    mListener!!.onInternetConnectionFailed()
                }
            } else if (isNetworkAvailable) {
                HoroscopeParseJson(mSharedPreferences, mSQLiteDatabase)
            }
        } else {
            if (mListener != null) {
                mListener!!.onHoroscopeAlreadyLoaded()
            }
        }
    }

    /**
     * Runs at most one download at a time across all instances. FLAG_LOAD_HOROSCOPE is cleared
     * here and set again only in the success or failure listener, and a call made meanwhile
     * returns with no callback. The file name carries today's date, so each day reads its own
     * file.
     */
    private fun HoroscopeParseJson(mSharedPreferences: SharedPreferences, mSQLiteDatabase: SQLiteDatabase) {
        if (FLAG_LOAD_HOROSCOPE) {
            FLAG_LOAD_HOROSCOPE = false
            if (mListener != null) {
                mListener!!.onHoroscopeStartingLoad()
            }
            val calendar = Calendar.getInstance()
            val formattedDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.time)
            val gsPath = "gs://storage-bucket.example/"
            val urlPhraseFile = gsPath + "horoscope_premium_" + formattedDate + ".txt"
            val storage = FirebaseStorage.getInstance(gsPath)

            if (mTypeLoad == LOAD_TYPE_BACKGROUND) {
                storage.maxDownloadRetryTimeMillis = (10 * 60 * 1000).toLong()//10 min
                storage.maxOperationRetryTimeMillis = (10 * 60 * 1000).toLong()//10 min
            } else if (mTypeLoad == LOAD_TYPE_ON_START) {
                storage.maxDownloadRetryTimeMillis = (10 * 1000).toLong()//10 sec
                storage.maxOperationRetryTimeMillis = (10 * 1000).toLong()//10 sec
            }

            val httpsReference = storage.getReferenceFromUrl(
                    urlPhraseFile
            )
            val ONE_MEGABYTE = 1048576
            // getBytes fails if the file exceeds 1048576 bytes (1 MiB). That failure, like a
            // missing file or a network error, goes to addOnFailureListener.
            httpsReference.getBytes(ONE_MEGABYTE.toLong())
                    .addOnSuccessListener { bytes ->
                        val data = String(bytes)
                        Log.d(LOG_TAG, "Data: " + data)
                        try {
                            val main = JSONObject(data)
                            // Expects a top-level object whose horoscop array holds objects with
                            // phrase, sign, date and category strings. A missing key throws
                            // JSONException, which the catch below handles.
                            val horoscopJson = main.getJSONArray("horoscop")
                            // One transaction for the whole batch, so a failure part way commits
                            // none of it.
                            mSQLiteDatabase.beginTransaction()
                            var i = 0
                            val size = horoscopJson.length()
                            while (i < size) {
                                val phrase = horoscopJson.getJSONObject(i)
                                val previousPhraseBuffer = phrase.getString("phrase")
                                // Turns escaped quotes back into plain ones, dropping the
                                // backslash before an apostrophe or a double quote.
                                val phraseReplace1 = previousPhraseBuffer.replace("\\'", "'")
                                val phraseReplace2 = phraseReplace1.replace("\\\"", "\"")
                                val sign = phrase.getString("sign")
                                val date = phrase.getString("date")
                                val category = phrase.getString("category")
                                addPhraseToDatabase(mSQLiteDatabase, sign, phraseReplace2, date, category)
                                if (mListener != null) {
                                    // Integer percentage from the zero-based index. With 200
                                    // entries, i = 0 gives 0 and i = 199 gives 99, so 100 is never
                                    // sent; completion comes as onHoroscopeAlreadyLoaded.
                                    mListener!!.onHoroscopeProcessLoad(100 * i / horoscopJson.length())
                                }
                                i++
                            }
                            mSQLiteDatabase.setTransactionSuccessful()
                            mSQLiteDatabase.endTransaction()
                            if (mListener != null) {
                                mListener!!.onHoroscopeAlreadyLoaded()
                            }
                        } catch (e: Exception) {
                            // A parse or insert error is logged and reported to the listener as
                            // an exception. An open transaction is ended uncommitted.
                            Log.d(LOG_TAG, e.toString())
                            if (mSQLiteDatabase.inTransaction()) mSQLiteDatabase.endTransaction()
                            if (mListener != null) {
                                mListener!!.onHoroscopeException()
                            }
                        }

                        // Reached after both the committed and the failed path, so a later call
                        // can start a new download either way.
                        FLAG_LOAD_HOROSCOPE = true
                    }
                    .addOnFailureListener {
                        FLAG_LOAD_HOROSCOPE = true
                        if (mListener != null) {
                            mListener!!.onHoroscopeException()
                        }
                    }
        }
    }

    /**
     * Read afresh on each access. A network that is still connecting counts as available, so the
     * download may still fail and end in onHoroscopeException.
     */
    private val isNetworkAvailable: Boolean
        get() {
            val cm = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnectedOrConnecting
        }

    /**
     * Expected order: StartingLoad, ProcessLoad repeatedly, then AlreadyLoaded; Exception on
     * download or parse failure, InternetConnectionFailed when offline.
     */
    interface HoroscopeStateListener {
        fun onHoroscopeStartingLoad()

        fun onHoroscopeProcessLoad(mProgress: Int)

        fun onHoroscopeAlreadyLoaded()

        fun onHoroscopeException()

        /**
         * Sent only from preHoroscopeParseJson, after the table has already been emptied.
         */
        fun onInternetConnectionFailed()
    }

    companion object {
        const val LOAD_TYPE_ON_START = "load_type_on_start"
        const val LOAD_TYPE_BACKGROUND = "load_type_background"
        /**
         * Lives in the companion, so one flag guards downloads for every PremiumHoroscope in the
         * process.
         */
        private var FLAG_LOAD_HOROSCOPE = true
    }
}
