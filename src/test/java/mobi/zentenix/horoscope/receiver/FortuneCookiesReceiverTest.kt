/*
 * Tests the daily fortune-cookie alarm. AlarmUtil arms one alarm with the FORTUNE_COOKIES action.
 * Firing it draws today's cookie into DBHelper's table, posts a custom-layout notification unless
 * the preference turns that off, and arms the next day's alarm. setUp resets state and inserts one
 * enabled cookie, so a draw always has a candidate. The helpers find the single cookie alarm,
 * format its day and clock time, and fire it, then give the receiver's asynchronous work time to
 * run.
 */
package mobi.zentenix.horoscope.receiver

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ContentValues
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.context
import mobi.zentenix.horoscope.StartSupport.date
import mobi.zentenix.horoscope.StartSupport.prefs
import mobi.zentenix.horoscope.ui.PreloaderActivity
import mobi.zentenix.horoscope.util.AlarmUtil
import mobi.zentenix.horoscope.util.DBHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FortuneCookiesReceiverTest {
    /**
     * Both getters re-read the system services on each access, so they follow the context that
     * reset sets up.
     */
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    @Before
    fun setUp() {
        StartSupport.reset()
        // A cookie to draw, besides any the app's asset seeds.
        DBHelper.getInstance(context).writableDatabase.insert("FortuneCookiesTable", null,
            ContentValues().apply { put("description", "A kind word returns to you."); put("enabled", 1) })
    }

    /** The only cookie alarm. */
    private fun cookieAlarm(): ShadowAlarmManager.ScheduledAlarm = alarms.scheduledAlarms
        .single { shadowOf(it.operation).savedIntent.action == "mobi.zentenix.horoscope.FORTUNE_COOKIES" }

    /**
     * Formats the trigger time in the default time zone, so it can be compared with the yyyy-MM-dd
     * strings from StartSupport.date.
     */
    private fun day(alarm: ShadowAlarmManager.ScheduledAlarm) =
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(alarm.triggerAtMs)

    private fun assertWholeHourFrom9To19(alarm: ShadowAlarmManager.ScheduledAlarm) {
        val time = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(alarm.triggerAtMs)
        // The pattern accepts only 09:00:00 and 10:00:00 through 19:00:00; any other minute or
        // second fails, and the formatted time is used as the failure message.
        assertTrue(time, time.matches(Regex("(09|1[0-9]):00:00")))
    }

    private fun fire(alarm: ShadowAlarmManager.ScheduledAlarm) {
        alarms.fireAlarm(alarm)
        // The pause lets the receiver finish its database and notification work before anything is
        // checked.
        StartSupport.run(300)
    }

    @Test
    fun alarmShowsTodaysCookieAndArmsTomorrow() {
        // As PreloaderActivity does at each start: a whole hour from 9 to 19, later today unless
        // it is 19:00 or later.
        AlarmUtil.setAlarmForFortuneCookies(context)
        val alarm = cookieAlarm()
        // Before 19:00 the alarm must fall today, and from 19:00 onward tomorrow. For example, at
        // 18:30 the expected day is date() and the latest allowed hour is 19:00.
        assertEquals(if (Calendar.getInstance()[Calendar.HOUR_OF_DAY] < 19) date() else date(1), day(alarm))
        assertWholeHourFrom9To19(alarm)
        // The trigger must be strictly in the future, so an hour that has already passed today is
        // never chosen.
        assertTrue(alarm.triggerAtMs > System.currentTimeMillis())

        fire(alarm)
        // Reads back the cookie stored for today; the notification must show the same description.
        val cookie = DBHelper.getInstance(context).getFortuneCookiesForSpecificDate(date(), false)
        assertTrue(cookie.description!!.isNotEmpty())
        val notification = notifications.allNotifications.single()
        assertEquals(cookie.description, notification.extras.getString("android.text"))
        assertEquals(R.layout.custom_notification, notification.contentView.layoutId)
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(PreloaderActivity::class.java.name, open.component!!.className)
        assertEquals("notification", open.getStringExtra("loader_type"))
        // Category 7 is what the preloader receives when this notification is opened.
        assertEquals(7, open.getIntExtra("category", 0))

        // cookieAlarm uses single, so after firing exactly one cookie alarm must remain:
        // tomorrow's alarm takes the place of the fired one.
        val tomorrow = cookieAlarm()
        assertEquals(date(1), day(tomorrow))
        assertWholeHourFrom9To19(tomorrow)
    }

    @Test
    fun switchOffDrawsTheCookieWithoutNotification() {
        // commit writes synchronously, so the switch is already off when the alarm is armed and
        // fired.
        prefs().edit().putBoolean("pref_is_notification_enable_fortune_cookies", false).commit()
        AlarmUtil.setAlarmForFortuneCookies(context)
        fire(cookieAlarm())
        // The cookie for the day is still generated even though no notification is shown.
        assertTrue(DBHelper.getInstance(context).isFortuneCookieGeneratedForSpecificDate(date()))
        assertNull(notifications.allNotifications.firstOrNull())
        // The next day's alarm is armed whether or not notifications are enabled.
        assertEquals(date(1), day(cookieAlarm()))
    }
}
