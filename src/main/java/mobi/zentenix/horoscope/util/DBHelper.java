/*
 * Keeps the app's local SQLite database: daily, weekly, monthly and premium horoscope phrase
 * tables, a compatibility table filled from a bundled CSV, fortune cookies with a per-date
 * schedule, and a friends list. getInstance hands out one shared helper, and the first
 * getWritableDatabase call runs onCreate on a fresh install or onUpgrade when the stored schema
 * version is lower. Fortune cookies follow a fixed order of calls:
 * generateRandomFortuneCookiesForSpecificDate draws an enabled cookie and records a schedule row
 * for a date. getFortuneCookiesForSpecificDate later reads the newest row for that date and can
 * mark it read. The public readers and writers all work through getWritableDatabase.
 */
package mobi.zentenix.horoscope.util;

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

/**
 * SQLiteOpenHelper opens HoroscopDB lazily and compares its stored version with DATABASE_VERSION
 * to decide between onCreate, onUpgrade or neither.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Used only to open bundled asset files while tables are seeded; getInstance passes the
     * application context, so the helper does not keep an activity alive.
     */
    private Context context;

    /**
     * Single shared helper created on the first getInstance call and reused afterwards.
     */
    private static DBHelper sInstance;

    private final String LOG_TAG = "myLogs";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade(stored, 14-or-new) on the next open;
     * onUpgrade names versions up to 10 one by one and covers 11 and above with ">= 11" tests.
     */
    private static final int DATABASE_VERSION = 14;
    private static final String DATABASE_NAME = "HoroscopDB";

    /**
     * Public table names, so other classes can build queries against the same tables.
     */
    public static final String TABLE_NAME_HOROSCOPE = "HoroscopTable";
    public static final String TABLE_NAME_HOROSCOPE_WEEKLY = "HoroscopWeeklyTable";
    public static final String TABLE_NAME_HOROSCOPE_MONTHLY = "HoroscopMonthlyTable";
    public static final String TABLE_NAME_HOROSCOPE_PREMIUM = "HoroscopPremiumTable";
    public static final String TABLE_NAME_COMPATIB = "CompatibilityTable";
    public static final String TABLE_NAME_FORTUNE_COOKIES = "FortuneCookiesTable";
    public static final String TABLE_NAME_FORTUNE_COOKIES_SCHEDULE = "FortuneCookiesScheduleTable";
    public static final String TABLE_NAME_FRIENDS = "FriendsTable";


    /**
     * Column names of the daily table; the weekly and monthly tables are created with the same
     * columns written out as literals.
     */
    public static final String FIELD_HOROSCOPE_ID = "_id";
    public static final String FIELD_HOROSCOPE_SIGN = "sign";
    public static final String FIELD_HOROSCOPE_PHRASE = "phrase";
    public static final String FIELD_HOROSCOPE_DATE = "dateHoroscop";
    public static final String FIELD_HOROSCOPE_CATEGORY = "category";
    public static final String FIELD_HOROSCOPE_MOOD = "mood";

    /**
     * Premium columns are the daily ones minus mood, matching addHoroscopePremiumTable.
     */
    public static final String FIELD_HOROSCOPE_PREMIUM_ID = "_id";
    public static final String FIELD_HOROSCOPE_PREMIUM_SIGN = "sign";
    public static final String FIELD_HOROSCOPE_PREMIUM_PHRASE = "phrase";
    public static final String FIELD_HOROSCOPE_PREMIUM_DATE = "dateHoroscop";
    public static final String FIELD_HOROSCOPE_PREMIUM_CATEGORY = "category";

    public static final String FIELD_HOROSCOPE_WEEKLY_ID = "_id";
    public static final String FIELD_HOROSCOPE_WEEKLY_SIGN = "sign";
    public static final String FIELD_HOROSCOPE_WEEKLY_PHRASE = "phrase";
    public static final String FIELD_HOROSCOPE_WEEKLY_DATE = "dateHoroscop";
    public static final String FIELD_HOROSCOPE_WEEKLY_CATEGORY = "category";
    public static final String FIELD_HOROSCOPE_WEEKLY_MOOD = "mood";

    /**
     * One row per ordered sign pair, holding seven text/percent pairs; the column order matches
     * the field order parseCompatibility reads from the CSV.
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
     * enabled is 1 while a cookie can still be drawn and 0 once it has been used in the current
     * cycle.
     */
    public static final String FIELD_FORTUNE_COOKIES_ID = "_id";
    public static final String FIELD_FORTUNE_COOKIES_DESCRIPTION = "description";
    public static final String FIELD_FORTUNE_COOKIES_ENABLED = "enabled";

    /**
     * A schedule row links a date string (compared by equality) to a cookie _id, with is_read 0
     * until getFortuneCookiesForSpecificDate marks it 1.
     */
    public static final String FIELD_FORTUNE_COOKIES_SCHEDULE_ID = "_id";
    public static final String FIELD_FORTUNE_COOKIES_SCHEDULE_ID_FORTUNE_COOKIES = "id_fortune_cookies";
    public static final String FIELD_FORTUNE_COOKIES_SCHEDULE_IS_READ = "is_read";
    public static final String FIELD_FORTUNE_COOKIES_SCHEDULE_DATE = "date_cookie";

    /**
     * image_path exists from creation in addFriendsTable, but upgrades from versions 4 and 5 add
     * it with ALTER TABLE.
     */
    public static final String FIELD_FRIENDS_ID = "_id";
    public static final String FIELD_FRIENDS_NAME = "name";
    public static final String FIELD_FRIENDS_SIGN_ID = "sign_id";
    public static final String FIELD_FRIENDS_IMAGE_URL = "image_url";
    public static final String FIELD_FRIENDS_IMAGE_ID = "image_id";
    public static final String FIELD_FRIENDS_IS_VISIBLE = "is_visible";
    public static final String FIELD_FRIENDS_IMAGE_PATH = "image_path";

    /**
     * Only records the name and version; the database file is not opened until getWritableDatabase
     * is first called.
     */
    public DBHelper(Context context) {
        // конструктор суперкласса
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

    }

    /**
     * synchronized so two threads calling at once for the first time cannot create two helpers;
     * the application context outlives any activity passed in.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Runs once for a fresh database and creates every table; parseCompatibility must follow
     * addCompatibilityTable and addCookiesText must follow addCookiesTables, since both insert
     * into the table just made.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The daily table has no helper method, so it is created only here; upgrades assume it
        // already exists from version 1.
        db.execSQL("create table " + TABLE_NAME_HOROSCOPE + " ("
                + "_id integer primary key autoincrement," + "sign text," + "phrase text," + "dateHoroscop date," + "category text," + "mood integer"  +");");

        addHoroscopePremiumTable(db);
        addCookiesTables(db);
        addCookiesText(db);
        addFriendsTable(db);
        addCompatibilityTable(db);
        parseCompatibility(db);
        addHoroscopeWeeklyTable(db);
        addHoroscopeMonthlyTable(db);
    }

    /**
     * Each branch adds what its old version lacked, then three trailing checks create the weekly,
     * cookie and monthly tables if still missing. Those checks also catch version pairs no branch
     * names. Example 8→14: the branch for 8 runs addHoroscopeWeeklyTable and the cookie check. The
     * weekly and cookie checks then find their tables and do nothing, and the monthly check
     * creates HoroscopMonthlyTable.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each branch matches exact (old, new) pairs, since && binds tighter than ||, save the
        // branches to 11, which also take every later version. Pairs no branch names skip the
        // chain and get only the checks after it.
        if (oldVersion == 1 && newVersion == 2) {
            // Version 1 had only the daily table, so the premium table is the whole difference to
            // version 2.
            addHoroscopePremiumTable(db);
        } else if (oldVersion == 1 && newVersion == 3) {
            addHoroscopePremiumTable(db);
        } else if(oldVersion == 2 && newVersion == 3){
            // Rewrites the three stored category values of the daily table to general, money and
            // love; rows with any other category are left as they are.
            ContentValues cvGeneral = new ContentValues();
            cvGeneral.put(FIELD_HOROSCOPE_CATEGORY, "general");
            db.update(TABLE_NAME_HOROSCOPE, cvGeneral, FIELD_HOROSCOPE_CATEGORY + "=?", new String[]{"Общий"});

            ContentValues cvFinances = new ContentValues();
            cvFinances.put(FIELD_HOROSCOPE_CATEGORY, "money");
            db.update(TABLE_NAME_HOROSCOPE, cvFinances, FIELD_HOROSCOPE_CATEGORY + "=?", new String[]{"Финансовый"});

            ContentValues cvLove = new ContentValues();
            cvLove.put(FIELD_HOROSCOPE_CATEGORY, "love");
            db.update(TABLE_NAME_HOROSCOPE, cvLove, FIELD_HOROSCOPE_CATEGORY + "=?", new String[]{"Любовный"});
        }else if (oldVersion == 1 && newVersion == 4 || oldVersion == 1 && newVersion == 5 || oldVersion == 1 && newVersion == 6
                || oldVersion == 1 && newVersion == 8 || oldVersion == 1 && newVersion == 9 || oldVersion == 1 && newVersion == 10
                || oldVersion == 1 && newVersion >= 11){
            // From version 1 this creates everything onCreate creates except the monthly table,
            // which the trailing check after the chain adds.
            addHoroscopePremiumTable(db);
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        } else if(oldVersion == 2 && newVersion == 4 || oldVersion == 2 && newVersion == 5 || oldVersion == 2 && newVersion == 6
                || oldVersion == 2 && newVersion == 8 || oldVersion == 2 && newVersion == 9 || oldVersion == 2 && newVersion == 10
                || oldVersion == 2 && newVersion >= 11){
            // Version 2 already has the premium table, so only the category rewrite and the tables
            // added after version 3 are needed.
            ContentValues cvGeneral = new ContentValues();
            cvGeneral.put(FIELD_HOROSCOPE_CATEGORY, "general");
            db.update(TABLE_NAME_HOROSCOPE, cvGeneral, FIELD_HOROSCOPE_CATEGORY + "=?", new String[]{"Общий"});

            ContentValues cvFinances = new ContentValues();
            cvFinances.put(FIELD_HOROSCOPE_CATEGORY, "money");
            db.update(TABLE_NAME_HOROSCOPE, cvFinances, FIELD_HOROSCOPE_CATEGORY + "=?", new String[]{"Финансовый"});

            ContentValues cvLove = new ContentValues();
            cvLove.put(FIELD_HOROSCOPE_CATEGORY, "love");
            db.update(TABLE_NAME_HOROSCOPE, cvLove, FIELD_HOROSCOPE_CATEGORY + "=?", new String[]{"Любовный"});

            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }else if(oldVersion == 3 && newVersion == 4 || oldVersion == 3 && newVersion == 5 || oldVersion == 3 && newVersion == 6
                || oldVersion == 3 && newVersion == 8 || oldVersion == 3 && newVersion == 9 || oldVersion == 3 && newVersion == 10
                || oldVersion == 3 && newVersion >= 11){
            // Version 3 already has premium and rewritten categories, so only the later tables are
            // created.
            addCookiesTables(db);
            addCookiesText(db);
            addFriendsTable(db);
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }else if(oldVersion == 4 && newVersion == 5){
            // The cookie tables may already exist at version 4, so they are created only when
            // missing. Both are then emptied before reseeding so addCookiesText does not duplicate
            // rows; the schedule goes too because its cookie ids refer to deleted rows.
            addCookiesTableIfNotExists(db);

            db.delete(TABLE_NAME_FORTUNE_COOKIES, null, null);
            db.delete(TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, null, null);

            addCookiesText(db);
            addHoroscopeWeeklyTable(db);
        }else if(oldVersion == 4 && newVersion == 6 || oldVersion == 4 && newVersion == 8 || oldVersion == 4 && newVersion == 9
                || oldVersion == 4 && newVersion == 10 || oldVersion == 4 && newVersion >= 11){
            addCookiesTableIfNotExists(db);

            db.delete(TABLE_NAME_FORTUNE_COOKIES, null, null);
            db.delete(TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, null, null);

            addCookiesText(db);

            // Version 4 created the friends table without image_path, so the column is added here;
            // earlier versions get it from addFriendsTable instead.
            db.execSQL("ALTER TABLE " + TABLE_NAME_FRIENDS
                    + " ADD COLUMN image_path text");

            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
        }else if(oldVersion == 5 && newVersion == 6 || oldVersion == 5 && newVersion == 8 || oldVersion == 5 && newVersion == 9
                || oldVersion == 5 && newVersion == 10 || oldVersion == 5 && newVersion >= 11){
            // Version 5 also lacks image_path; cookies are not reloaded here, only created and
            // seeded when their table is missing.
            db.execSQL("ALTER TABLE " + TABLE_NAME_FRIENDS
                    + " ADD COLUMN image_path text");

            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
            addCookiesTableAndTextIfNotExists(db);
        }else if(oldVersion == 6 && newVersion == 7){
            // 6→7 only reloads the cookie text, wiping the schedule for the same reason as the
            // version 4 branches.
            db.delete(TABLE_NAME_FORTUNE_COOKIES, null, null);
            db.delete(TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, null, null);

            addCookiesText(db);
            addHoroscopeWeeklyTable(db);
        }else if(oldVersion == 6 && newVersion == 8 || oldVersion == 7 && newVersion == 8 || oldVersion == 6 && newVersion == 9
                || oldVersion == 7 && newVersion == 9 || oldVersion == 6 && newVersion == 10 || oldVersion == 7 && newVersion == 10
                || oldVersion == 6 && newVersion >= 11 || oldVersion == 7 && newVersion >= 11){

            // Versions 6 and 7 already have image_path, so only compatibility, weekly and, if
            // missing, the cookie tables are added.
            addCompatibilityTable(db);
            parseCompatibility(db);
            addHoroscopeWeeklyTable(db);
            addCookiesTableAndTextIfNotExists(db);
        }else if(oldVersion == 8 && newVersion == 9 || oldVersion == 8 && newVersion == 10
                || oldVersion == 8 && newVersion >= 11){
            // Version 8 already has compatibility; only weekly and missing cookie tables remain.
            addHoroscopeWeeklyTable(db);
            addCookiesTableAndTextIfNotExists(db);
        }

        // Runs after whichever branch matched; addHoroscopeWeeklyTable already logs its own
        // failures, so this catch covers an error from the existence query itself.
        try{
            if(!isTableExists(db, TABLE_NAME_HOROSCOPE_WEEKLY)){
                addHoroscopeWeeklyTable(db);
            }
        }catch(SQLiteException e){
            Timber.e(e);
        }

        // Seeds cookies for any upgrade path that reached here without a cookie table, including
        // pairs that matched no branch.
        addCookiesTableAndTextIfNotExists(db);

        try{
            // No branch creates the monthly table, so every upgrade gets it only through this
            // check.
            if(!isTableExists(db, TABLE_NAME_HOROSCOPE_MONTHLY)){
                addHoroscopeMonthlyTable(db);
            }
        }catch(SQLiteException e){
            Timber.e(e);
        }
    }

    /**
     * Creates both cookie tables but adds no text, when the cookies table is missing. Any failure,
     * for example the schedule table already existing, is logged and the upgrade goes on.
     */
    private void addCookiesTableIfNotExists(SQLiteDatabase db){
        if(!isTableExists(db, TABLE_NAME_FORTUNE_COOKIES)){
            try{
                addCookiesTables(db);
            }catch(Exception e){
                Timber.e(e);
            }
        }
    }

    /**
     * Like addCookiesTableIfNotExists but also seeds the text; if table creation throws, seeding
     * is skipped because the exception leaves the try block first.
     */
    private void addCookiesTableAndTextIfNotExists(SQLiteDatabase db){
        if(!isTableExists(db, TABLE_NAME_FORTUNE_COOKIES)){
            try{
                addCookiesTables(db);
                addCookiesText(db);
            }catch(Exception e){
                Timber.e(e);
            }
        }
    }

    /**
     * Returns true when sqlite_master has at least one entry whose tbl_name equals the given name;
     * the name is placed inside the SQL literal, so callers pass the table-name constants of this
     * class.
     */
    private boolean isTableExists(SQLiteDatabase db, String table){
        Cursor c = null;
        try {
            // запрос для получения имени таблицы
            c = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + table + "'", null);
            // A row count of zero or a null cursor returns false; otherwise control falls through
            // the finally block to the return true below.
            if (c != null) {
                if (c.getCount() > 0)   c.close();
                else {
                    c.close();
                    return false;
                }
            }else{
                return false;
            }
        } finally {
            // закрываем запрос
            if (c != null) c.close();
        }
        return true;
    }

    /**
     * Plain CREATE TABLE without IF NOT EXISTS, so a second call throws; onUpgrade calls it only
     * in branches whose old version is below 8.
     */
    private void addCompatibilityTable(SQLiteDatabase db){
        db.execSQL("create table " + TABLE_NAME_COMPATIB + " ("
                + "_id integer primary key autoincrement," + "sign1 text," + "sign2 text," + "sexual_text text,"
                + "sexual_percent integer," + "trust_text text," + "trust_percent integer," + "communication_text text,"
                + "communication_percent integer," + "emotions_text text," + "emotions_percent integer," + "values_text text,"
                + "values_percent integer," + "shared_text text," + "shared_percent integer,"
                + "summary_text text," + "summary_percent integer" + ");");
    }

    /**
     * Used for fresh installs and upgrades from versions 1–3, so those paths already include
     * image_path and skip the ALTER TABLE.
     */
    private void addFriendsTable(SQLiteDatabase db){
        db.execSQL("create table " + TABLE_NAME_FRIENDS + " ("
                + FIELD_FRIENDS_ID + " integer primary key autoincrement,"
                + FIELD_FRIENDS_NAME + " text,"
                + FIELD_FRIENDS_SIGN_ID + " integer,"
                + FIELD_FRIENDS_IMAGE_URL + " text,"
                + FIELD_FRIENDS_IMAGE_ID + " integer,"
                + FIELD_FRIENDS_IMAGE_PATH + " text,"
                + FIELD_FRIENDS_IS_VISIBLE + " integer" + ");");
    }

    /**
     * Failures such as the table already existing are logged and swallowed, which lets both an
     * upgrade branch and the trailing check call it. For example, on 1→14 the branch creates the
     * table and the check then finds it.
     */
    private void addHoroscopeWeeklyTable(SQLiteDatabase db){
        try {
            db.execSQL("create table " + TABLE_NAME_HOROSCOPE_WEEKLY + " ("
                    + "_id integer primary key autoincrement," + "sign text," + "phrase text," + "dateHoroscop date," + "category text," + "mood integer" + ");");
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Same tolerant creation as the weekly table; in upgrades it is reached only from the trailing
     * existence check.
     */
    private void addHoroscopeMonthlyTable(SQLiteDatabase db){
        try {
            db.execSQL("create table " + TABLE_NAME_HOROSCOPE_MONTHLY + " ("
                    + "_id integer primary key autoincrement," + "sign text," + "phrase text," + "dateHoroscop date," + "category text," + "mood integer" + ");");
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Throws if the premium table already exists, so it is called only for fresh installs and old
     * version 1.
     */
    private void addHoroscopePremiumTable(SQLiteDatabase db){
        db.execSQL("create table " + TABLE_NAME_HOROSCOPE_PREMIUM + " ("
                + "_id integer primary key autoincrement," + "sign text," + "phrase text," + "dateHoroscop date," + "category text"  +");");
    }

    /**
     * Creates both cookie tables together; if either already exists the exception propagates to
     * the caller.
     */
    private void addCookiesTables(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME_FORTUNE_COOKIES + " ("
                + FIELD_FORTUNE_COOKIES_ID + " integer primary key autoincrement,"
                + FIELD_FORTUNE_COOKIES_DESCRIPTION + " text,"
                + FIELD_FORTUNE_COOKIES_ENABLED  + " integer"  +");");

        db.execSQL("create table " + TABLE_NAME_FORTUNE_COOKIES_SCHEDULE + " ("
                + FIELD_FORTUNE_COOKIES_SCHEDULE_ID + " integer primary key autoincrement,"
                + FIELD_FORTUNE_COOKIES_SCHEDULE_ID_FORTUNE_COOKIES + " integer,"
                + FIELD_FORTUNE_COOKIES_SCHEDULE_IS_READ  + " integer,"
                + FIELD_FORTUNE_COOKIES_SCHEDULE_DATE  + " text" +");");
    }


    /**
     * Its value is a double-quote character, which both CSV parsers strip from text fields.
     */
    private static final String SEPARATOR = "\"";

    /**
     * Reads compatibility_en.csv line by line and splits each on '|' into 16 fields: sign1, sign2,
     * then text and percent for sexual, trust, communication, emotions, values, shared and
     * summary. For example, a line starting "A"|"B"|"text"|80 gives sign1 A, sign2 B, sexualText
     * text, sexualPercent 80. A line with fewer fields or a non-numeric percent throws an
     * unchecked exception that is not caught here; a missing asset raises IOException, which is
     * logged.
     */
    private void parseCompatibility(SQLiteDatabase db){
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("compatibility_en.csv")));
            String mLine;

            // One transaction around all inserts commits them together instead of once per row;
            // during onCreate it nests inside the helper's own transaction.
            db.beginTransaction();

            while ((mLine = reader.readLine()) != null) {

                // split takes a regex, and a bare "|" would match the empty string and split
                // between every character, so the pipe is quoted to be taken literally.
                String[] arr = mLine.split(Pattern.quote("|"));

                String Sign1 = arr[0].replace(SEPARATOR, "");
                String Sign2 = arr[1].replace(SEPARATOR, "");
                String SexualText = arr[2].replace(SEPARATOR, "");
                // Percent fields are parsed as they stand, with no quote stripping, so they must
                // be bare digits.
                int SexualPercent = Integer.parseInt(arr[3]);
                String TrustText = arr[4].replace(SEPARATOR, "");
                int TrustPercent = Integer.parseInt(arr[5]);
                String CommunicationText = arr[6].replace(SEPARATOR, "");
                int CommunicationPercent = Integer.parseInt(arr[7]);
                String EmotionsText = arr[8].replace(SEPARATOR, "");
                int EmotionsPercent = Integer.parseInt(arr[9]);
                String ValuesText = arr[10].replace(SEPARATOR, "");
                int ValuesPercent = Integer.parseInt(arr[11]);
                String SharedText = arr[12].replace(SEPARATOR, "");
                int SharedPercent = Integer.parseInt(arr[13]);
                String SummaryText = arr[14].replace(SEPARATOR, "");
                int SummaryPercent = Integer.parseInt(arr[15]);

                Compatibility compatibility = new Compatibility();

                compatibility.sign1 = Sign1;
                compatibility.sign2 = Sign2;
                compatibility.sexualText = SexualText;
                compatibility.sexualPercent = SexualPercent;
                compatibility.trustText = TrustText;
                compatibility.trustPercent = TrustPercent;
                compatibility.communicationText = CommunicationText;
                compatibility.communicationPercent = CommunicationPercent;
                compatibility.emotionsText = EmotionsText;
                compatibility.emotionsPercent = EmotionsPercent;
                compatibility.valuesText = ValuesText;
                compatibility.valuesPercent = ValuesPercent;
                compatibility.sharedText = SharedText;
                compatibility.sharedPercent = SharedPercent;
                compatibility.summaryText = SummaryText;
                compatibility.summaryPercent = SummaryPercent;

                addCompatibilityPhrase(db, compatibility);
            }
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
     * Takes the database as a parameter instead of calling getWritableDatabase, so
     * parseCompatibility can use it while onCreate or onUpgrade still holds the database being
     * opened.
     */
    public void addCompatibilityPhrase(SQLiteDatabase db, Compatibility compatibility) {

        ContentValues cv = new ContentValues();

        cv.put(FIELD_COMPATIB_SIGN1, compatibility.sign1);
        cv.put(FIELD_COMPATIB_SIGN2, compatibility.sign2);
        cv.put(FIELD_COMPATIB_SEXUAL_TEXT, compatibility.sexualText);
        cv.put(FIELD_COMPATIB_SEXUAL_PERCENT, compatibility.sexualPercent);
        cv.put(FIELD_COMPATIB_TRUST_TEXT, compatibility.trustText);
        cv.put(FIELD_COMPATIB_TRUST_PERCENT, compatibility.trustPercent);
        cv.put(FIELD_COMPATIB_COMMUNICATION_TEXT, compatibility.communicationText);
        cv.put(FIELD_COMPATIB_COMMUNICATION_PERCENT, compatibility.communicationPercent);
        cv.put(FIELD_COMPATIB_EMOTIONS_TEXT, compatibility.emotionsText);
        cv.put(FIELD_COMPATIB_EMOTIONS_PERCENT, compatibility.emotionsPercent);
        cv.put(FIELD_COMPATIB_VALUES_TEXT, compatibility.valuesText);
        cv.put(FIELD_COMPATIB_VALUES_PERCENT, compatibility.valuesPercent);
        cv.put(FIELD_COMPATIB_SHARED_TEXT, compatibility.sharedText);
        cv.put(FIELD_COMPATIB_SHARED_PERCENT, compatibility.sharedPercent);
        cv.put(FIELD_COMPATIB_SUMMARY_TEXT, compatibility.summaryText);
        cv.put(FIELD_COMPATIB_SUMMARY_PERCENT, compatibility.summaryPercent);

        db.insert(TABLE_NAME_COMPATIB, null, cv);
    }

    /**
     * Counts rows by loading the whole weekly table and returns 0 when the table does not exist;
     * the first call may trigger onCreate or onUpgrade through getWritableDatabase.
     */
    public int getCountWeeklyPhrases() {
        int count = 0;

        SQLiteDatabase db = getWritableDatabase();

        if(isTableExists(db, TABLE_NAME_HOROSCOPE_WEEKLY)) {
            String selectQuery = "SELECT * FROM " + TABLE_NAME_HOROSCOPE_WEEKLY;

            Cursor cursor = null;

            try {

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
     * Same as getCountWeeklyPhrases, but for the monthly table.
     */
    public int getCountMonthlyPhrases() {
        int count = 0;

        SQLiteDatabase db = getWritableDatabase();

        if(isTableExists(db, TABLE_NAME_HOROSCOPE_MONTHLY)) {
            String selectQuery = "SELECT * FROM " + TABLE_NAME_HOROSCOPE_MONTHLY;

            Cursor cursor = null;

            try {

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
     * Draws one random enabled cookie, writes a schedule row for the date and disables that
     * cookie. Once none are enabled it re-enables all. Example with cookies 1 and 2 enabled: the
     * draw of 2 leaves 1 enabled, then the draw of 1 leaves none, so both return to 1, even ones
     * seeded as 0. Nothing stops a second schedule row for the same date; the reader takes the
     * newest.
     */
    public void generateRandomFortuneCookiesForSpecificDate(String date){
        FortuneCookie fortuneCookie = new FortuneCookie();
        SQLiteDatabase db = getWritableDatabase();

        if(isTableExists(db, TABLE_NAME_FORTUNE_COOKIES)) {
            Cursor cursor = null;
            // RANDOM() ordering with LIMIT 1 picks one enabled row; with no enabled rows or an
            // empty table the count check below skips all writes.
            String selectQuery = "SELECT * FROM " + TABLE_NAME_FORTUNE_COOKIES + " WHERE "
                    + FIELD_FORTUNE_COOKIES_ENABLED + "=1 ORDER BY RANDOM() LIMIT 1";
            try {
                cursor = getWritableDatabase().rawQuery(selectQuery, null);

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(FIELD_FORTUNE_COOKIES_ID));
                    String description = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_FORTUNE_COOKIES_DESCRIPTION));

                    fortuneCookie.setId(id);
                    fortuneCookie.setDescription(description);

                    //AddRecord to Schedule
                    ContentValues cv = new ContentValues();

                    cv.put(FIELD_FORTUNE_COOKIES_SCHEDULE_ID_FORTUNE_COOKIES, id);
                    cv.put(FIELD_FORTUNE_COOKIES_SCHEDULE_DATE, date);
                    cv.put(FIELD_FORTUNE_COOKIES_SCHEDULE_IS_READ, 0);

                    // is_read starts at 0 so isFortuneCookieAvailableAsUnreadForSpecificDate
                    // reports the new cookie for this date.
                    getWritableDatabase().insert(TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, null, cv);

                    // Disable the chosen cookie
                    String updateSelection = FIELD_FORTUNE_COOKIES_ID + "=?";

                    ContentValues cvUpdate = new ContentValues();

                    cvUpdate.put(FIELD_FORTUNE_COOKIES_ENABLED, 0);
                    getWritableDatabase().update(TABLE_NAME_FORTUNE_COOKIES, cvUpdate, updateSelection, new String[]{String.valueOf(id)});

                    String selectByEnabledQuery = "SELECT * FROM " + TABLE_NAME_FORTUNE_COOKIES + " WHERE "
                            + FIELD_FORTUNE_COOKIES_ENABLED + "=1";

                    Cursor cursorByEnabled = getWritableDatabase().rawQuery(selectByEnabledQuery, null);

                    // All cookies used up: enable them again
                    if (cursorByEnabled.getCount() == 0) {
                        String updateEnabledSelection = FIELD_FORTUNE_COOKIES_ENABLED + "=?";

                        ContentValues cvUpdateEnabled = new ContentValues();

                        cvUpdateEnabled.put(FIELD_FORTUNE_COOKIES_ENABLED, 1);
                        // Turns every row with enabled=0 back to 1, starting a new cycle.
                        getWritableDatabase().update(TABLE_NAME_FORTUNE_COOKIES, cvUpdateEnabled, updateEnabledSelection, new String[]{String.valueOf(0)});
                    }

                    cursorByEnabled.close();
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
     * Finds the newest schedule row for the date, looks up its cookie and fills the returned
     * object, optionally marking that row read. With no row for the date, MAX returns NULL, which
     * getInt reads as 0. No _id is 0, so the second query finds nothing and the FortuneCookie
     * comes back as constructed, with neither setter called.
     */
    public FortuneCookie getFortuneCookiesForSpecificDate(String date, boolean setIsRead){
        FortuneCookie fortuneCookie = new FortuneCookie();
        String[] column = new String[1];
        column[0] = "MAX(" + FIELD_FORTUNE_COOKIES_SCHEDULE_ID + ")";

        String selection = FIELD_FORTUNE_COOKIES_SCHEDULE_DATE + "=?";
        Cursor cursor = null;

        try {

            cursor = getWritableDatabase().query(TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, column, selection,
                    new String[]{date}, null, null, null);

            // An aggregate query returns one row even when nothing matches, so this test passes
            // whenever the query succeeds; the NULL case is handled by the next lookup finding no
            // row.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int maxID = cursor.getInt(0);

                String[] columns = {FIELD_FORTUNE_COOKIES_SCHEDULE_ID, FIELD_FORTUNE_COOKIES_SCHEDULE_ID_FORTUNE_COOKIES, FIELD_FORTUNE_COOKIES_SCHEDULE_IS_READ, FIELD_FORTUNE_COOKIES_SCHEDULE_DATE};

                // Repeats the date condition next to the id, so the row read is the one whose date
                // matched the MAX query.
                String selectionSchedule = FIELD_FORTUNE_COOKIES_SCHEDULE_ID + "=? AND " + FIELD_FORTUNE_COOKIES_SCHEDULE_DATE + "=?";

                Cursor cursorSchedule = getWritableDatabase().query(TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, columns, selectionSchedule,
                        new String[]{String.valueOf(maxID), date}, null, null, null);

                if (cursorSchedule.getCount() > 0) {
                    cursorSchedule.moveToFirst();

                    int idFortuneCookiesScheduleRecord = cursorSchedule.getInt(cursorSchedule.getColumnIndexOrThrow(FIELD_FORTUNE_COOKIES_SCHEDULE_ID));
                    int idFortuneCookies = cursorSchedule.getInt(cursorSchedule.getColumnIndexOrThrow(FIELD_FORTUNE_COOKIES_SCHEDULE_ID_FORTUNE_COOKIES));

                    String[] columnsCookies = {FIELD_FORTUNE_COOKIES_ID, FIELD_FORTUNE_COOKIES_DESCRIPTION};
                    String selectionCookies = FIELD_FORTUNE_COOKIES_ID + "=?";

                    Cursor cursorCookies = getWritableDatabase().query(TABLE_NAME_FORTUNE_COOKIES, columnsCookies, selectionCookies,
                            new String[]{String.valueOf(idFortuneCookies)}, null, null, null);

                    if (cursorCookies.getCount() > 0) {
                        cursorCookies.moveToFirst();

                        int id = cursorCookies.getInt(cursorCookies.getColumnIndexOrThrow(FIELD_FORTUNE_COOKIES_ID));
                        String description = cursorCookies.getString(cursorCookies.getColumnIndexOrThrow(FIELD_FORTUNE_COOKIES_DESCRIPTION));

                        fortuneCookie.setId(id);
                        fortuneCookie.setDescription(description);
                    }

                    cursorCookies.close();

                    // Marks the schedule row read even when its cookie row was not found, so a
                    // later unread check for this date can turn false without a cookie having been
                    // shown.
                    if (setIsRead) {
                        String updateSelection = FIELD_FORTUNE_COOKIES_SCHEDULE_ID + "=?";

                        ContentValues cvUpdate = new ContentValues();

                        cvUpdate.put(FIELD_FORTUNE_COOKIES_SCHEDULE_IS_READ, 1);
                        getWritableDatabase().update(TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, cvUpdate, updateSelection, new String[]{String.valueOf(idFortuneCookiesScheduleRecord)});
                    }
                }

                cursorSchedule.close();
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
     * True when any schedule row exists for the date, read or unread; returns false without
     * querying when the schedule table is missing.
     */
    public boolean isFortuneCookieGeneratedForSpecificDate(String date){
        boolean isGeneratedForSpecificDate = false;
        String[] columns = {FIELD_FORTUNE_COOKIES_SCHEDULE_ID, FIELD_FORTUNE_COOKIES_SCHEDULE_ID_FORTUNE_COOKIES, FIELD_FORTUNE_COOKIES_SCHEDULE_IS_READ, FIELD_FORTUNE_COOKIES_SCHEDULE_DATE};

        String selection = FIELD_FORTUNE_COOKIES_SCHEDULE_DATE + "=?";
        Cursor cursor = null;

        try {
            if(isTableExists(getWritableDatabase(), TABLE_NAME_FORTUNE_COOKIES_SCHEDULE)) {

                cursor = getWritableDatabase().query(TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, columns, selection,
                        new String[]{date}, null, null, null);

                if (cursor.getCount() > 0) {
                    isGeneratedForSpecificDate = true;
                }

                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isGeneratedForSpecificDate;
    }

    /**
     * True when at least one row for the date still has is_read 0; if older rows for the same date
     * exist, they can keep this true after the newest one is marked read.
     */
    public boolean isFortuneCookieAvailableAsUnreadForSpecificDate(String date){
        boolean isAvailableAsUnread = false;
        String[] columns = {FIELD_FORTUNE_COOKIES_SCHEDULE_ID, FIELD_FORTUNE_COOKIES_SCHEDULE_ID_FORTUNE_COOKIES, FIELD_FORTUNE_COOKIES_SCHEDULE_IS_READ, FIELD_FORTUNE_COOKIES_SCHEDULE_DATE};

        String selection = FIELD_FORTUNE_COOKIES_SCHEDULE_DATE + "=? AND " + FIELD_FORTUNE_COOKIES_SCHEDULE_IS_READ + "=?";
        Cursor cursor = null;

        try {

            cursor = getWritableDatabase().query(TABLE_NAME_FORTUNE_COOKIES_SCHEDULE, columns, selection,
                    new String[]{date, String.valueOf(0)}, null, null, null);

            if (cursor.getCount() > 0) {
                isAvailableAsUnread = true;
            }

            cursor.close();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isAvailableAsUnread;
    }

    /**
     * Seeds the cookies table from fortune_cookies.csv, one row per line split on ';'. Field 0 is
     * the description with double quotes removed and trimmed, field 1 the enabled flag. For
     * example, "Good luck";1 inserts description Good luck with enabled 1.
     */
    private void addCookiesText(SQLiteDatabase db) {
        InputStream is = null;

        try {
            is = context.getAssets().open("fortune_cookies.csv");

            String mLine;

            // The reader wraps the asset stream; closing that stream in finally releases the
            // asset, and the reader itself is not closed separately.
            BufferedReader reader = new BufferedReader(new
                    InputStreamReader(is));

            while ((mLine = reader.readLine()) != null) {
                String[] arr = mLine.split(";");

                String description = arr[0].replace(SEPARATOR, "").trim();
                int enabled = Integer.parseInt(arr[1]);

                // Each insert runs and commits in its own transaction, so rows are committed one
                // at a time rather than as one batch.
                db.beginTransaction();

                ContentValues cvCookies = new ContentValues();

                cvCookies.put(FIELD_FORTUNE_COOKIES_DESCRIPTION, description);
                cvCookies.put(FIELD_FORTUNE_COOKIES_ENABLED, enabled);

                db.insert(TABLE_NAME_FORTUNE_COOKIES, null, cvCookies);
                db.setTransactionSuccessful();
                db.endTransaction();
            }

        } catch (IOException e) {
            Timber.e(e);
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
     * Returns visible friends only, each tagged with type "real"; the list is empty when the table
     * is missing or every row has been hidden.
     */
    public ArrayList<Friend> getFriendsList() {
        ArrayList<Friend> friendsList = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();
        Cursor c = null;

        if(isTableExists(db, TABLE_NAME_FRIENDS)){
            try {
                String selectVisible = "SELECT * FROM " + TABLE_NAME_FRIENDS + " WHERE " + FIELD_FRIENDS_IS_VISIBLE + "=1";

                c = db.rawQuery(selectVisible, null);

                if (c.moveToFirst()) {
                    do {
                        int id = c.getInt(c.getColumnIndexOrThrow(FIELD_FRIENDS_ID));
                        String name = c.getString(c.getColumnIndexOrThrow(FIELD_FRIENDS_NAME));
                        int signId = c.getInt(c.getColumnIndexOrThrow(FIELD_FRIENDS_SIGN_ID));
                        String imageUrl = c.getString(c.getColumnIndexOrThrow(FIELD_FRIENDS_IMAGE_URL));
                        String imagePath = c.getString(c.getColumnIndexOrThrow(FIELD_FRIENDS_IMAGE_PATH));
                        int imageId = c.getInt(c.getColumnIndexOrThrow(FIELD_FRIENDS_IMAGE_ID));
                        boolean isVisible = (c.getInt(c.getColumnIndexOrThrow(FIELD_FRIENDS_IS_VISIBLE))) > 0;

                        Friend friend = new Friend();

                        friend.setId(id);
                        friend.setName(name);
                        friend.setSignId(signId);
                        friend.setImageUrl(imageUrl);
                        friend.setImageResource(imageId);
                        friend.setImagePath(imagePath);
                        friend.isVisible = isVisible;
                        friend.setTypeFriend("real");

                        friendsList.add(friend);
                    } while (c.moveToNext());
                }

                c.close();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return friendsList;
    }

    /**
     * Inserts with the friend's own _id and is_visible 1; a duplicate id breaks the primary key,
     * so no second row appears. image_path is not written here and stays NULL.
     */
    public void addFriendWithId(Friend friend){
        try{
            ContentValues cv = new ContentValues();

            cv.put(FIELD_FRIENDS_ID, friend.getId());
            cv.put(FIELD_FRIENDS_NAME, friend.getName());
            cv.put(FIELD_FRIENDS_SIGN_ID, friend.getSignId());
            cv.put(FIELD_FRIENDS_IMAGE_URL, friend.getImageUrl());
            cv.put(FIELD_FRIENDS_IMAGE_ID, friend.getImageResource());
            cv.put(FIELD_FRIENDS_IS_VISIBLE, 1);

            getWritableDatabase().insert(TABLE_NAME_FRIENDS, null, cv);
        }catch(SQLiteConstraintException e){
            Timber.e(e);
        }
    }

    /**
     * Leaves _id out so AUTOINCREMENT assigns it, and unlike addFriendWithId it stores the image
     * path.
     */
    public void addFriendWithoutId(Friend friend){
        ContentValues cv = new ContentValues();

        cv.put(FIELD_FRIENDS_NAME, friend.getName());
        cv.put(FIELD_FRIENDS_SIGN_ID, friend.getSignId());
        cv.put(FIELD_FRIENDS_IMAGE_URL, friend.getImageUrl());
        cv.put(FIELD_FRIENDS_IMAGE_ID, friend.getImageResource());
        cv.put(FIELD_FRIENDS_IMAGE_PATH, friend.getImagePath());
        cv.put(FIELD_FRIENDS_IS_VISIBLE, 1);

        getWritableDatabase().insert(TABLE_NAME_FRIENDS, null, cv);
    }

    /**
     * Hides by setting is_visible to 0; the row stays in the table but getFriendsList no longer
     * returns it.
     */
    public void hideFriend(int id){
        String updateSelection = FIELD_FRIENDS_ID + "=?";

        ContentValues cvUpdate = new ContentValues();

        cvUpdate.put(FIELD_FRIENDS_IS_VISIBLE, 0);
        getWritableDatabase().update(TABLE_NAME_FRIENDS, cvUpdate, updateSelection, new String[]{String.valueOf(id)});
    }

    /**
     * Deletes every friend row, hidden ones included.
     */
    public void clearFriends(){
        getWritableDatabase().delete(TABLE_NAME_FRIENDS, null, null);
    }

    /**
     * Matches sign1 and sign2 exactly and in that order, so whether a reversed pair is found
     * depends on the rows in the CSV. If several rows match, each pass overwrites the fields and
     * the last row wins. With no match the Compatibility is returned as constructed. A null sign
     * becomes the text "null" through String.valueOf.
     */
    public Compatibility getHoroscopeCompatibility(String sign1, String sign2) {
        Compatibility compatibility = new Compatibility();

        String selectQuery = "SELECT * FROM " + TABLE_NAME_COMPATIB + " WHERE " + FIELD_COMPATIB_SIGN1 + " = ? AND " + FIELD_COMPATIB_SIGN2 + " = ?";

        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = null;

        try {

            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(sign1), String.valueOf(sign2)});

            if (cursor.moveToFirst()) {
                do {

                    String savedSign1 = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_COMPATIB_SIGN1));
                    String savedSign2 = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_COMPATIB_SIGN2));
                    String sexualText = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_COMPATIB_SEXUAL_TEXT));
                    int sexualPercent = cursor.getInt(cursor.getColumnIndexOrThrow(FIELD_COMPATIB_SEXUAL_PERCENT));
                    String trustText = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_COMPATIB_TRUST_TEXT));
                    int trustPercent = cursor.getInt(cursor.getColumnIndexOrThrow(FIELD_COMPATIB_TRUST_PERCENT));
                    String communicationText = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_COMPATIB_COMMUNICATION_TEXT));
                    int communicationPercent = cursor.getInt(cursor.getColumnIndexOrThrow(FIELD_COMPATIB_COMMUNICATION_PERCENT));
                    String emotionsText = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_COMPATIB_EMOTIONS_TEXT));
                    int emotionsPercent = cursor.getInt(cursor.getColumnIndexOrThrow(FIELD_COMPATIB_EMOTIONS_PERCENT));
                    String valuesText = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_COMPATIB_VALUES_TEXT));
                    int valuesPercent = cursor.getInt(cursor.getColumnIndexOrThrow(FIELD_COMPATIB_VALUES_PERCENT));
                    String sharedText = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_COMPATIB_SHARED_TEXT));
                    int sharedPercent = cursor.getInt(cursor.getColumnIndexOrThrow(FIELD_COMPATIB_SHARED_PERCENT));
                    String summaryText = cursor.getString(cursor.getColumnIndexOrThrow(FIELD_COMPATIB_SUMMARY_TEXT));
                    int summaryPercent = cursor.getInt(cursor.getColumnIndexOrThrow(FIELD_COMPATIB_SUMMARY_PERCENT));

                    compatibility.sign1 = savedSign1;
                    compatibility.sign2 = savedSign2;
                    compatibility.sexualText = sexualText;
                    compatibility.sexualPercent = sexualPercent;
                    compatibility.trustText = trustText;
                    compatibility.trustPercent = trustPercent;
                    compatibility.communicationText = communicationText;
                    compatibility.communicationPercent = communicationPercent;
                    compatibility.emotionsText = emotionsText;
                    compatibility.emotionsPercent = emotionsPercent;
                    compatibility.valuesText = valuesText;
                    compatibility.valuesPercent = valuesPercent;
                    compatibility.sharedText = sharedText;
                    compatibility.sharedPercent = sharedPercent;
                    compatibility.summaryText = summaryText;
                    compatibility.summaryPercent = summaryPercent;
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
