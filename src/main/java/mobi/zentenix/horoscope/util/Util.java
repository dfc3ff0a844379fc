package mobi.zentenix.horoscope.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.zentenix.horoscope.full_profile.FullProfileHoroscope;
import timber.log.Timber;

/**
 * Ads, Remote Config, rate-dialog and analytics helper around the "MainActivity" preferences.
 * <p>
 * Java on purpose: callers use both the property and the call form ({@code util.isNeedShowAds}
 * and {@code util.isNeedShowAds()}), static calls and {@code new Util(...)} from Java.
 * <p>
 * Remote Config keys are the preference keys without their "pref_" prefix (for example
 * "ads_params_order_i01" fills "pref_ads_params_order_i01"); R.xml.remote_config_defaults holds a
 * working default for each of them, so a failed fetch still leaves usable values. A key that
 * Remote Config does not know at all falls back to the code default below.
 */
public class Util {

    // Preference keys (the pref_* strings' values equal their names).
    private static final String PREF_ADS_PARAMS_APP_START = "pref_ads_params_app_start";
    private static final String PREF_ADS_PARAMS_APP_FIRST_OPEN = "pref_ads_params_app_first_open";
    private static final String PREF_ADS_PARAMS_LOAD_I01 = "pref_ads_params_load_i01";
    private static final String PREF_ADS_PARAMS_LOAD_I02 = "pref_ads_params_load_i02";
    private static final String PREF_ADS_PARAMS_LOAD_LISTENERS_I01 = "pref_ads_params_load_listeners_i01";
    private static final String PREF_ADS_PARAMS_ORDER_I01 = "pref_ads_params_order_i01";
    private static final String PREF_ADS_PARAMS_ORDER_I02 = "pref_ads_params_order_i02";
    private static final String PREF_ADS_PARAMS_ROUND_ROBIN = "pref_ads_params_round_robin";
    private static final String PREF_LOAD_MAX_SECONDS_I01 = "pref_load_max_seconds_i01";
    private static final String PREF_ADS_USER_DELAY = "pref_ads_user_delay";
    private static final String PREF_ADS_USER_NUMBER = "pref_ads_user_number";
    private static final String PREF_BANNER_ORDER_B01 = "pref_banner_order_b01";
    private static final String PREF_BANNER_ORDER_B02 = "pref_banner_order_b02";
    private static final String PREF_BANNER_LOAD_B01 = "pref_banner_load_b01";
    private static final String PREF_BANNER_LOAD_B02 = "pref_banner_load_b02";
    private static final String PREF_BANNER_ROUND_ROBIN = "pref_banner_round_robin";
    private static final String PREF_UPDATE_APP_CODE = "pref_update_app_code";
    private static final String PREF_UPDATE_APP_DESCRIPTION = "pref_update_app_description";
    private static final String PREF_UPDATE_APP_URL = "pref_update_app_url";
    private static final String PREF_UPDATE_APP_IS_MANDATORY = "pref_update_app_is_mandatory";
    private static final String PREF_SETTINGS_NETWORK_HOST = "pref_settings_network_host";
    private static final String PREF_SETTINGS_NETWORK_PORT = "pref_settings_network_port";
    private static final String PREF_SETTINGS_NETWORK_TIMEOUT = "pref_settings_network_timeout";
    private static final String PREF_TYPE_USER_FOR_PUSH = "pref_type_user_for_push";
    private static final String PREF_LOCAL_PUSH_CATEGORY_NAME = "pref_local_push_category_name";
    private static final String PREF_SERVICES = "pref_services";
    private static final String PREF_SUBSCRIPTION_LABEL = "pref_subscription_label";
    private static final String PREF_INSTALL_SHARING_ANDROID_MIN_VERSION = "pref_install_sharing_android_min_version";
    /** R.string.horoscope_provider_id, read by HoroscopeActivity: 2 builds the day navigation tabs. */
    private static final String PREF_HOROSCOPE_PROVIDER_ID = "horoscope_provider_id";
    /** The string-valued install-sharing keys, all read by the invite dialogs. */
    private static final String[] PREF_INSTALL_SHARING_STRINGS = {
            "pref_install_sharing_dialog_top_text",
            "pref_install_sharing_dialog_image_url",
            "pref_install_sharing_dialog_bottom_text",
            "pref_install_sharing_ios_appstore_id",
            "pref_install_sharing_ios_min_version",
            "pref_install_sharing_domain_uri_prefix",
            "pref_install_sharing_link_utm_campaign",
            "pref_install_sharing_link_utm_medium",
            "pref_install_sharing_link_utm_source",
            "pref_install_sharing_link_utm_term",
            "pref_install_sharing_social_meta_title",
            "pref_install_sharing_social_meta_description",
            "pref_install_sharing_social_meta_image_url"
    };

    // Ad state written by the screens (PreloaderActivity, ad callbacks) and read here.
    private static final String PREF_COUNT_CLICK_ADS = "pref_count_click_ads";
    private static final String PREF_ADS_SHOW_LAST_TIME = "pref_ads_show_last_time";
    private static final String PREF_ADS_FIRST_SHOW_WITHOUT_COUNTER_CLICKS = "pref_ads_first_show_without_counter_clicks";
    private static final String PREF_CURRENT_VISIT_POSITION_FOR_ADS = "pref_current_visit_position_for_ads";

    // Other keys read here.
    private static final String PREF_FIREBASE_AUTH_UID = "pref_firebase_auth_uid";
    private static final String PREF_IS_PREMIUM = "pref_is_premium";
    private static final String PREF_FULL_HOROSCOPE_IS_DONE = "pref_full_horoscope_is_done";
    private static final String PREF_FULL_HOROSCOPE_IS_REGISTER_WITH_EMAIL = "pref_full_horoscope_is_register_with_email";

    // Own keys of the rate-app prompt (no other reader).
    private static final String PREF_RATE_APP_FIRST_LAUNCH_TIME = "pref_rate_app_first_launch_time";
    private static final String PREF_RATE_APP_LAUNCH_COUNT = "pref_rate_app_launch_count";
    private static final String PREF_RATE_APP_ALREADY_SHOWN = "pref_rate_app_already_shown";

    /** The rate prompt is due from this launch on ... */
    private static final int RATE_APP_MIN_LAUNCHES = 5;
    /** ... and once this many days have passed since the first launch. */
    private static final int RATE_APP_MIN_DAYS = 3;

    // Code defaults, equal to R.xml.remote_config_defaults (PreloaderActivity's DEFAULT_* agree).
    private static final boolean DEFAULT_APP_START = true;
    private static final boolean DEFAULT_APP_FIRST_OPEN = true;
    private static final String DEFAULT_LOAD = "sequential";
    private static final boolean DEFAULT_LOAD_LISTENERS = true;
    private static final String DEFAULT_ORDER = "admob";
    private static final boolean DEFAULT_ROUND_ROBIN = false;
    private static final long DEFAULT_LOAD_MAX_SECONDS = 1;
    private static final long DEFAULT_DELAY_SECONDS = 1;
    private static final long DEFAULT_CLICKS = 1;
    private static final long DEFAULT_UPDATE_APP_CODE = 295;
    private static final long DEFAULT_NETWORK_TIMEOUT = 500;
    private static final String DEFAULT_TYPE_USER_FOR_PUSH = "fcm";
    private static final String DEFAULT_LOCAL_PUSH_CATEGORY_NAME = "none";
    private static final long DEFAULT_INSTALL_SHARING_ANDROID_MIN_VERSION = 241;
    private static final long DEFAULT_HOROSCOPE_PROVIDER_ID = 2;

    /** Ad type codes used by the callers: 100 = i01 (app start), 200 = i02 (between signs). */
    private static final int ADS_TYPE_I02 = 200;

    private final Context context;
    private final SharedPreferences sharedPreferences;

    public Util(Context context) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    /** The "MainActivity" preferences file that the whole app shares. */
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    // ------------------------------------------------------------------ rate-app prompt

    /** Called on every launch: stores the first launch time once and counts launches. */
    public void setDataForRateAppDialog() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sharedPreferences.getLong(PREF_RATE_APP_FIRST_LAUNCH_TIME, 0) == 0) {
            editor.putLong(PREF_RATE_APP_FIRST_LAUNCH_TIME, System.currentTimeMillis());
        }
        editor.putInt(PREF_RATE_APP_LAUNCH_COUNT,
                sharedPreferences.getInt(PREF_RATE_APP_LAUNCH_COUNT, 0) + 1);
        editor.apply();
    }

    /**
     * True when the prompt was never shown, the app has been launched at least
     * RATE_APP_MIN_LAUNCHES times and RATE_APP_MIN_DAYS days have passed since the first launch.
     */
    public boolean isDayForShowRateAppDialog() {
        if (sharedPreferences.getBoolean(PREF_RATE_APP_ALREADY_SHOWN, false)) return false;
        long firstLaunch = sharedPreferences.getLong(PREF_RATE_APP_FIRST_LAUNCH_TIME, 0);
        if (firstLaunch == 0) return false;
        int launches = sharedPreferences.getInt(PREF_RATE_APP_LAUNCH_COUNT, 0);
        long days = (System.currentTimeMillis() - firstLaunch) / (24L * 60 * 60 * 1000);
        return launches >= RATE_APP_MIN_LAUNCHES && days >= RATE_APP_MIN_DAYS;
    }

    /** After this the prompt is never due again. */
    public void setDialogRateAppAlreadyShown() {
        sharedPreferences.edit().putBoolean(PREF_RATE_APP_ALREADY_SHOWN, true).apply();
    }

    // ------------------------------------------------------------------ analytics

    /**
     * Sets the general Analytics user properties: uid, sign, language and premium.
     *
     * @param isPremium true marks the user as premium whatever pref_is_premium says (every
     *                  current caller passes false, so the stored flag decides)
     */
    public void setGeneralUserProperty(FirebaseAnalytics firebaseAnalytics, String uid, boolean isPremium) {
        firebaseAnalytics.setUserProperty("uid", uid != null ? uid : "");
        firebaseAnalytics.setUserProperty("sign", sharedPreferences.getString("nameSign", ""));
        firebaseAnalytics.setUserProperty("language", sharedPreferences.getString("chosen_language", ""));
        boolean premium = isPremium || sharedPreferences.getBoolean(PREF_IS_PREMIUM, false);
        firebaseAnalytics.setUserProperty("premium", String.valueOf(premium));
    }

    /**
     * Sets "full_profile" and, once the full profile is done, the profile's derived values from
     * FullProfileHoroscope (registration type, birthday, numerology, druid and Chinese sign).
     */
    public void setFullHoroscopeUserProperty(FirebaseAnalytics firebaseAnalytics) {
        boolean isDone = sharedPreferences.getBoolean(PREF_FULL_HOROSCOPE_IS_DONE, false);
        firebaseAnalytics.setUserProperty("full_profile", String.valueOf(isDone));
        if (!isDone) return;
        try {
            FullProfileHoroscope profile = new FullProfileHoroscope(context, sharedPreferences);
            firebaseAnalytics.setUserProperty("fp_registration", profile.getRegistrationType());
            firebaseAnalytics.setUserProperty("fp_birthday", profile.getBirthdayForAnalytics());
            firebaseAnalytics.setUserProperty("fp_numerology", String.valueOf(profile.getNumerology()));
            firebaseAnalytics.setUserProperty("fp_druid", profile.getDruidTitle());
            firebaseAnalytics.setUserProperty("fp_chinese", profile.getChineseTitle());
        } catch (RuntimeException e) {
            // A stored index outside the title arrays: the properties are only informative.
            Timber.e(e);
        }
    }

    /** Logs one interstitial click ("bi_ads_click" with the uid). */
    public void eventClickAdsAnalytics(FirebaseAnalytics firebaseAnalytics) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", sharedPreferences.getString(PREF_FIREBASE_AUTH_UID, "uid"));
        firebaseAnalytics.logEvent("bi_ads_click", bundle);
    }

    /**
     * Logs "bi_full_profile_register" and records that the full profile was registered with an
     * e-mail, so FullProfileRegistrationActivity pre-fills name and e-mail next time.
     */
    public static void logEventRegisterFullProfile(Context context, FirebaseAnalytics firebaseAnalytics) {
        SharedPreferences sp = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        sp.edit().putBoolean(PREF_FULL_HOROSCOPE_IS_REGISTER_WITH_EMAIL, true).apply();
        Bundle bundle = new Bundle();
        bundle.putString("uid", sp.getString(PREF_FIREBASE_AUTH_UID, "uid"));
        firebaseAnalytics.logEvent("bi_full_profile_register", bundle);
    }

    // ------------------------------------------------------------------ small helpers

    /** A syntactic e-mail check; null and empty are invalid. */
    public boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Writes bytes to filesDir/stage/&lt;fileName&gt; (the sale banner), replacing an older file.
     * Failures are logged.
     */
    public static void writeFileToStageDirectory(Context context, byte[] bytes, String fileName) {
        File directory = new File(context.getFilesDir(), "stage");
        if (!directory.isDirectory() && !directory.mkdirs()) {
            Timber.w("cannot create %s", directory);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(directory, fileName))) {
            out.write(bytes);
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    // ------------------------------------------------------------------ interstitial pacing

    /**
     * Frequency cap for in-app interstitials, asked on every user step that may show one (tab
     * change, leaving the full horoscope). Each call counts one step in pref_count_click_ads; the
     * ad callbacks reset that counter and store pref_ads_show_last_time when an ad is shown.
     * <p>
     * An ad is due when at least pref_ads_user_delay seconds have passed since the last shown ad
     * and at least pref_ads_user_number steps were counted since then. While
     * pref_ads_first_show_without_counter_clicks is set (PreloaderActivity sets it when ads at app
     * start are on) the step count is skipped once: the flag is cleared when this returns true.
     */
    public boolean isNeedShowAds() {
        int count = sharedPreferences.getInt(PREF_COUNT_CLICK_ADS, 0) + 1;
        long delaySeconds = Math.max(0, sharedPreferences.getLong(PREF_ADS_USER_DELAY, DEFAULT_DELAY_SECONDS));
        int stepsNeeded = Math.max(1, sharedPreferences.getInt(PREF_ADS_USER_NUMBER, (int) DEFAULT_CLICKS));
        long lastShow = sharedPreferences.getLong(PREF_ADS_SHOW_LAST_TIME, 0);
        boolean isFirstShow = sharedPreferences.getBoolean(PREF_ADS_FIRST_SHOW_WITHOUT_COUNTER_CLICKS, false);

        boolean isDelayOver = System.currentTimeMillis() - lastShow >= delaySeconds * 1000;
        boolean isNeed = isDelayOver && (isFirstShow || count >= stepsNeeded);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PREF_COUNT_CLICK_ADS, count);
        if (isNeed && isFirstShow) {
            editor.putBoolean(PREF_ADS_FIRST_SHOW_WITHOUT_COUNTER_CLICKS, false);
        }
        editor.apply();
        return isNeed;
    }

    // ------------------------------------------------------------------ SDK order / round robin

    /**
     * The SDK name at position in the interstitial order of the type (100 = i01, 200 = i02), or ""
     * when the position is outside the order. The stored order is a comma list ("admob,unity");
     * a JSON array text ("[\"admob\",\"unity\"]") is read too.
     *
     * @throws JSONException when the stored value looks like a JSON array but is not one
     */
    public String getAdsNameInterstitialSDKByJSONAndPosition(int type, int position) throws JSONException {
        List<String> order = parseOrder(sharedPreferences.getString(orderKey(type), DEFAULT_ORDER));
        if (position < 0 || position >= order.size()) return "";
        return order.get(position);
    }

    /**
     * Round robin over the interstitial order of the type: advances the index stored in
     * pref_current_visit_position_for_ads (PreloaderActivity resets it to -1 on every launch, so
     * the first call of a launch gives 0) and returns it.
     */
    public int getStartPositionForAds(int type) {
        int position = getStartPositionForAdsWithoutApplyChange(type);
        sharedPreferences.edit().putInt(PREF_CURRENT_VISIT_POSITION_FOR_ADS, position).apply();
        return position;
    }

    /** The index the next getStartPositionForAds(type) returns, without storing it. */
    public int getStartPositionForAdsWithoutApplyChange(int type) {
        int size;
        try {
            size = parseOrder(sharedPreferences.getString(orderKey(type), DEFAULT_ORDER)).size();
        } catch (JSONException e) {
            Timber.e(e);
            size = 0;
        }
        if (size <= 0) return 0;
        int current = sharedPreferences.getInt(PREF_CURRENT_VISIT_POSITION_FOR_ADS, -1);
        int next = (current + 1) % size;
        return next < 0 ? 0 : next;
    }

    /**
     * The load type in the lower case PreloaderActivity compares with; a value it has no timer for
     * becomes the default, sequential.
     */
    private static String loadType(String value) {
        String type = value == null ? "" : value.trim().toLowerCase(Locale.ENGLISH);
        return type.equals("concurrent") || type.equals("fastest") ? type : DEFAULT_LOAD;
    }

    private static String orderKey(int type) {
        return type == ADS_TYPE_I02 ? PREF_ADS_PARAMS_ORDER_I02 : PREF_ADS_PARAMS_ORDER_I01;
    }

    /** Splits a comma list or a JSON array text into trimmed, non-empty names. */
    private static List<String> parseOrder(String value) throws JSONException {
        List<String> names = new ArrayList<>();
        if (value == null) return names;
        String text = value.trim();
        if (text.startsWith("[")) {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                String name = array.getString(i).trim();
                if (!name.isEmpty()) names.add(name);
            }
        } else {
            for (String part : text.split(",")) {
                String name = part.trim();
                if (!name.isEmpty()) names.add(name);
            }
        }
        return names;
    }

    // ------------------------------------------------------------------ Remote Config

    /**
     * Writes the Remote Config values (fetched, earlier active, or R.xml.remote_config_defaults)
     * into the preferences the screens read. See writeRemoteConfigPreferences for the keys.
     * <p>
     * The three flags, as PreloaderActivity and the background receiver pass them (first fetch
     * after install: true, true, false; later fetches: false, false, false; background receiver:
     * false, false, true):
     * <ul>
     * <li>isFirstOpen: this is the first start. Only then does pref_ads_params_app_first_open take
     * Remote Config's "ads_params_app_first_open"; every other call stores false, so
     * MainActivity's first-open interstitial belongs to the first start only.</li>
     * <li>isSetUserProperties: also set the received interstitial setup (load type, order, round
     * robin) as Analytics user properties, which groups users by configuration from their first
     * start on.</li>
     * <li>isBackground: called from the background receiver, without UI: logs
     * "bi_remote_config_background" so background refreshes can be counted.</li>
     * </ul>
     *
     * @param type the ad type of the caller (100 = i01 app start, 200 = i02), sent with the event
     * @throws JSONException declared for the callers; a broken SDK order is logged and replaced
     *                       by the default instead
     */
    public void processRemoteConfigJSON(FirebaseRemoteConfig remoteConfig,
                                        FirebaseAnalytics firebaseAnalytics,
                                        int type,
                                        boolean isFirstOpen,
                                        boolean isSetUserProperties,
                                        boolean isBackground) throws JSONException {
        processRemoteConfigJSON(remoteConfig, firebaseAnalytics, null, type,
                isFirstOpen, isSetUserProperties, isBackground);
    }

    /** The same, also logging the background event to Facebook when a logger is given. */
    public void processRemoteConfigJSON(FirebaseRemoteConfig remoteConfig,
                                        FirebaseAnalytics firebaseAnalytics,
                                        AppEventsLogger logger,
                                        int type,
                                        boolean isFirstOpen,
                                        boolean isSetUserProperties,
                                        boolean isBackground) throws JSONException {
        writeRemoteConfigPreferences(remoteConfig, isFirstOpen);

        if (isSetUserProperties && firebaseAnalytics != null) {
            firebaseAnalytics.setUserProperty("ads_load_i01",
                    sharedPreferences.getString(PREF_ADS_PARAMS_LOAD_I01, DEFAULT_LOAD));
            firebaseAnalytics.setUserProperty("ads_order_i01",
                    sharedPreferences.getString(PREF_ADS_PARAMS_ORDER_I01, DEFAULT_ORDER));
            firebaseAnalytics.setUserProperty("ads_round_robin",
                    String.valueOf(sharedPreferences.getBoolean(PREF_ADS_PARAMS_ROUND_ROBIN, DEFAULT_ROUND_ROBIN)));
        }
        if (isBackground) {
            Bundle bundle = new Bundle();
            bundle.putString("ads_type", type == ADS_TYPE_I02 ? "i02" : "i01");
            bundle.putString("uid", sharedPreferences.getString(PREF_FIREBASE_AUTH_UID, "uid"));
            if (firebaseAnalytics != null) firebaseAnalytics.logEvent("bi_remote_config_background", bundle);
            if (logger != null) logger.logEvent("bi_remote_config_background", bundle);
        }
    }

    /**
     * Rebuilds the same preferences without a fetch, from FirebaseRemoteConfig.getInstance()'s
     * active values (or its defaults). Without an initialised FirebaseApp the code defaults are
     * written. isNetworkAvailable only goes to the log: the values are the same either way.
     *
     * @throws JSONException declared for the callers; a broken SDK order is logged and replaced
     *                       by the default instead
     */
    public void updateInterstitialPreferences(boolean isNetworkAvailable) throws JSONException {
        FirebaseRemoteConfig remoteConfig = null;
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
        } catch (IllegalStateException e) {
            Timber.w(e, "Remote Config unavailable, code defaults are used");
        }
        Timber.d("updateInterstitialPreferences, network: %s", isNetworkAvailable);
        writeRemoteConfigPreferences(remoteConfig, false);
    }

    /**
     * Remote Config key -> preference (type):
     * ads_params_app_start -> pref_ads_params_app_start (Boolean),
     * ads_params_app_first_open -> pref_ads_params_app_first_open (Boolean, see isFirstOpen),
     * ads_params_load_i01/_i02 -> pref_ads_params_load_i01/_i02 (String: sequential|concurrent|fastest),
     * ads_params_load_listeners_i01 -> pref_ads_params_load_listeners_i01 (Boolean),
     * ads_params_order_i01/_i02 -> pref_ads_params_order_i01/_i02 (String, comma list; a JSON array is accepted and stored as a comma list),
     * ads_params_round_robin -> pref_ads_params_round_robin (Boolean),
     * load_max_seconds_i01 -> pref_load_max_seconds_i01 (Int, seconds),
     * ads_user_delay -> pref_ads_user_delay (Long, seconds between interstitials),
     * ads_user_number -> pref_ads_user_number (Int, user steps between interstitials),
     * banner_order_b01/_b02, banner_load_b01/_b02 -> pref_banner_* (String), banner_round_robin -> pref_banner_round_robin (Boolean),
     * update_app_code -> pref_update_app_code (Int), update_app_description/_url -> pref_update_app_* (String),
     * update_app_is_mandatory -> pref_update_app_is_mandatory (Boolean),
     * settings_network_host -> pref_settings_network_host (String), settings_network_port/_timeout -> pref_settings_network_* (Int),
     * type_user_for_push, local_push_category_name -> pref_type_user_for_push, pref_local_push_category_name (String),
     * services -> pref_services (String, the astrology JSON of model/services/Astrology),
     * subscription_label -> pref_subscription_label (String),
     * install_sharing_android_min_version -> pref_install_sharing_android_min_version (Int),
     * install_sharing_* (13 strings) -> pref_install_sharing_* (String),
     * horoscope_provider_id -> horoscope_provider_id (Int).
     * An empty string removes the preference, so its reader's own default applies. Keys without a
     * code default (update description and URL, network host and port, services, subscription
     * label, the install-sharing strings) keep their stored value while Remote Config has none for
     * them (no FirebaseApp, its defaults not loaded yet, or no default at all).
     */
    private void writeRemoteConfigPreferences(FirebaseRemoteConfig rc, boolean isFirstOpen) {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(PREF_ADS_PARAMS_APP_START, rcBoolean(rc, PREF_ADS_PARAMS_APP_START, DEFAULT_APP_START));
        editor.putBoolean(PREF_ADS_PARAMS_APP_FIRST_OPEN,
                isFirstOpen && rcBoolean(rc, PREF_ADS_PARAMS_APP_FIRST_OPEN, DEFAULT_APP_FIRST_OPEN));
        putString(editor, PREF_ADS_PARAMS_LOAD_I01, loadType(rcString(rc, PREF_ADS_PARAMS_LOAD_I01, DEFAULT_LOAD)));
        putString(editor, PREF_ADS_PARAMS_LOAD_I02, loadType(rcString(rc, PREF_ADS_PARAMS_LOAD_I02, DEFAULT_LOAD)));
        editor.putBoolean(PREF_ADS_PARAMS_LOAD_LISTENERS_I01,
                rcBoolean(rc, PREF_ADS_PARAMS_LOAD_LISTENERS_I01, DEFAULT_LOAD_LISTENERS));
        putString(editor, PREF_ADS_PARAMS_ORDER_I01,
                rcOrder(rc, PREF_ADS_PARAMS_ORDER_I01));
        putString(editor, PREF_ADS_PARAMS_ORDER_I02,
                rcOrder(rc, PREF_ADS_PARAMS_ORDER_I02));
        editor.putBoolean(PREF_ADS_PARAMS_ROUND_ROBIN, rcBoolean(rc, PREF_ADS_PARAMS_ROUND_ROBIN, DEFAULT_ROUND_ROBIN));
        editor.putInt(PREF_LOAD_MAX_SECONDS_I01, (int) rcLong(rc, PREF_LOAD_MAX_SECONDS_I01, DEFAULT_LOAD_MAX_SECONDS));
        editor.putLong(PREF_ADS_USER_DELAY, rcLong(rc, PREF_ADS_USER_DELAY, DEFAULT_DELAY_SECONDS));
        editor.putInt(PREF_ADS_USER_NUMBER, (int) rcLong(rc, PREF_ADS_USER_NUMBER, DEFAULT_CLICKS));

        putString(editor, PREF_BANNER_ORDER_B01,
                rcOrder(rc, PREF_BANNER_ORDER_B01));
        putString(editor, PREF_BANNER_ORDER_B02,
                rcOrder(rc, PREF_BANNER_ORDER_B02));
        putString(editor, PREF_BANNER_LOAD_B01, rcString(rc, PREF_BANNER_LOAD_B01, DEFAULT_LOAD));
        putString(editor, PREF_BANNER_LOAD_B02, rcString(rc, PREF_BANNER_LOAD_B02, DEFAULT_LOAD));
        editor.putBoolean(PREF_BANNER_ROUND_ROBIN, rcBoolean(rc, PREF_BANNER_ROUND_ROBIN, DEFAULT_ROUND_ROBIN));

        editor.putInt(PREF_UPDATE_APP_CODE, (int) rcLong(rc, PREF_UPDATE_APP_CODE, DEFAULT_UPDATE_APP_CODE));
        putString(editor, PREF_UPDATE_APP_DESCRIPTION, rcString(rc, PREF_UPDATE_APP_DESCRIPTION, null));
        putString(editor, PREF_UPDATE_APP_URL, rcString(rc, PREF_UPDATE_APP_URL, null));
        editor.putBoolean(PREF_UPDATE_APP_IS_MANDATORY, rcBoolean(rc, PREF_UPDATE_APP_IS_MANDATORY, false));

        putString(editor, PREF_SETTINGS_NETWORK_HOST, rcString(rc, PREF_SETTINGS_NETWORK_HOST, null));
        long networkPort = rcLong(rc, PREF_SETTINGS_NETWORK_PORT, -1);
        if (networkPort >= 0) editor.putInt(PREF_SETTINGS_NETWORK_PORT, (int) networkPort);
        editor.putInt(PREF_SETTINGS_NETWORK_TIMEOUT,
                (int) rcLong(rc, PREF_SETTINGS_NETWORK_TIMEOUT, DEFAULT_NETWORK_TIMEOUT));

        putString(editor, PREF_TYPE_USER_FOR_PUSH, rcString(rc, PREF_TYPE_USER_FOR_PUSH, DEFAULT_TYPE_USER_FOR_PUSH));
        putString(editor, PREF_LOCAL_PUSH_CATEGORY_NAME,
                rcString(rc, PREF_LOCAL_PUSH_CATEGORY_NAME, DEFAULT_LOCAL_PUSH_CATEGORY_NAME));

        putString(editor, PREF_SERVICES, rcString(rc, PREF_SERVICES, null));
        putString(editor, PREF_SUBSCRIPTION_LABEL, rcString(rc, PREF_SUBSCRIPTION_LABEL, null));

        editor.putInt(PREF_INSTALL_SHARING_ANDROID_MIN_VERSION,
                (int) rcLong(rc, PREF_INSTALL_SHARING_ANDROID_MIN_VERSION, DEFAULT_INSTALL_SHARING_ANDROID_MIN_VERSION));
        for (String key : PREF_INSTALL_SHARING_STRINGS) {
            putString(editor, key, rcString(rc, key, null));
        }
        editor.putInt(PREF_HOROSCOPE_PROVIDER_ID,
                (int) rcLong(rc, PREF_HOROSCOPE_PROVIDER_ID, DEFAULT_HOROSCOPE_PROVIDER_ID));

        editor.apply();
    }

    /**
     * An SDK order from Remote Config as a comma list. A broken JSON array is logged and the
     * default order is used, so the other preferences are still written.
     */
    private static String rcOrder(FirebaseRemoteConfig rc, String prefKey) {
        try {
            return TextUtils.join(",", parseOrder(rcString(rc, prefKey, DEFAULT_ORDER)));
        } catch (JSONException e) {
            Timber.e(e, "bad SDK order in %s", prefKey);
            return DEFAULT_ORDER;
        }
    }

    /**
     * Stores a non-empty value; an empty one removes the key so the reader's default applies; null
     * (Remote Config has no value and there is no code default) leaves the stored one as it is.
     */
    private static void putString(SharedPreferences.Editor editor, String key, String value) {
        if (value == null) return;
        if (value.isEmpty()) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
    }

    /** The Remote Config key of a preference: its name without "pref_". */
    private static String rcKey(String prefKey) {
        return prefKey.startsWith("pref_") ? prefKey.substring("pref_".length()) : prefKey;
    }

    /** The Remote Config value, or null when there is no instance or the key is unknown to it. */
    private static FirebaseRemoteConfigValue rcValue(FirebaseRemoteConfig rc, String prefKey) {
        if (rc == null) return null;
        try {
            FirebaseRemoteConfigValue value = rc.getValue(rcKey(prefKey));
            return value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC ? null : value;
        } catch (RuntimeException e) {
            Timber.e(e);
            return null;
        }
    }

    private static String rcString(FirebaseRemoteConfig rc, String prefKey, String defaultValue) {
        FirebaseRemoteConfigValue value = rcValue(rc, prefKey);
        return value == null ? defaultValue : value.asString().trim();
    }

    private static long rcLong(FirebaseRemoteConfig rc, String prefKey, long defaultValue) {
        FirebaseRemoteConfigValue value = rcValue(rc, prefKey);
        if (value == null) return defaultValue;
        try {
            return value.asLong();
        } catch (IllegalArgumentException e) {
            Timber.w(e, "not a number: %s", prefKey);
            return defaultValue;
        }
    }

    private static boolean rcBoolean(FirebaseRemoteConfig rc, String prefKey, boolean defaultValue) {
        FirebaseRemoteConfigValue value = rcValue(rc, prefKey);
        if (value == null) return defaultValue;
        try {
            return value.asBoolean();
        } catch (IllegalArgumentException e) {
            Timber.w(e, "not a boolean: %s", prefKey);
            return defaultValue;
        }
    }
}
