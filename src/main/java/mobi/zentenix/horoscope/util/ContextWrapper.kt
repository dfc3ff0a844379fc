package mobi.zentenix.horoscope.util

import android.content.Context
import android.os.Build
import android.os.LocaleList
import java.util.Locale

/**
 * Wraps an activity's base context so that its resources resolve in the app language chosen in
 * settings (attachBaseContext in the activities).
 */
class ContextWrapper(base: Context) : android.content.ContextWrapper(base) {

    companion object {
        /**
         * Returns a context whose configuration uses [newLocale], and makes that locale the
         * default, so Locale.getDefault() reports the app language (SettingsActivity relies on
         * this). A null locale leaves the context's configuration unchanged.
         */
        @JvmStatic
        fun wrap(context: Context, newLocale: Locale?): ContextWrapper {
            if (newLocale == null) {
                return ContextWrapper(context)
            }
            // A copy, so the base context's own configuration object is not modified.
            val configuration = android.content.res.Configuration(context.resources.configuration)
            Locale.setDefault(newLocale)
            configuration.setLocale(newLocale)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val localeList = LocaleList(newLocale)
                LocaleList.setDefault(localeList)
                configuration.setLocales(localeList)
            }
            return ContextWrapper(context.createConfigurationContext(configuration))
        }
    }
}
