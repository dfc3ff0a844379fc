/*
 * Stores horoscope texts, fortune cookies, friends and sign-compatibility data in one local SQLite
 * database and exposes read and write helpers for them. A fresh install goes through onCreate,
 * which builds every table and seeds the cookie and compatibility rows from CSV files in the app
 * assets. An existing install goes through onUpgrade, which picks one migration branch by its
 * (old, new) version pair and then makes sure the weekly, cookie and monthly tables exist. Runtime
 * callers normally share the one instance from getInstance and reach the database through
 * getWritableDatabase. Fortune cookies move in a cycle: one enabled cookie is drawn for a date
 * into the schedule table and disabled, and when none are left enabled all are enabled again.
 */
package mobi.zentenix.horoscope;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

import mobi.zentenix.horoscope.horoscope.Friend;
import mobi.zentenix.horoscope.model.Compatibility;
import mobi.zentenix.horoscope.model.FortuneCookie;

import timber.log.Timber;

public class DBHelper extends SQLiteOpenHelper {
    private final String LOG_TAG = "myLogs";//для логов

    //TABLE naming
    public static final String TABLE_NAME_HOROSCOPE = "HoroscopTable";
    /**
     * Table names are pasted straight into SQL strings and into the sqlite_master lookup in
     * isTableExists. Renaming one here without a matching migration leaves existing databases
     * holding the old name, so isTableExists would report the table missing and the create helpers
     * would try to build it again.
     */
    public static final String TABLE_NAME_HOROSCOPE_PREMIUM = "HoroscopPremiumTable";
    public static final String TABLE_NAME_HOROSCOPE_WEEKLY = "HoroscopWeeklyTable";
    public static final String TABLE_NAME_HOROSCOPE_MONTHLY = "HoroscopMonthlyTable";
    public static final String TABLE_NAME_FORTUNE_COOKIES = "FortuneCookiesTable";
    public static final String TABLE_NAME_FORTUNE_COOKIES_SCHEDULE = "FortuneCookiesScheduleTable";
    public static final String TABLE_NAME_FRIENDS = "FriendsTable";
    public static final String TABLE_NAME_COMPATIB = "CompatibilityTable";

    /**
     * Column names for the daily table. addHoroscopeWeeklyTable and addHoroscopeMonthlyTable also
     * build their tables from these same constants, so changing one here changes the columns of
     * all three tables.
     */
    public static final String FIELD_HOROSCOPE_ID = "_id";
    public static final String FIELD_HOROSCOPE_SIGN = "sign";
    public static final String FIELD_HOROSCOPE_MOOD = "mood";
    public static final String FIELD_HOROSCOPE_PHRASE = "phrase";
    public static final String FIELD_HOROSCOPE_DATE = "dateHoroscop";
    public static final String FIELD_HOROSCOPE_CATEGORY = "category";

    /**
     * The premium table has the same columns as the daily one except mood, which
     * addHoroscopePremiumTable never creates.
     */
    public static final String FIELD_HOROSCOPE_PREMIUM_ID = "_id";
    public static final String FIELD_HOROSCOPE_PREMIUM_SIGN = "sign";
    public static final String FIELD_HOROSCOPE_PREMIUM_PHRASE = "phrase";
    public static final String FIELD_HOROSCOPE_PREMIUM_DATE = "dateHoroscop";
    public static final String FIELD_HOROSCOPE_PREMIUM_CATEGORY = "category";

    /**
     * These strings equal the FIELD_HOROSCOPE_* ones. The weekly table is created with the
     * FIELD_HOROSCOPE_* constants, so queries that use these names only work while the two sets
     * stay equal.
     */
    public static final String FIELD_HOROSCOPE_WEEKLY_ID = "_id";
    public static final String FIELD_HOROSCOPE_WEEKLY_SIGN = "sign";
    public static final String FIELD_HOROSCOPE_WEEKLY_MOOD = "mood";
    public static final String FIELD_HOROSCOPE_WEEKLY_PHRASE = "phrase";
    public static final String FIELD_HOROSCOPE_WEEKLY_DATE = "dateHoroscop";
    public static final String FIELD_HOROSCOPE_WEEKLY_CATEGORY = "category";

    /**
     * enabled holds 1 while a cookie can still be drawn by
     * generateRandomFortuneCookiesForSpecificDate, and 0 after it has been drawn in the current
     * cycle.
     */
    public static final String FIELD_FORTUNE_COOKIES_ID = "_id";
    public static final String FIELD_FORTUNE_COOKIES_DESCRIPTION = "description";
    public static final String FIELD_FORTUNE_COOKIES_ENABLED = "enabled";

    /**
     * Each schedule row links one cookie id to a date string, with is_read at 0 until
     * getFortuneCookiesForSpecificDate marks it. addCookiesTables creates the id column with
     * FIELD_FORTUNE_COOKIES_ID. That string equals this one, which is why queries using this
     * constant find the column.
     */
    public static final String FIELD_FORTUNE_COOKIES_SCHEDULE_ID = "_id";
    public static final String FIELD_FORTUNE_COOKIES_SCHEDULE_ID_FORTUNE_COOKIES = "id_fortune_cookies";
    public static final String FIELD_FORTUNE_COOKIES_SCHEDULE_IS_READ = "is_read";
    public static final String FIELD_FORTUNE_COOKIES_SCHEDULE_DATE = "date_cookie";

    /**
     * is_visible is 1 for shown friends and 0 for friends hidden by hideFriend, and only rows with
     * 1 come back from getFriendsList.
     */
    public static final String FIELD_FRIENDS_ID = "_id";
    public static final String FIELD_FRIENDS_NAME = "name";
    public static final String FIELD_FRIENDS_SIGN_ID = "sign_id";
    public static final String FIELD_FRIENDS_IMAGE_URL = "image_url";
    public static final String FIELD_FRIENDS_IMAGE_ID = "image_id";
    public static final String FIELD_FRIENDS_IS_VISIBLE = "is_visible";

    /**
     * The path column is part of the table built by addFriendsTable. Databases upgraded from
     * versions 4 and 5 get it through ALTER TABLE instead, so it sits after is_visible there, but
     * every query reads it by name.
     */
    public static final String FIELD_FRIENDS_IMAGE_PATH = "image_path";

    /**
     * One row per ordered pair of signs. Each of the seven aspects has a text column and an
     * integer percent column, filled from the compatibility CSV asset.
     */
    public static final String FIELD_COMPATIB_ID = "_id";
    public static final String FIELD_COMPATIB_SIGN1 = "sign1";
    public static final String FIELD_COMPATIB_SIGN2 = "sign2";
    public static final String FIELD_COMPATIB_SEXUAL_TEXT = "sexual_text";
    public static final String FIELD_COMPATIB_SEXUAL_PERCENT = "sexual_percent";
    public static final String FIELD_COMPATIB_TRUST_TEXT = "trust_text";
    public static final String FIELD_COMPATIB_TRUST_PERCENT = "trust_percent";
    public static final String FIELD_COMPATIB_COMMUNICATION_TEXT = "communication_text";
    public static final String FIELD_COMPATIB_COMMUNICATION_PERCENT = "communication_percent";
    public static final String FIELD_COMPATIB_EMOTIONS_TEXT = "emotions_text";
    public static final String FIELD_COMPATIB_EMOTIONS_PERCENT = "emotions_percent";
    public static final String FIELD_COMPATIB_VALUES_TEXT = "values_text";
    public static final String FIELD_COMPATIB_VALUES_PERCENT = "values_percent";
    public static final String FIELD_COMPATIB_SHARED_TEXT = "shared_text";
    public static final String FIELD_COMPATIB_SHARED_PERCENT = "shared_percent";
    public static final String FIELD_COMPATIB_SUMMARY_TEXT = "summary_text";
    public static final String FIELD_COMPATIB_SUMMARY_PERCENT = "summary_percent";


    /**
     * Shared instance created lazily by getInstance and kept for the life of the process.
     */
    private static DBHelper sInstance;

    private static final String DATABASE_NAME = "HoroscopDB";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldversion. For example, a database at 9 opened with 14 matches no pair branch in onUpgrade,
     * so only the steps after the chain run for it.
     */
    private static final int DATABASE_VERSION  =  14;

    /**
     * Needed only to open the CSV assets in parseCompatibility and addCookiesText during creation
     * or upgrade.
     */
    private Context context;

    /**
     * Calling this directly bypasses the shared instance and keeps whatever context is passed,
     * whereas getInstance always stores the application context.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = context;
    }

    /**
     * synchronized so that two threads arriving while sInstance is null cannot each build their
     * own helper.
     */
    public static synchronized DBHelper getInstance(Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new DBHelper(context.getApplicationContext());
        }
        // The context argument is ignored on every call after the first, so the first caller's
        // application context is the one kept.
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The daily table is created only here. No branch of onUpgrade creates it, so every
        // upgrade path assumes it has existed since version 1.
        db.execSQL("create table " + DBHelper.TABLE_NAME_HOROSCOPE + " ("
                + DBHelper.FIELD_HOROSCOPE_ID + " integer primary key autoincrement,"
                + DBHelper.FIELD_HOROSCOPE_SIGN + " text,"
                + DBHelper.FIELD_HOROSCOPE_PHRASE + " text,"
                + DBHelper.FIELD_HOROSCOPE_DATE + " date,"
                + DBHelper.FIELD_HOROSCOPE_CATEGORY + " text,"
                + DBHelper.FIELD_HOROSCOPE_MOOD
                + " integer" + ");");

        // The order matters. Each table must exist before the step that fills it, so
        // addCookiesTables comes before addCookiesText and addCompatibilityTable comes before
        // parseCompatibility, because those two insert into the tables just made.
        addHoroscopePremiumTable(db);
        addCookiesTables(db);
        addCookiesText(db);
        addFriendsTable(db);
        addCompatibilityTable(db);
        // parseCompatibility opens its own transaction, which nests inside the one
        // SQLiteOpenHelper already holds for onCreate, so its rows are committed only when
        // onCreate finishes.
        parseCompatibility(db);
        addHoroscopeWeeklyTable(db);
        addHoroscopeMonthlyTable(db);
    }

    /**
     * Each branch matches one exact (oldversion, newversion) pair, the branches to 11 also every
     * later version, and at most one of them runs. Whichever branch ran, the steps after the chain
     * always run. They create the weekly table, the cookie tables with their text, and the monthly
     * table, each only when it is missing.
     * SQLiteOpenHelper runs this method inside one transaction, so an exception that leaves it
     * rolls the whole upgrade back and the stored version stays unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        // A version-1 database has only the daily table, so every branch starting at 1 begins by
        // adding the premium table.
        if (oldversion == 1 && newversion == 2) {
            addHoroscopePremiumTable(db);
        }
        else if (oldversion == 1 && newversion == 3) {
            addHoroscopePremiumTable(db);
        }
        else if (oldversion == 2 && newversion == 3) {
            // Rewrites the localized category values in the daily table to the English keys
            // general, money and love. Each update changes only rows whose category equals the
            // given word exactly, so running the rewrite a second time finds no rows and changes
            // nothing.
            ContentValues cvGeneral = new ContentValues();
            cvGeneral.put("category", "general");
            db.update(TABLE_NAME_HOROSCOPE, cvGeneral, "category=?", new String[]{"Общий"});
            ContentValues cvFinances = new ContentValues();
            cvFinances.put("category", "money");
            db.update(TABLE_NAME_HOROSCOPE, cvFinances, "category=?", new String[]{"Финансовый"});
            ContentValues cvLove = new ContentValues();
            cvLove.put("category", "love");
            db.update(TABLE_NAME_HOROSCOPE, cvLove, "category=?", new String[]{"Любовный"});
        }
        else if (oldversion == 1 && newversion == 4) {
            addHoroscopePremiumTable(db);
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 1 && newversion == 5) {
            addHoroscopePremiumTable(db);
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 1 && newversion == 6) {
            addHoroscopePremiumTable(db);
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 1 && newversion == 8) {
            addHoroscopePremiumTable(db);
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 1 && newversion == 9) {
            addHoroscopePremiumTable(db);
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 1 && newversion == 10) {
            addHoroscopePremiumTable(db);
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 1 && newversion >= 11) {
            addHoroscopePremiumTable(db);
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }









        else if (oldversion == 2 && newversion == 4) {
            // Versions 2 and later already have the premium table from the 1-to-2 step, so the
            // branches from 2 repeat the category rewrite and then create the remaining tables
            // without it.
            ContentValues cvGeneral = new ContentValues();
            cvGeneral.put("category", "general");
            db.update(TABLE_NAME_HOROSCOPE, cvGeneral, "category=?", new String[]{"Общий"});
            ContentValues cvFinances = new ContentValues();
            cvFinances.put("category", "money");
            db.update(TABLE_NAME_HOROSCOPE, cvFinances, "category=?", new String[]{"Финансовый"});
            ContentValues cvLove = new ContentValues();
            cvLove.put("category", "love");
            db.update(TABLE_NAME_HOROSCOPE, cvLove, "category=?", new String[]{"Любовный"});

            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 2 && newversion == 5) {
            ContentValues cvGeneral = new ContentValues();
            cvGeneral.put("category", "general");
            db.update(TABLE_NAME_HOROSCOPE, cvGeneral, "category=?", new String[]{"Общий"});
            ContentValues cvFinances = new ContentValues();
            cvFinances.put("category", "money");
            db.update(TABLE_NAME_HOROSCOPE, cvFinances, "category=?", new String[]{"Финансовый"});
            ContentValues cvLove = new ContentValues();
            cvLove.put("category", "love");
            db.update(TABLE_NAME_HOROSCOPE, cvLove, "category=?", new String[]{"Любовный"});
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 2 && newversion == 6) {
            ContentValues cvGeneral = new ContentValues();
            cvGeneral.put("category", "general");
            db.update(TABLE_NAME_HOROSCOPE, cvGeneral, "category=?", new String[]{"Общий"});
            ContentValues cvFinances = new ContentValues();
            cvFinances.put("category", "money");
            db.update(TABLE_NAME_HOROSCOPE, cvFinances, "category=?", new String[]{"Финансовый"});
            ContentValues cvLove = new ContentValues();
            cvLove.put("category", "love");
            db.update(TABLE_NAME_HOROSCOPE, cvLove, "category=?", new String[]{"Любовный"});
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 2 && newversion == 8) {
            ContentValues cvGeneral = new ContentValues();
            cvGeneral.put("category", "general");
            db.update(TABLE_NAME_HOROSCOPE, cvGeneral, "category=?", new String[]{"Общий"});
            ContentValues cvFinances = new ContentValues();
            cvFinances.put("category", "money");
            db.update(TABLE_NAME_HOROSCOPE, cvFinances, "category=?", new String[]{"Финансовый"});
            ContentValues cvLove = new ContentValues();
            cvLove.put("category", "love");
            db.update(TABLE_NAME_HOROSCOPE, cvLove, "category=?", new String[]{"Любовный"});
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 2 && newversion == 9) {
            ContentValues cvGeneral = new ContentValues();
            cvGeneral.put("category", "general");
            db.update(TABLE_NAME_HOROSCOPE, cvGeneral, "category=?", new String[]{"Общий"});
            ContentValues cvFinances = new ContentValues();
            cvFinances.put("category", "money");
            db.update(TABLE_NAME_HOROSCOPE, cvFinances, "category=?", new String[]{"Финансовый"});
            ContentValues cvLove = new ContentValues();
            cvLove.put("category", "love");
            db.update(TABLE_NAME_HOROSCOPE, cvLove, "category=?", new String[]{"Любовный"});
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 2 && newversion == 10) {
            ContentValues cvGeneral = new ContentValues();
            cvGeneral.put("category", "general");
            db.update(TABLE_NAME_HOROSCOPE, cvGeneral, "category=?", new String[]{"Общий"});
            ContentValues cvFinances = new ContentValues();
            cvFinances.put("category", "money");
            db.update(TABLE_NAME_HOROSCOPE, cvFinances, "category=?", new String[]{"Финансовый"});
            ContentValues cvLove = new ContentValues();
            cvLove.put("category", "love");
            db.update(TABLE_NAME_HOROSCOPE, cvLove, "category=?", new String[]{"Любовный"});
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 2 && newversion >= 11) {
            ContentValues cvGeneral = new ContentValues();
            cvGeneral.put("category", "general");
            db.update(TABLE_NAME_HOROSCOPE, cvGeneral, "category=?", new String[]{"Общий"});
            ContentValues cvFinances = new ContentValues();
            cvFinances.put("category", "money");
            db.update(TABLE_NAME_HOROSCOPE, cvFinances, "category=?", new String[]{"Финансовый"});
            ContentValues cvLove = new ContentValues();
            cvLove.put("category", "love");
            db.update(TABLE_NAME_HOROSCOPE, cvLove, "category=?", new String[]{"Любовный"});
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }








        else if (oldversion == 3 && newversion == 4) {
            // A version-3 database already has the daily and premium tables with English
            // categories, so only the newer tables are created.
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 3 && newversion == 5) {
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 3 && newversion == 6) {
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 3 && newversion == 8) {
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 3 && newversion == 9) {
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }else if (oldversion == 3 && newversion == 10) {
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }else if (oldversion == 3 && newversion >= 11) {
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }




        else if (oldversion == 4 && newversion == 5) {
            // The cookie tables are created only if FortuneCookiesTable is missing. Both tables
            // are then emptied and refilled from the asset. Because the ids are AUTOINCREMENT,
            // SQLite does not reuse the deleted ids, so the refilled cookies get ids above the old
            // ones.
            addCookiesTableIfNotExists(db);
            // The schedule is emptied together with the cookies so that no schedule row still
            // points at a cookie id that was just deleted.
            db.delete(DBHelper.TABLE_NAME_FORTUNE_COOKIES, null, null);
            db.delete(DBHelper.TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, null, null);
            addCookiesText(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 4 && newversion == 6) {
            addCookiesTableIfNotExists(db);
            db.delete(DBHelper.TABLE_NAME_FORTUNE_COOKIES, null, null);
            db.delete(DBHelper.TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, null, null);
            addCookiesText(db);
            // ALTER TABLE ADD COLUMN throws if image_path already exists. Nothing here catches
            // that, so per the note above the method it rolls back the whole upgrade, and this
            // line requires a friends table that does not yet have the column.
            db.execSQL("ALTER TABLE " + DBHelper.TABLE_NAME_FRIENDS + " ADD COLUMN " + DBHelper.FIELD_FRIENDS_IMAGE_PATH + " text");
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 4 && newversion == 8) {
            addCookiesTableIfNotExists(db);
            db.delete(DBHelper.TABLE_NAME_FORTUNE_COOKIES, null, null);
            db.delete(DBHelper.TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, null, null);
            addCookiesText(db);
            db.execSQL("ALTER TABLE " + DBHelper.TABLE_NAME_FRIENDS + " ADD COLUMN " + DBHelper.FIELD_FRIENDS_IMAGE_PATH + " text");
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 4 && newversion == 9) {
            addCookiesTableIfNotExists(db);
            db.delete(DBHelper.TABLE_NAME_FORTUNE_COOKIES, null, null);
            db.delete(DBHelper.TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, null, null);
            addCookiesText(db);
            db.execSQL("ALTER TABLE " + DBHelper.TABLE_NAME_FRIENDS + " ADD COLUMN " + DBHelper.FIELD_FRIENDS_IMAGE_PATH + " text");
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 4 && newversion == 10) {
            addCookiesTableIfNotExists(db);
            db.delete(DBHelper.TABLE_NAME_FORTUNE_COOKIES, null, null);
            db.delete(DBHelper.TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, null, null);
            addCookiesText(db);
            db.execSQL("ALTER TABLE " + DBHelper.TABLE_NAME_FRIENDS + " ADD COLUMN " + DBHelper.FIELD_FRIENDS_IMAGE_PATH + " text");
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 4 && newversion >= 11) {
            addCookiesTableIfNotExists(db);
            db.delete(DBHelper.TABLE_NAME_FORTUNE_COOKIES, null, null);
            db.delete(DBHelper.TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, null, null);
            addCookiesText(db);
            db.execSQL("ALTER TABLE " + DBHelper.TABLE_NAME_FRIENDS + " ADD COLUMN " + DBHelper.FIELD_FRIENDS_IMAGE_PATH + " text");
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }



        else if (oldversion == 5 && newversion == 6) {
            // Version-5 databases lack the image path column, so every branch from 5 adds it
            // first, with the same requirement that it is not already present.
            db.execSQL("ALTER TABLE " + DBHelper.TABLE_NAME_FRIENDS + " ADD COLUMN " + DBHelper.FIELD_FRIENDS_IMAGE_PATH + " text");
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
            // Does nothing when the cookie table is already there, so existing cookie rows and
            // schedule entries from version 5 are kept rather than reloaded.
            addCookiesTableAndTextIfNotExists(db);
        }
        else if (oldversion == 5 && newversion == 8) {
            db.execSQL("ALTER TABLE " + DBHelper.TABLE_NAME_FRIENDS + " ADD COLUMN " + DBHelper.FIELD_FRIENDS_IMAGE_PATH + " text");
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
            addCookiesTableAndTextIfNotExists(db);
        }
        else if (oldversion == 5 && newversion == 9) {
            db.execSQL("ALTER TABLE " + DBHelper.TABLE_NAME_FRIENDS + " ADD COLUMN " + DBHelper.FIELD_FRIENDS_IMAGE_PATH + " text");
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
            addCookiesTableAndTextIfNotExists(db);
        }
        else if (oldversion == 5 && newversion == 10) {
            db.execSQL("ALTER TABLE " + DBHelper.TABLE_NAME_FRIENDS + " ADD COLUMN " + DBHelper.FIELD_FRIENDS_IMAGE_PATH + " text");
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
            addCookiesTableAndTextIfNotExists(db);
        }
        else if (oldversion == 5 && newversion >= 11) {
            db.execSQL("ALTER TABLE " + DBHelper.TABLE_NAME_FRIENDS + " ADD COLUMN " + DBHelper.FIELD_FRIENDS_IMAGE_PATH + " text");
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
            addCookiesTableAndTextIfNotExists(db);
        }











        else if (oldversion == 6 && newversion == 7) {
            // Reloads the cookie text without an existence check. Both cookie tables must already
            // exist, because delete on a missing table throws and the whole upgrade rolls back.
            db.delete(DBHelper.TABLE_NAME_FORTUNE_COOKIES, null, null);
            db.delete(DBHelper.TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, null, null);
            addCookiesText(db);
            addHoroscopeWeeklyTable(db);
        }
        else if (oldversion == 6 && newversion == 8 || (oldversion == 7 && newversion == 8)) {
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);

            addCookiesTableAndTextIfNotExists(db);
        }
        else if (oldversion == 6 && newversion == 9 || (oldversion == 7 && newversion == 9)) {
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);

            addCookiesTableAndTextIfNotExists(db);
        }
        else if (oldversion == 6 && newversion == 10 || (oldversion == 7 && newversion == 10)) {
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);

            addCookiesTableAndTextIfNotExists(db);
        }
        else if (oldversion == 6 && newversion >= 11 || (oldversion == 7 && newversion >= 11)) {
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);

            addCookiesTableAndTextIfNotExists(db);
        }










        else if (oldversion == 8 && newversion == 9) {
            // A version-8 database needs only the weekly table and the cookie tables, and both
            // steps skip or swallow the work when the table is already there.
            addHoroscopeWeeklyTable(db);

            addCookiesTableAndTextIfNotExists(db);
        }
        else if (oldversion == 8 && newversion == 10) {
            addHoroscopeWeeklyTable(db);

            addCookiesTableAndTextIfNotExists(db);
        }
        else if (oldversion == 8 && newversion >= 11) {
            addHoroscopeWeeklyTable(db);

            addCookiesTableAndTextIfNotExists(db);
        }









        // Runs after whichever branch ran, or none. This is how pairs not listed above still get a
        // weekly table. The catch covers an SQLiteException from the sqlite_master lookup itself.
        try {
            if (!isTableExists(db, DBHelper.TABLE_NAME_HOROSCOPE_WEEKLY)) {
                addHoroscopeWeeklyTable(db);
            }
        } catch (SQLiteException e) {
            Timber.e(e);
        }

        // After a branch has built the cookie tables this call finds them and does nothing, so
        // cookie text is never loaded twice in one upgrade.
        addCookiesTableAndTextIfNotExists(db);


        try {
            // Apart from onCreate, this is the only place the monthly table is created, so every
            // upgrade that reaches the current version passes through here to get it.
            if (!isTableExists(db, DBHelper.TABLE_NAME_HOROSCOPE_MONTHLY)) {
                addHoroscopeMonthlyTable(db);
            }
        } catch (SQLiteException e) {
            Timber.e(e);
        }
    }

    /**
     * Only FortuneCookiesTable is checked, yet addCookiesTables creates both cookie tables. Any
     * exception from either create is logged and swallowed, so the upgrade goes on.
     */
    private void addCookiesTableIfNotExists(SQLiteDatabase db){
        if (!isTableExists(db, DBHelper.TABLE_NAME_FORTUNE_COOKIES)) {
            try{
                addCookiesTables(db);
            }catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Cookie text is inserted only in the same step that just created the tables. A database that
     * already has the cookie table keeps its rows, and calling this repeatedly never duplicates
     * them.
     */
    private void addCookiesTableAndTextIfNotExists(SQLiteDatabase db){
        if (!isTableExists(db, DBHelper.TABLE_NAME_FORTUNE_COOKIES)) {
            try{
                addCookiesTables(db);
                addCookiesText(db);
            }catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Looks the name up in sqlite_master and returns true when any row has that tbl_name. The name
     * is joined into a quoted literal, so callers here pass only the table-name constants. The
     * finally closes the cursor when the query or getCount throws before the explicit close runs.
     */
    private boolean isTableExists(SQLiteDatabase db, String tableName) {
        Cursor c = null;
        try {
            c = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.close();
                    return true;
                }
                c.close();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * A plain CREATE TABLE throws when the table already exists, and nothing in this method
     * catches it, so a caller must run it only on a database without the compatibility table.
     */
    private void addCompatibilityTable(SQLiteDatabase db) {
        db.execSQL("create table " + DBHelper.TABLE_NAME_COMPATIB + " ("
                + DBHelper.FIELD_COMPATIB_ID + " integer primary key autoincrement,"
                + DBHelper.FIELD_COMPATIB_SIGN1 + " text,"
                + DBHelper.FIELD_COMPATIB_SIGN2 + " text,"
                + DBHelper.FIELD_COMPATIB_SEXUAL_TEXT + " text,"
                + DBHelper.FIELD_COMPATIB_SEXUAL_PERCENT + " integer,"
                + DBHelper.FIELD_COMPATIB_TRUST_TEXT + " text,"
                + DBHelper.FIELD_COMPATIB_TRUST_PERCENT + " integer,"
                + DBHelper.FIELD_COMPATIB_COMMUNICATION_TEXT + " text,"
                + DBHelper.FIELD_COMPATIB_COMMUNICATION_PERCENT + " integer,"
                + DBHelper.FIELD_COMPATIB_EMOTIONS_TEXT + " text,"
                + DBHelper.FIELD_COMPATIB_EMOTIONS_PERCENT + " integer,"
                + DBHelper.FIELD_COMPATIB_VALUES_TEXT + " text,"
                + DBHelper.FIELD_COMPATIB_VALUES_PERCENT + " integer,"
                + DBHelper.FIELD_COMPATIB_SHARED_TEXT + " text,"
                + DBHelper.FIELD_COMPATIB_SHARED_PERCENT + " integer,"
                + DBHelper.FIELD_COMPATIB_SUMMARY_TEXT + " text,"
                + DBHelper.FIELD_COMPATIB_SUMMARY_PERCENT + " integer"
                + ");");
    }

    /**
     * Includes image_path, so onCreate databases never need the ALTER TABLE that the upgrades from
     * 4 and 5 run.
     */
    private void addFriendsTable(SQLiteDatabase db) {
        db.execSQL("create table " + DBHelper.TABLE_NAME_FRIENDS + " ("
                + DBHelper.FIELD_FRIENDS_ID + " integer primary key autoincrement,"
                + DBHelper.FIELD_FRIENDS_NAME + " text,"
                + DBHelper.FIELD_FRIENDS_SIGN_ID + " integer,"
                + DBHelper.FIELD_FRIENDS_IMAGE_URL + " text,"
                + DBHelper.FIELD_FRIENDS_IMAGE_ID + " integer,"
                + DBHelper.FIELD_FRIENDS_IMAGE_PATH + " text,"
                + DBHelper.FIELD_FRIENDS_IS_VISIBLE
                + " integer" + ");");
    }

    /**
     * Same columns as the daily table. Exceptions are logged and swallowed, so calling this when
     * the weekly table exists only logs and does not abort the upgrade.
     */
    private void addHoroscopeWeeklyTable(SQLiteDatabase db) {
        try {
            db.execSQL("create table " + DBHelper.TABLE_NAME_HOROSCOPE_WEEKLY + " ("
                    + DBHelper.FIELD_HOROSCOPE_ID + " integer primary key autoincrement,"
                    + DBHelper.FIELD_HOROSCOPE_SIGN + " text,"
                    + DBHelper.FIELD_HOROSCOPE_PHRASE + " text,"
                    + DBHelper.FIELD_HOROSCOPE_DATE + " date,"
                    + DBHelper.FIELD_HOROSCOPE_CATEGORY + " text,"
                    + DBHelper.FIELD_HOROSCOPE_MOOD
                    + " integer" + ");");
        }catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Same shape as the weekly table, with the same rule: a failed create is logged and not
     * rethrown.
     */
    private void addHoroscopeMonthlyTable(SQLiteDatabase db) {
        try {
            db.execSQL("create table " + DBHelper.TABLE_NAME_HOROSCOPE_MONTHLY + " ("
                    + DBHelper.FIELD_HOROSCOPE_ID + " integer primary key autoincrement,"
                    + DBHelper.FIELD_HOROSCOPE_SIGN + " text,"
                    + DBHelper.FIELD_HOROSCOPE_PHRASE + " text,"
                    + DBHelper.FIELD_HOROSCOPE_DATE + " date,"
                    + DBHelper.FIELD_HOROSCOPE_CATEGORY + " text,"
                    + DBHelper.FIELD_HOROSCOPE_MOOD
                    + " integer" + ");");
        }catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * No mood column, matching the premium field constants. Like the other plain creates, it
     * throws if the table exists.
     */
    private void addHoroscopePremiumTable(SQLiteDatabase db) {
        db.execSQL("create table " + DBHelper.TABLE_NAME_HOROSCOPE_PREMIUM + " ("
                + DBHelper.FIELD_HOROSCOPE_PREMIUM_ID + " integer primary key autoincrement,"
                + DBHelper.FIELD_HOROSCOPE_PREMIUM_SIGN + " text,"
                + DBHelper.FIELD_HOROSCOPE_PREMIUM_PHRASE + " text,"
                + DBHelper.FIELD_HOROSCOPE_PREMIUM_DATE + " date,"
                + DBHelper.FIELD_HOROSCOPE_PREMIUM_CATEGORY
                + " text" +");");
    }

    /**
     * Creates the cookie table and the schedule table together. The schedule date is plain text
     * and lookups compare it with =, so callers must pass the date in exactly the same format when
     * writing and when reading.
     */
    private void addCookiesTables(SQLiteDatabase db) {
        db.execSQL("create table " + DBHelper.TABLE_NAME_FORTUNE_COOKIES + " ("
                + DBHelper.FIELD_FORTUNE_COOKIES_ID + " integer primary key autoincrement,"
                + DBHelper.FIELD_FORTUNE_COOKIES_DESCRIPTION + " text,"
                + DBHelper.FIELD_FORTUNE_COOKIES_ENABLED
                + " integer" + ");");

        db.execSQL("create table " + DBHelper.TABLE_NAME_FORTUNE_COOKIES_SCHEDULE + " ("
                + DBHelper.FIELD_FORTUNE_COOKIES_ID + " integer primary key autoincrement,"
                + DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_ID_FORTUNE_COOKIES + " integer,"
                + DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_IS_READ + " integer,"
                + DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_DATE
                + " text" + ");");
    }

    /**
     * Reads compatibility_en.csv line by line. Each line needs at least 16 fields separated by |:
     * text and percent fields that alternate after the two signs, with double quotes stripped from
     * text fields. Only IOException is caught here. A short line throws
     * ArrayIndexOutOfBoundsException and a non-numeric percent throws NumberFormatException, and
     * both reach the caller.
     */
    private void parseCompatibility(SQLiteDatabase db) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("compatibility_en.csv")));
            // One transaction around all inserts, so the whole file is committed as a unit. It
            // nests inside the creation or upgrade transaction.
            db.beginTransaction();

            String line;
            while ((line = reader.readLine()) != null) {
                // split takes a regular expression, and an unquoted | is an alternation of two
                // empty patterns that would split between every character. Pattern.quote makes it
                // a literal bar. For example, a|b|80 becomes the parts a, b and 80.
                String[] parts = line.split(Pattern.quote("|"));
                String sign1 = parts[0].replace("\"", "");
                String sign2 = parts[1].replace("\"", "");
                String sexual_text = parts[2].replace("\"", "");
                // parseInt does not trim, so a percent field written as " 80" or with a trailing
                // space throws NumberFormatException.
                int sexual_percent = Integer.parseInt(parts[3]);
                String trust_text = parts[4].replace("\"", "");
                int trust_percent = Integer.parseInt(parts[5]);
                String communication_text = parts[6].replace("\"", "");
                int communication_percent = Integer.parseInt(parts[7]);
                String emotions_text = parts[8].replace("\"", "");
                int emotions_percent = Integer.parseInt(parts[9]);
                String values_text = parts[10].replace("\"", "");
                int values_percent = Integer.parseInt(parts[11]);
                String shared_text = parts[12].replace("\"", "");
                int shared_percent = Integer.parseInt(parts[13]);
                String summary_text = parts[14].replace("\"", "");
                int summary_percent = Integer.parseInt(parts[15]);

                Compatibility compatibility = new Compatibility();
                compatibility.setSign1(sign1);
                compatibility.setSign2(sign2);
                compatibility.setSexualText(sexual_text);
                compatibility.setSexualPercent(sexual_percent);
                compatibility.setTrustText(trust_text);
                compatibility.setTrustPercent(trust_percent);
                compatibility.setCommunicationText(communication_text);
                compatibility.setCommunicationPercent(communication_percent);
                compatibility.setEmotionsText(emotions_text);
                compatibility.setEmotionsPercent(emotions_percent);
                compatibility.setValuesText(values_text);
                compatibility.setValuesPercent(values_percent);
                compatibility.setSharedText(shared_text);
                compatibility.setSharedPercent(shared_percent);
                compatibility.setSummaryText(summary_text);
                compatibility.setSummaryPercent(summary_percent);

                addCompatibilityPhrase(db, compatibility);
            }

            // setTransactionSuccessful must come before endTransaction, or the inserts are rolled
            // back when the transaction ends.
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Takes the database as a parameter so that parseCompatibility can call it during onCreate and
     * onUpgrade. Calling getWritableDatabase from inside those callbacks throws for a recursive
     * open. The value insert returns is not checked.
     */
    public void addCompatibilityPhrase(SQLiteDatabase db, Compatibility compatibility) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBHelper.FIELD_COMPATIB_SIGN1, compatibility.getSign1());
        contentValues.put(DBHelper.FIELD_COMPATIB_SIGN2, compatibility.getSign2());
        contentValues.put(DBHelper.FIELD_COMPATIB_SEXUAL_TEXT, compatibility.getSexualText());
        contentValues.put(DBHelper.FIELD_COMPATIB_SEXUAL_PERCENT, compatibility.getSexualPercent());
        contentValues.put(DBHelper.FIELD_COMPATIB_TRUST_TEXT, compatibility.getTrustText());
        contentValues.put(DBHelper.FIELD_COMPATIB_TRUST_PERCENT, compatibility.getTrustPercent());
        contentValues.put(DBHelper.FIELD_COMPATIB_COMMUNICATION_TEXT, compatibility.getCommunicationText());
        contentValues.put(DBHelper.FIELD_COMPATIB_COMMUNICATION_PERCENT, compatibility.getCommunicationPercent());

        contentValues.put(DBHelper.FIELD_COMPATIB_EMOTIONS_TEXT, compatibility.getEmotionsText());
        contentValues.put(DBHelper.FIELD_COMPATIB_EMOTIONS_PERCENT, compatibility.getEmotionsPercent());
        contentValues.put(DBHelper.FIELD_COMPATIB_VALUES_TEXT, compatibility.getValuesText());
        contentValues.put(DBHelper.FIELD_COMPATIB_VALUES_PERCENT, compatibility.getValuesPercent());
        contentValues.put(DBHelper.FIELD_COMPATIB_SHARED_TEXT, compatibility.getSharedText());
        contentValues.put(DBHelper.FIELD_COMPATIB_SHARED_PERCENT, compatibility.getSharedPercent());
        contentValues.put(DBHelper.FIELD_COMPATIB_SUMMARY_TEXT, compatibility.getSummaryText());
        contentValues.put(DBHelper.FIELD_COMPATIB_SUMMARY_PERCENT, compatibility.getSummaryPercent());

        db.insert(DBHelper.TABLE_NAME_COMPATIB, null, contentValues);
    }

    /**
     * Counts rows by running SELECT * and reading the cursor's row count, and returns 0 when the
     * weekly table does not exist. getWritableDatabase may run onCreate or onUpgrade on the first
     * call in a process.
     */
    public int getCountWeeklyPhrases(){
        int count = 0;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;

        if (isTableExists(db, DBHelper.TABLE_NAME_HOROSCOPE_WEEKLY)) {
            try {
                String selectQuery = "SELECT * FROM " + DBHelper.TABLE_NAME_HOROSCOPE_WEEKLY;
                cursor = db.rawQuery(selectQuery, null);

                count = cursor.getCount();

                cursor.close();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return count;
    }

    /**
     * Same as the weekly count, but for the monthly table, and also 0 when that table is missing.
     */
    public int getCountMonthlyPhrases(){
        int count = 0;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;

        if (isTableExists(db, DBHelper.TABLE_NAME_HOROSCOPE_MONTHLY)) {
            try {
                String selectQuery = "SELECT * FROM " + DBHelper.TABLE_NAME_HOROSCOPE_MONTHLY;
                cursor = db.rawQuery(selectQuery, null);

                count = cursor.getCount();

                cursor.close();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return count;
    }

    /**
     * Draws one random enabled cookie, stores it in the schedule for the given date with is_read
     * 0, and disables it. If that leaves no enabled cookie, all cookies are enabled again. For
     * example, with 3 cookies the third draw sets the last one to 0, the check finds 0 enabled
     * rows, and all 3 return to 1, so each cookie is drawn once per cycle. The method does nothing
     * when the table is missing or no row is enabled.
     */
    public void generateRandomFortuneCookiesForSpecificDate(String dataString){
        FortuneCookie fortuneCookie = new FortuneCookie();

        SQLiteDatabase db = getWritableDatabase();
        if (isTableExists(db, DBHelper.TABLE_NAME_FORTUNE_COOKIES)) {
            Cursor cursor = null;
            try {
                String selectQuery = "SELECT * FROM " + DBHelper.TABLE_NAME_FORTUNE_COOKIES +
                        " WHERE " + DBHelper.FIELD_FORTUNE_COOKIES_ENABLED + "=1" +
                        " ORDER BY RANDOM()" +
                        " LIMIT 1";

                // ORDER BY RANDOM() LIMIT 1 shuffles only the enabled rows and keeps the first, so
                // a disabled cookie is never drawn.
                cursor = getWritableDatabase().rawQuery(selectQuery, null);

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int idFortuneCookie = cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_FORTUNE_COOKIES_ID));
                    String description = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_FORTUNE_COOKIES_DESCRIPTION));

                    fortuneCookie.setId(idFortuneCookie);
                    fortuneCookie.setDescription(description);

                    ContentValues contentValuesFortuneCookiesSchedule = new ContentValues();
                    contentValuesFortuneCookiesSchedule.put(DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_ID_FORTUNE_COOKIES, idFortuneCookie);
                    contentValuesFortuneCookiesSchedule.put(DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_DATE, dataString);
                    contentValuesFortuneCookiesSchedule.put(DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_IS_READ, 0);

                    // A second call for the same date adds another schedule row rather than
                    // replacing the first. getFortuneCookiesForSpecificDate then reads the row
                    // with the highest id.
                    getWritableDatabase().insert(DBHelper.TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, null, contentValuesFortuneCookiesSchedule);

                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DBHelper.FIELD_FORTUNE_COOKIES_ENABLED, 0);

                    getWritableDatabase().update(DBHelper.TABLE_NAME_FORTUNE_COOKIES, contentValues, DBHelper.FIELD_FORTUNE_COOKIES_ID + "=?",
                            new String[]{String.valueOf(idFortuneCookie)});

                    String selectQueryCheckUndetectedFortuneCookie = "SELECT * FROM " + DBHelper.TABLE_NAME_FORTUNE_COOKIES +
                            " WHERE " + DBHelper.FIELD_FORTUNE_COOKIES_ENABLED + "=1";

                    // Counts the cookies still enabled after the one just drawn was disabled, so
                    // the reset below fires exactly when the last enabled cookie has been used.
                    Cursor cursorCheckUndetectedFortuneCookie = getWritableDatabase().rawQuery(selectQueryCheckUndetectedFortuneCookie, null);

                    // all cookies used up: enable them all again
                    if (cursorCheckUndetectedFortuneCookie.getCount() == 0) {
                        ContentValues contentValuesCheckUndetectedFortuneCookie = new ContentValues();
                        contentValuesCheckUndetectedFortuneCookie.put(DBHelper.FIELD_FORTUNE_COOKIES_ENABLED, 1);

                        try {
                            // Sets every disabled cookie back to 1. A failure here is swallowed,
                            // which leaves all cookies disabled and makes the next draw find
                            // nothing.
                            getWritableDatabase().update(DBHelper.TABLE_NAME_FORTUNE_COOKIES, contentValuesCheckUndetectedFortuneCookie, DBHelper.FIELD_FORTUNE_COOKIES_ENABLED + "=?",
                                    new String[]{String.valueOf(0)});
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                    cursorCheckUndetectedFortuneCookie.close();
                }
                cursor.close();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns the cookie from the newest schedule row for the date, and marks that row read when
     * isNeedRead is true. If nothing is found it returns a FortuneCookie whose setters were never
     * called.
     */
    public FortuneCookie getFortuneCookiesForSpecificDate(String dataString, boolean isNeedRead){
        FortuneCookie fortuneCookie = new FortuneCookie();

        Cursor cursor = null;
        String[] columnsSchedule = {
                "MAX(" + DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_ID + ")"
        };
        try {
            cursor = getWritableDatabase().query(DBHelper.TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, columnsSchedule,
                    DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_DATE + "=?",
                    new String[]{dataString},
                    null, null, null);

            // A MAX query always yields exactly one row, even when no schedule row has this date;
            // MAX is then NULL. The follow-up lookup also requires the date, and no row has that
            // date, so it matches nothing and the cookie stays empty.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                //The maximum value is the only column, so index 0 is used.
                int id = cursor.getInt(0);

                Cursor cursorGroup = null;
                String[] columnsScheduleGroup = {
                        DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_ID,
                        DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_ID_FORTUNE_COOKIES,
                        DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_IS_READ,
                        DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_DATE
                };

                // Fetches the full schedule row for the highest id found above. Repeating the date
                // condition keeps the result tied to the requested day whatever id was read from a
                // NULL MAX.
                cursorGroup = getWritableDatabase().query(DBHelper.TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, columnsScheduleGroup,
                        DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_ID + "=?" +
                                " AND " + DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_DATE + "=?",
                        new String[]{String.valueOf(id), dataString},
                        null, null, null);

                if (cursorGroup.getCount() > 0) {
                    cursorGroup.moveToFirst();
                    int idOneMax = cursorGroup.getInt(cursorGroup.getColumnIndex(DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_ID));
                    int idFortuneCookie = cursorGroup.getInt(cursorGroup.getColumnIndex(DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_ID_FORTUNE_COOKIES));

                    Cursor cursorReceivedCookie = null;
                    String[] columnsReceivedCookie = {
                            DBHelper.FIELD_FORTUNE_COOKIES_ID,
                            DBHelper.FIELD_FORTUNE_COOKIES_DESCRIPTION
                    };

                    // Looks up the cookie text by the id stored in the schedule. If that cookie
                    // row is gone, the description stays unset but the schedule row can still be
                    // marked read below.
                    cursorReceivedCookie = getWritableDatabase().query(DBHelper.TABLE_NAME_FORTUNE_COOKIES, columnsReceivedCookie,
                            DBHelper.FIELD_FORTUNE_COOKIES_ID + "=?",
                            new String[]{String.valueOf(idFortuneCookie)},
                            null, null, null);

                    if (cursorReceivedCookie.getCount() > 0) {
                        cursorReceivedCookie.moveToFirst();
                        int idCookie = cursorReceivedCookie.getInt(cursorReceivedCookie.getColumnIndex(DBHelper.FIELD_FORTUNE_COOKIES_ID));
                        String description = cursorReceivedCookie.getString(cursorReceivedCookie.getColumnIndex(DBHelper.FIELD_FORTUNE_COOKIES_DESCRIPTION));

                        fortuneCookie.setId(idCookie);
                        fortuneCookie.setDescription(description);
                    }
                    cursorReceivedCookie.close();

                    // Only the newest row for the date is marked read. Older rows for the same
                    // date keep is_read 0.
                    if (isNeedRead) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_IS_READ, 1);

                        getWritableDatabase().update(DBHelper.TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, contentValues, DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_ID + "=?",
                                new String[]{String.valueOf(idOneMax)});
                    }
                }
                cursorGroup.close();
            }
            cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fortuneCookie;
    }

    /**
     * True when at least one schedule row carries this exact date string, read or not. A missing
     * schedule table gives false rather than a query error.
     */
    public boolean isFortuneCookieGeneratedForSpecificDate(String dataString){
        Cursor cursor = null;
        String[] columnsSchedule = {
                DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_ID,
                DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_ID_FORTUNE_COOKIES,
                DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_IS_READ,
                DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_DATE
        };
        try {
            if (isTableExists(getWritableDatabase(), DBHelper.TABLE_NAME_FORTUNE_COOKIES_SCHEDULE)) {
                cursor = getWritableDatabase().query(DBHelper.TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, columnsSchedule,
                        DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_DATE + "=?",
                        new String[]{dataString},
                        null, null, null);

                if (cursor.getCount() > 0) {
                    cursor.close();
                    return true;
                }
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * True when any schedule row for the date still has is_read 0, including older rows that
     * getFortuneCookiesForSpecificDate never marks. Unlike the method above, there is no table
     * check, so a missing schedule table makes the query throw.
     */
    public boolean isFortuneCookieAvailableAsUnreadForSpecificDate(String dataString){
        Cursor cursor = null;
        String[] columnsSchedule = {
                DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_ID,
                DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_ID_FORTUNE_COOKIES,
                DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_IS_READ,
                DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_DATE
        };
        try {
            cursor = getWritableDatabase().query(DBHelper.TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, columnsSchedule,
                    DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_DATE + "=?" + " AND " +
                            DBHelper.FIELD_FORTUNE_COOKIES_SCHEDULE_IS_READ + "=?",
                    new String[]{dataString, String.valueOf(0)},
                    null, null, null);

            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Each line of fortune_cookies.csv needs at least two fields split on ;: the text first, then
     * the enabled flag. For example, "Good luck";1 inserts the description Good luck with enabled
     * 1. Text containing a ; is cut at that point, and a flag with spaces around it fails
     * parseInt.
     */
    private void addCookiesText(SQLiteDatabase db) {
        InputStream is = null;
        try {
            try {
                is = context.getAssets().open("fortune_cookies.csv");

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.split(";");
                    String description = parts[0].replace("\"", "").trim();//очистить от кавычек и убрать пробелы в начале и коне строки
                    int enabled = Integer.parseInt(parts[1]);

                    // Each insert gets its own transaction, which nests inside the creation or
                    // upgrade transaction when called from onCreate or onUpgrade.
                    db.beginTransaction();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DBHelper.FIELD_FORTUNE_COOKIES_DESCRIPTION, description);
                    contentValues.put(DBHelper.FIELD_FORTUNE_COOKIES_ENABLED, enabled);
                    db.insert(DBHelper.TABLE_NAME_FORTUNE_COOKIES, null, contentValues);
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            } catch (IOException e) {
                Timber.e(e);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }
    }

    /**
     * Returns only rows with is_visible 1, so hidden friends never appear, isVisible is always
     * true here, and every entry gets the type "real". Returns an empty list when the friends
     * table is missing or has no visible rows.
     */
    public ArrayList<Friend> getFriendsList(){
        ArrayList<Friend> listFriends = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();

        if (isTableExists(db, DBHelper.TABLE_NAME_FRIENDS)) {
            Cursor cursor = null;
            try {
                String selectQuery = "SELECT * FROM " + DBHelper.TABLE_NAME_FRIENDS +
                        " WHERE " + DBHelper.FIELD_FRIENDS_IS_VISIBLE + "=1";

                cursor = db.rawQuery(selectQuery, null);

                if (cursor.moveToFirst()) {
                    do {
                        int friendId = cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_FRIENDS_ID));
                        String friendName = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_FRIENDS_NAME));
                        int signId = cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_FRIENDS_SIGN_ID));
                        String imageUrl = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_FRIENDS_IMAGE_URL));
                        String imagePath = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_FRIENDS_IMAGE_PATH));
                        int imageId = cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_FRIENDS_IMAGE_ID));
                        boolean isVisible = cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_FRIENDS_IS_VISIBLE)) > 0;

                        Friend friend = new Friend();
                        friend.setId(friendId);
                        friend.setName(friendName);
                        friend.setSignId(signId);
                        friend.setImageUrl(imageUrl);
                        friend.setImageResource(imageId);
                        friend.setImagePath(imagePath);
                        friend.setVisible(isVisible);

                        friend.setTypeFriend("real");

                        // Добавление в список друзей
                        listFriends.add(friend);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return listFriends;
    }

    /**
     * Inserts with the caller's id and is_visible 1, but writes no image path, so that column
     * stays NULL for friends added this way.
     */
    public void addFriendWithId(Friend friend){
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBHelper.FIELD_FRIENDS_ID, friend.getId());
            contentValues.put(DBHelper.FIELD_FRIENDS_NAME, friend.getName());
            contentValues.put(DBHelper.FIELD_FRIENDS_SIGN_ID, friend.getSignId());
            contentValues.put(DBHelper.FIELD_FRIENDS_IMAGE_URL, friend.getImageUrl());
            contentValues.put(DBHelper.FIELD_FRIENDS_IMAGE_ID, friend.getImageResource());
            contentValues.put(DBHelper.FIELD_FRIENDS_IS_VISIBLE, 1);

            getWritableDatabase().insert(DBHelper.TABLE_NAME_FRIENDS, null, contentValues);
        }catch(SQLiteConstraintException e){
            Timber.e(e);
        }
    }

    /**
     * Lets AUTOINCREMENT assign the id, stores the image path as well, and always inserts the
     * friend as visible.
     */
    public void addFriendWithoutId(Friend friend){
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBHelper.FIELD_FRIENDS_NAME, friend.getName());
        contentValues.put(DBHelper.FIELD_FRIENDS_SIGN_ID, friend.getSignId());
        contentValues.put(DBHelper.FIELD_FRIENDS_IMAGE_URL, friend.getImageUrl());
        contentValues.put(DBHelper.FIELD_FRIENDS_IMAGE_ID, friend.getImageResource());
        contentValues.put(DBHelper.FIELD_FRIENDS_IMAGE_PATH, friend.getImagePath());
        contentValues.put(DBHelper.FIELD_FRIENDS_IS_VISIBLE, 1);

        getWritableDatabase().insert(DBHelper.TABLE_NAME_FRIENDS, null, contentValues);
    }

    //hideFriend - функция аналогична функции удаления друга
    //просто связано с тем, что в таблице друзей мы ставим видимость 0, а не удаляем совсем
    public void hideFriend(int friendId){
        // Sets is_visible to 0 for the row with this id, which drops it from getFriendsList. An
        // unknown id updates no rows and raises no error.
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBHelper.FIELD_FRIENDS_IS_VISIBLE, 0);

        getWritableDatabase().update(DBHelper.TABLE_NAME_FRIENDS, contentValues, DBHelper.FIELD_FRIENDS_ID + "=?",
                new String[]{String.valueOf(friendId)});
    }

    /**
     * Removes every friend, hidden ones included. Because the id is AUTOINCREMENT, friends added
     * later get ids above any id used before.
     */
    public void clearFriends(){
        getWritableDatabase().delete(DBHelper.TABLE_NAME_FRIENDS, null, null);
    }

    /**
     * Matches sign1 and sign2 exactly and in that order, so (A, B) and (B, A) are separate
     * lookups. If several rows match, each pass of the loop overwrites the fields and the last row
     * wins. No match returns an empty Compatibility. String.valueOf turns a null sign into the
     * text "null", which is then what gets matched.
     */
    public Compatibility getHoroscopeCompatibility(String sign1, String sign2){
        Compatibility compatibility = new Compatibility();

        Cursor cursor = null;
        String selectQuery = "SELECT * FROM " + DBHelper.TABLE_NAME_COMPATIB +
                " WHERE " + DBHelper.FIELD_COMPATIB_SIGN1 + " = ?" +
                " AND " + DBHelper.FIELD_COMPATIB_SIGN2 + " = ?";
        try {

            cursor = getWritableDatabase().rawQuery(selectQuery,
                    new String[]{String.valueOf(sign1), String.valueOf(sign2)});

            if (cursor.moveToFirst()) {
                do {
                    String resultSign1 = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_COMPATIB_SIGN1));
                    String resultSign2 = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_COMPATIB_SIGN2));
                    String sexualText = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_COMPATIB_SEXUAL_TEXT));
                    int sexualPercent = cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_COMPATIB_SEXUAL_PERCENT));
                    String trustText = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_COMPATIB_TRUST_TEXT));
                    int trustPercent = cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_COMPATIB_TRUST_PERCENT));

                    String communicationText = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_COMPATIB_COMMUNICATION_TEXT));
                    int communicationPercent = cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_COMPATIB_COMMUNICATION_PERCENT));
                    String emotionsText = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_COMPATIB_EMOTIONS_TEXT));

                    int emotionsPercent = cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_COMPATIB_EMOTIONS_PERCENT));
                    String valuesText = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_COMPATIB_VALUES_TEXT));

                    int valuesPercent = cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_COMPATIB_VALUES_PERCENT));
                    String sharedText = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_COMPATIB_SHARED_TEXT));

                    int sharedPercent = cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_COMPATIB_SHARED_PERCENT));
                    String summaryText = cursor.getString(cursor.getColumnIndex(DBHelper.FIELD_COMPATIB_SUMMARY_TEXT));

                    int summaryPercent = cursor.getInt(cursor.getColumnIndex(DBHelper.FIELD_COMPATIB_SUMMARY_PERCENT));

                    compatibility.setSign1(resultSign1);
                    compatibility.setSign2(resultSign2);
                    compatibility.setSexualText(sexualText);
                    compatibility.setSexualPercent(sexualPercent);
                    compatibility.setTrustText(trustText);
                    compatibility.setTrustPercent(trustPercent);
                    compatibility.setCommunicationText(communicationText);
                    compatibility.setCommunicationPercent(communicationPercent);
                    compatibility.setEmotionsText(emotionsText);
                    compatibility.setEmotionsPercent(emotionsPercent);
                    compatibility.setValuesText(valuesText);
                    compatibility.setValuesPercent(valuesPercent);
                    compatibility.setSharedText(sharedText);
                    compatibility.setSharedPercent(sharedPercent);
                    compatibility.setSummaryText(summaryText);
                    compatibility.setSummaryPercent(summaryPercent);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return compatibility;
    }
}
