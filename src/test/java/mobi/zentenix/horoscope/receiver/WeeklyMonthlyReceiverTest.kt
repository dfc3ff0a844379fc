/*
 * Tests that starting PreloaderActivity, with a sign chosen and own data added, arms two repeating
 * WeeklyMonthlyReceiver alarms. Request code 100 fires Mondays at 10:00 every 7 days; code 200
 * fires on the 1st at 13:00 every 30 days. Firing each alarm posts a notification whose id equals
 * its request code, with text from the stored horoscopes and an intent that opens the matching
 * tab. setUp writes the horoscopes and reports the network as online. next computes each expected
 * first trigger, so the test does not depend on today's date.
 */
package mobi.zentenix.horoscope.receiver

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.context
import mobi.zentenix.horoscope.StartSupport.prefs
import mobi.zentenix.horoscope.ui.PreloaderActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class WeeklyMonthlyReceiverTest {
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    @Before
    fun setUp() {
        StartSupport.reset()
        // The notification texts are taken from these stored horoscopes.
        StartSupport.writeHoroscopes()
        StartSupport.networkCheckHere(online = true)
    }

    /** The next time at hour:00 on a day that matches, today included when it is still ahead. */
    private fun next(hour: Int, matches: (Calendar) -> Boolean): String {
        // How next works: take today at hour:00:00.000; move one day ahead if that time has
        // passed; then keep stepping a day until matches holds. For example, on a Wednesday at
        // 11:00 with hour 10 and a Monday check, this gives next Monday at 10:00; on a Monday at
        // 09:00 it gives today.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // Uses a strict comparison, so a time exactly equal to now is kept for today.
        if (calendar.timeInMillis < System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1)
        while (!matches(calendar)) calendar.add(Calendar.DAY_OF_MONTH, 1)
        return format(calendar.timeInMillis)
    }

    /**
     * Minute precision, which is enough because both alarms fire on the whole hour.
     */
    private fun format(ms: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(ms)

    @Test
    fun startArmsBothRemindersAndEachNotifiesItsTab() {
        // idSign 4 with nameSign Leo is the sign the notifications name; pref_user_own_data_added
        // is also set before the preloader starts.
        prefs().edit().putBoolean("setSign", true).putInt("idSign", 4).putString("nameSign", "Leo")
            .putBoolean("pref_user_own_data_added", true).commit()
        val preloader = Robolectric.buildActivity(PreloaderActivity::class.java,
            Intent(context, PreloaderActivity::class.java)).setup().get()
        // Waits for the preloader's startup work, which is where the alarms get armed.
        StartSupport.runUntilStarted()
        val alarms = shadowOf(preloader.getSystemService(AlarmManager::class.java))

        // Keeps only alarms aimed at WeeklyMonthlyReceiver and keys them by request code; if two
        // shared a code, associateBy would keep only the last.
        val reminders = alarms.scheduledAlarms
            .filter { shadowOf(it.operation).savedIntent.component?.className == WeeklyMonthlyReceiver::class.java.name }
            .associateBy { shadowOf(it.operation).requestCode }
        assertEquals(next(10) { it[Calendar.DAY_OF_WEEK] == Calendar.MONDAY }, format(reminders[100]!!.triggerAtMs))
        assertEquals(next(13) { it[Calendar.DAY_OF_MONTH] == 1 }, format(reminders[200]!!.triggerAtMs))
        // The monthly interval is a fixed 30 days, not a calendar month, so after the first firing
        // on the 1st later firings move across month days.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, reminders[100]!!.interval)
        assertEquals(AlarmManager.INTERVAL_DAY * 30, reminders[200]!!.interval)

        for ((code, tab, text) in listOf(Triple(100, "weekly", "Leo general this week"),
                Triple(200, "monthly", "Leo general this month"))) {
            // The monthly alarm too, after the weekly notification, finds the receiver enabled.
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.packageManager
                .getComponentEnabledSetting(ComponentName(context, WeeklyMonthlyReceiver::class.java)))
            // Fires the alarm through its shadow; the pause afterwards lets the receiver build and
            // post its notification.
            alarms.fireAlarm(reminders[code]!!)
            StartSupport.run(300)
            // The notification is looked up by the same id as the alarm's request code.
            val notification = notifications.getNotification(code)
            assertEquals(text, notification.extras.getString("android.text"))
            assertEquals(true, notification.extras.getString("android.title")!!.endsWith("horoscope for Leo"))
            // The last saved intent is the one the notification opens.
            val open = shadowOf(notification.contentIntent).savedIntents.last()
            assertEquals(PreloaderActivity::class.java.name, open.component!!.className)
            assertEquals(tab, open.getStringExtra("active_tab"))
            // The data URI carries the tab as its active_tab query parameter, as well as the
            // extra.
            assertEquals("http://dl.example/hor-1448/natal_chart.html?active_tab=$tab", open.dataString)
        }
    }
}
