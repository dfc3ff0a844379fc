/*
 * Runs a horoscope check each time it receives a broadcast, refreshes remote configuration and
 * logs which notification types are switched on. The subscription flags in the MainActivity
 * preferences pick the loader: any bought tariff routes to PremiumHoroscope, otherwise Horoscope
 * runs with the current network state. When a loader reports its horoscope already loaded, a local
 * REQUEST_PROCESSED broadcast goes out; on the free path two exact alarms for 00:05 and 04:05 of
 * the next day are armed first, each sending the LOAD_HOROSCOPE action back to this receiver.
 * Fields are filled in onReceive and read by the private helpers, so those helpers depend on it
 * running first.
 */
package mobi.zentenix.horoscope.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Calendar;

import mobi.zentenix.horoscope.R;
import mobi.zentenix.horoscope.horoscope.Horoscope;
import mobi.zentenix.horoscope.model.PremiumHoroscope;
import mobi.zentenix.horoscope.ui.MainActivity;
import mobi.zentenix.horoscope.util.AlarmUtil;
import mobi.zentenix.horoscope.util.DBHelper;
import mobi.zentenix.horoscope.util.NetworkUtil;
import mobi.zentenix.horoscope.util.Util;

import org.json.JSONException;

import timber.log.Timber;

public class AlarmLoadHoroscopeReceiver extends BroadcastReceiver {

    private Context mContext;

    private boolean isHoroscopePremium = false;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SharedPreferences mSharedPreferences;

    /**
     * Stays null unless a tariff flag is true; only its emptiness is used, to choose the premium
     * loader.
     */
    private String mSubscriptionBoughtItem;
    private AppEventsLogger logger;
    @Override
    public void onReceive(final Context context, Intent intent) {

        this.mContext = context;

        SharedPreferences preferences = context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);

        // Checked in order, so tariff1 wins when several flags are set; a missing flag counts as
        // not bought.
        boolean isSubscriptionTariff1Bought = preferences.getBoolean(context.getString(R.string.pref_subscription_is_bought_tariff1), false);
        boolean isSubscriptionTariff2Bought = preferences.getBoolean(context.getString(R.string.pref_subscription_is_bought_tariff2), false);
        boolean isSubscriptionTariff3Bought = preferences.getBoolean(context.getString(R.string.pref_subscription_is_bought_tariff3), false);
        if (isSubscriptionTariff1Bought){
            mSubscriptionBoughtItem = "sub.tariff1";
        }else if (isSubscriptionTariff2Bought){
            mSubscriptionBoughtItem = "sub.tariff2";
        }else if (isSubscriptionTariff3Bought){
            mSubscriptionBoughtItem = "sub.tariff3";
        }
        logger = AppEventsLogger.newLogger(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        mSharedPreferences = context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);



        // One writable database from the shared helper is handed to whichever loader runs.
        final SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();

        if (!TextUtils.isEmpty(mSubscriptionBoughtItem)){
            isHoroscopePremium = true;
        }else{
            isHoroscopePremium = false;
        }

        // Same preferences file as preferences and mSharedPreferences above; the same name and
        // mode return the same SharedPreferences.
        SharedPreferences sp = mContext.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);

        final Horoscope horoscope = new Horoscope(mContext);
        horoscope.setHoroscopeStateListener(new Horoscope.HoroscopeStateListener() {
            @Override
            public void onHoroscopeProcessLoad(int stateProcessLoad) {

            }

            @Override
            public void onHoroscopeAlreadyLoaded() {
                // The next alarms are set only when the free loader reports its horoscope is
                // already loaded. The premium listener below only sends the refresh, so the
                // premium path does not reschedule from this receiver.
                setAlarmForHoroscope();
                sendRequestProcessed(context);
            }

            @Override
            public void onInternetConnectionFailed() {

            }
        });


        // Both listeners are set up, but only one loader runs, chosen by isHoroscopePremium below.
        PremiumHoroscope premiumHoroscope = new PremiumHoroscope(mContext, PremiumHoroscope.LOAD_TYPE_BACKGROUND);
        premiumHoroscope.setHoroscopeStateListener(new PremiumHoroscope.HoroscopeStateListener() {
            @Override
            public void onHoroscopeStartingLoad() {
            }
            @Override
            public void onHoroscopeProcessLoad(int stateProcessLoad) {
            }
            @Override
            public void onInternetConnectionFailed() {

            }
            @Override
            public void onHoroscopeAlreadyLoaded() {
                sendRequestProcessed(context);
            }
            @Override
            public void onHoroscopeException() {

            }
        });

        if (!isHoroscopePremium) {
            // Network state is read once, here, and passed as a value; the premium check is not
            // given it.
            horoscope.checkHoroscope(NetworkUtil.isNetworkAvailable(context), db, sp);
        }else{
            premiumHoroscope.checkHoroscope(db, sp);
        }



        // Remote config is fetched on every receive, whichever loader ran; a minimum fetch
        // interval of 0 lets each fetch go to the server instead of reusing a cached result.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings);

        // Defaults from the XML resource back any key the fetch does not supply.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        Task<Boolean> fetchAndActivate = mFirebaseRemoteConfig.fetchAndActivate();
        // onComplete fires on success and on failure alike, so processing runs either way, with
        // fetched values if activated or the defaults otherwise.
        fetchAndActivate.addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                try {
                    processRemoteConfigJSON(context);
                } catch (JSONException e) {
                    Timber.e(e);
                }
            }
        });


        // Runs before the fetch callback, which is delivered later.
        logEventNotificationCheckbox();
    }

    /** Tells an open HoroscopeActivity that the stored rows changed, so it shows them. */
    private static void sendRequestProcessed(Context context) {
        // A local broadcast stays inside the app's process; a receiver must register for this
        // exact action string to get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.app.horoscop.REQUEST_PROCESSED"));
    }

    private void processRemoteConfigJSON(Context context) throws JSONException {

        Util util = new Util(context);
        // Depends on mFirebaseRemoteConfig, mFirebaseAnalytics and logger, all set in onReceive
        // before the fetch starts.
        util.processRemoteConfigJSON(mFirebaseRemoteConfig, mFirebaseAnalytics, logger, 200, false, false, true);
    }

    /**
     * Re-arms both daily loads; each uses its own request code, so neither replaces the other.
     */
    private void setAlarmForHoroscope() {

        scheduleAlarmLoadHoroscope0();
        scheduleAlarmLoadHoroscope4();
    }

    /**
     * Targets 00:05:00 of the next calendar day: run at 22:30 it fires about 95 minutes later, run
     * at 00:10 it fires almost 24 hours later. Milliseconds are kept from the current time.
     */
    private void scheduleAlarmLoadHoroscope0(){

        Intent notificationIntent = new Intent(mContext, AlarmLoadHoroscopeReceiver.class);
        notificationIntent.setAction("mobi.zentenix.horoscope.LOAD_HOROSCOPE");
        // With FLAG_UPDATE_CURRENT, the same request code and an equal intent reuse one
        // PendingIntent, so each run replaces the earlier alarm instead of adding another; Android
        // 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 1210, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 5);
        calendar.set(Calendar.SECOND, 0);

        AlarmUtil.registerExactAlarm(mContext, pendingIntent, calendar.getTimeInMillis() );

        }

    private void scheduleAlarmLoadHoroscope4(){

        Intent notificationIntent = new Intent(mContext, AlarmLoadHoroscopeReceiver.class);
        notificationIntent.setAction("mobi.zentenix.horoscope.LOAD_HOROSCOPE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 1214, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        // Same as above with request code 1214 and 04:05 of the next day, so two loads are armed
        // per day.
        calendar.set(Calendar.HOUR_OF_DAY, 4);
        calendar.set(Calendar.MINUTE, 5);
        calendar.set(Calendar.SECOND, 0);

        AlarmUtil.registerExactAlarm(mContext, pendingIntent, calendar.getTimeInMillis() );

        }

    private void logEventNotificationCheckbox(){
        // Each flag defaults to true, so a setting never saved is logged as on.
        boolean isReceiveGeneralHoroscope = mSharedPreferences.getBoolean(mContext.getString(R.string.pref_is_notification_enable_general), true);
        boolean isReceiveFinanceHoroscope = mSharedPreferences.getBoolean(mContext.getString(R.string.pref_is_notification_enable_finance), true);
        boolean isReceiveLoveHoroscope = mSharedPreferences.getBoolean(mContext.getString(R.string.pref_is_notification_enable_love), true);

        String isReceiveGeneralHoroscopeString = isReceiveGeneralHoroscope?"on":"off";
        String isReceiveFinanceHoroscopeString = isReceiveFinanceHoroscope?"on":"off";
        String isReceiveLoveHoroscopeString = isReceiveLoveHoroscope?"on":"off";

        Bundle params = new Bundle();
        // The finance flag is sent under the key money. Example: general unsaved, finance false,
        // love true gives general=on, money=off, love=on.
        params.putString("general", isReceiveGeneralHoroscopeString);
        params.putString("money", isReceiveFinanceHoroscopeString);
        params.putString("love", isReceiveLoveHoroscopeString);
        // The same event name and bundle go to both Firebase Analytics and the Facebook event
        // logger.
        mFirebaseAnalytics.logEvent("bi_notifications_status", params);
        logger.logEvent("bi_notifications_status", params);
    }

}
