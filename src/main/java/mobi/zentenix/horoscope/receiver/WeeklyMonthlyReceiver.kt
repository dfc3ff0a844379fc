/*
 * Schedules and delivers weekly and monthly horoscope reminder notifications through AlarmManager
 * broadcasts to this receiver. setReminderWeekly and setReminderMonthly work out the next trigger
 * time (Monday at 10:00, or the 1st at 13:00). They put the title and a one-sentence preview into
 * Intent extras, enable the receiver component and register an inexact repeating alarm under a
 * request code for that kind. When an alarm fires, onReceive hands those extras to
 * showNotification. It checks that kind's preference, posts a notification that opens the given
 * activity on the matching tab, then cancels that kind's alarm, so a set method must run again
 * before the next one.
 */
package mobi.zentenix.horoscope.receiver

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.horoscope.Horoscope
import mobi.zentenix.horoscope.ui.PreloaderActivity

/**
 * Holds no fields; what a notification shows comes only from the extras of the broadcast Intent
 * built by the set methods.
 */
class WeeklyMonthlyReceiver : BroadcastReceiver() {

    /**
     * Extras may be null: TITLE2 is missing when no sign is saved or the horoscope text yields no
     * sentence, and a missing ACTIVE_TAB falls into the monthly branch of showNotification.
     */
    override fun onReceive(context: Context, intent: Intent) {
        showNotification(
            context,
            PreloaderActivity::class.java,
            intent.getStringExtra(TITLE1),
            intent.getStringExtra(TITLE2),
            intent.getStringExtra(ACTIVE_TAB)
        )
    }

    companion object {
        /**
         * Key used both in the alarm Intent and in the activity Intent built by showNotification;
         * the values written here are "weekly" and "monthly".
         */
        const val ACTIVE_TAB: String = "active_tab"
        /**
         * Weekly and monthly values used below as the alarm request code, the notification request
         * code and the notification id.
         */
        private const val WEEKLY_REQUEST_CODE: Int = 100
        private const val MONTHLY_REQUEST_CODE: Int = 200
        val TAG: String = WeeklyMonthlyReceiver::class.java.getSimpleName()
        /**
         * TITLE1 carries the date range or month name plus sign, TITLE2 the first sentence of the
         * horoscope text; showNotification uses them as title and content.
         */
        const val TITLE1: String = "title1"
        const val TITLE2: String = "title2"

        /**
         * Throws if cls is null. The weekly and monthly alarms both deliver to this receiver, so
         * the component is disabled only when the other alarm is not scheduled. Then neither alarm
         * reaches it again until a set method re-enables it.
         */
        private fun cancelReminder(context: Context, cls: Class<*>?, code: Int) {
            // cls!! throws NullPointerException for a null class before any PendingIntent is
            // touched.
            val componentName = ComponentName(context, cls!!)
            // FLAG_NO_CREATE makes getBroadcast return null instead of creating one, so this only
            // tests whether a PendingIntent for the other code exists; Intent matching ignores
            // extras, so a bare Intent for the class matches one scheduled with extras.
            if (PendingIntent.getBroadcast(context, if (code == WEEKLY_REQUEST_CODE) MONTHLY_REQUEST_CODE else WEEKLY_REQUEST_CODE, Intent(context, cls),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE) == null) {
                context.getPackageManager().setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )
            }
            // FLAG_UPDATE_CURRENT returns the existing PendingIntent for this code, or creates
            // one, and AlarmManager.cancel needs that matching PendingIntent to remove the
            // scheduled alarm.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                code,
                Intent(context, cls),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(pendingIntent)
            // Cancelling the PendingIntent itself removes it, so a later FLAG_NO_CREATE check made
            // for the other kind sees null for this code.
            pendingIntent.cancel()
        }

        /**
         * Schedules the next 1st of the month at 13:00 local time; today counts only if it is the
         * 1st and 13:00 has not passed. Both branches do the same work on the chosen date.
         */
        fun setReminderMonthly(context: Context) {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 13)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            // !before(now) accepts a trigger equal to or after the current instant: on the 1st at
            // 12:59 the alarm is today at 13:00, while at 13:00:01 the else branch moves to next
            // month's 1st.
            if (calendar[Calendar.DAY_OF_MONTH] == 1 && !calendar.before(Calendar.getInstance())) {
                // Must run before the component is re-enabled below, because it may disable the
                // receiver.
                cancelReminder(context, WeeklyMonthlyReceiver::class.java, MONTHLY_REQUEST_CODE)
                val intent = Intent(context, WeeklyMonthlyReceiver::class.java)
                // Formats the trigger date's month in the default locale, so from the else branch
                // the title names the coming month rather than the current one.
                val simpleDateFormat: DateFormat = SimpleDateFormat("MMMM", Locale.getDefault())
                val stringBuilder = StringBuilder()
                stringBuilder.append(simpleDateFormat.format(calendar.getTime()))
                val sharedPreferences =
                    context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                // The sign part of the title and the preview are added only when a sign was saved;
                // otherwise TITLE1 is just the month and TITLE2 is not set.
                if (sharedPreferences.getBoolean("setSign", false)) {
                    val signName = sharedPreferences.getString("nameSign", "") ?: ""
                    stringBuilder.append(" ")
                    stringBuilder.append(context.getString(R.string.horoscope_for))
                    stringBuilder.append(" ")
                    stringBuilder.append(signName)
                    val category = context.getString(R.string.pref_category_general)
                    val horoscopeText = Horoscope(context).getHoroscopeMonthly(signName, category)
                    if (!TextUtils.isEmpty(horoscopeText)) {
                        // Splits on '.', '?' or '!' and drops trailing empty pieces, so "Big
                        // changes. Act now!" gives ["Big changes", " Act now"] and TITLE2 becomes
                        // "Big changes" without its punctuation. Text made only of delimiters,
                        // such as "...", leaves an empty array and no TITLE2.
                        val stringArray = horoscopeText
                            .split(Regex("[.]|[?]|[!]")).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        if (stringArray.size > 0) {
                            intent.putExtra(TITLE2, stringArray[0])
                        }
                    }
                }
                intent.putExtra(TITLE1, stringBuilder.toString())
                intent.putExtra(ACTIVE_TAB, "monthly")
                val componentName = ComponentName(context, WeeklyMonthlyReceiver::class.java)
                // Enabling is needed because cancelReminder may have left the component disabled;
                // DONT_KILL_APP keeps the running process alive while the setting changes.
                context.getPackageManager().setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
                )
                // MONTHLY_REQUEST_CODE keeps this PendingIntent apart from the weekly one, and
                // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the new title
                // and preview.
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    MONTHLY_REQUEST_CODE,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                // Repeats every 30 days from the first trigger, so later repeats do not stay on
                // the 1st as month lengths vary; being inexact, each delivery may also be shifted
                // by the system.
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // RTC_WAKEUP: the trigger is wall-clock time and wakes the device.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 30, pendingIntent)
            } else {
                // Steps one day at a time with the time of day kept at 13:00. Calendar.add rolls
                // into the next month or year, so the loop ends on the next 1st within 31 passes;
                // from the 15th of a 31-day month it stops after 17 passes.
                while (true) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                    if (calendar[Calendar.DAY_OF_MONTH] == 1) {
                        // Same steps as the branch above, using the advanced date as the trigger
                        // and for the month name.
                        cancelReminder(context, WeeklyMonthlyReceiver::class.java, MONTHLY_REQUEST_CODE)
                        val intent = Intent(context, WeeklyMonthlyReceiver::class.java)
                        val simpleDateFormat: DateFormat = SimpleDateFormat("MMMM", Locale.getDefault())
                        val stringBuilder = StringBuilder()
                        stringBuilder.append(simpleDateFormat.format(calendar.getTime()))
                        val sharedPreferences =
                            context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                        if (sharedPreferences.getBoolean("setSign", false)) {
                            val signName = sharedPreferences.getString("nameSign", "") ?: ""
                            stringBuilder.append(" ")
                            stringBuilder.append(context.getString(R.string.horoscope_for))
                            stringBuilder.append(" ")
                            stringBuilder.append(signName)
                            val category = context.getString(R.string.pref_category_general)
                            val horoscopeText = Horoscope(context).getHoroscopeMonthly(signName, category)
                            if (!TextUtils.isEmpty(horoscopeText)) {
                                val stringArray = horoscopeText
                                    .split(Regex("[.]|[?]|[!]")).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                                if (stringArray.size > 0) {
                                    intent.putExtra(TITLE2, stringArray[0])
                                }
                            }
                        }
                        intent.putExtra(TITLE1, stringBuilder.toString())
                        intent.putExtra(ACTIVE_TAB, "monthly")
                        val componentName =
                            ComponentName(context, WeeklyMonthlyReceiver::class.java)
                        context.getPackageManager().setComponentEnabledSetting(
                            componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                        )
                        val pendingIntent = PendingIntent.getBroadcast(
                            context,
                            MONTHLY_REQUEST_CODE,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 30, pendingIntent)
                        // Returning is the only exit from the loop, reached once the alarm is set.
                        return
                    }
                }
            }
        }

        /**
         * Schedules the next Monday at 10:00 local time. Today counts only if it is Monday and
         * 10:00 has not passed.
         */
        fun setReminderWeekly(context: Context) {
            // Keeps today's date with the time set to exactly 10:00:00.000, which the check below
            // compares with the current time.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 10)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            // A Monday at 09:59 schedules today at 10:00, while at 10:00:01 the else branch moves
            // to the following Monday.
            if (calendar[Calendar.DAY_OF_WEEK] == Calendar.MONDAY && !calendar.before(Calendar.getInstance())) {
                // Must run before the enable call below, because it may disable the receiver.
                cancelReminder(context, WeeklyMonthlyReceiver::class.java, WEEKLY_REQUEST_CODE)
                calendar.setTime(calendar.getTime())
                val componentName = ComponentName(context, WeeklyMonthlyReceiver::class.java)
                context.getPackageManager().setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
                )
                val intent = Intent(context, WeeklyMonthlyReceiver::class.java)
                // The title starts with a range from the trigger Monday to six days later; a
                // Monday on the 28th of a 30-day month gives an end label on the 4th of the next
                // month, because add rolls the month.
                val simpleDateFormat: DateFormat = SimpleDateFormat("MMM dd", Locale.getDefault())
                val stringBuilder = StringBuilder()
                // A separate Calendar is used so that adding six days for the label does not move
                // calendar, whose time is the trigger.
                val titleCalendar = Calendar.getInstance()
                titleCalendar.setTime(calendar.getTime())
                stringBuilder.append(simpleDateFormat.format(titleCalendar.getTime()))
                stringBuilder.append(" - ")
                titleCalendar.add(Calendar.DAY_OF_MONTH, 6)
                stringBuilder.append(simpleDateFormat.format(titleCalendar.getTime()))
                val sharedPreferences =
                    context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                if (sharedPreferences.getBoolean("setSign", false)) {
                    val signName = sharedPreferences.getString("nameSign", "") ?: ""
                    stringBuilder.append(" ")
                    stringBuilder.append(context.getString(R.string.horoscope_for))
                    stringBuilder.append(" ")
                    stringBuilder.append(signName)
                    val category = context.getString(R.string.pref_category_general)
                    // Weekly text is requested for the saved sign and the general category; the
                    // first-sentence preview rule is the same as the monthly one.
                    val horoscopeText = Horoscope(context).getHoroscopeWeekly(signName, category)
                    if (!TextUtils.isEmpty(horoscopeText)) {
                        val stringArray = horoscopeText
                            .split(Regex("[.]|[?]|[!]")).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        if (stringArray.size > 0) {
                            intent.putExtra(TITLE2, stringArray[0])
                        }
                    }
                }
                intent.putExtra(TITLE1, stringBuilder.toString())
                intent.putExtra(ACTIVE_TAB, "weekly")
                // WEEKLY_REQUEST_CODE keeps this alarm apart from the monthly one, and
                // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent for that
                // code.
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    WEEKLY_REQUEST_CODE,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                // Repeats every 7 days from the first Monday trigger. The extras are built once
                // here, so every delivery of this alarm carries the same title and preview.
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent)
            } else {
                // Advances one day at a time at 10:00 until it reaches a Monday, which takes at
                // most 7 passes; from a Monday after 10:00 it takes exactly 7.
                while (true) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                    if (calendar[Calendar.DAY_OF_WEEK] == Calendar.MONDAY) {
                        // Same steps as the branch above, on the advanced Monday.
                        cancelReminder(context, WeeklyMonthlyReceiver::class.java, WEEKLY_REQUEST_CODE)
                        calendar.setTime(calendar.getTime())
                        val componentName =
                            ComponentName(context, WeeklyMonthlyReceiver::class.java)
                        context.getPackageManager().setComponentEnabledSetting(
                            componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                        )
                        val intent = Intent(context, WeeklyMonthlyReceiver::class.java)
                        val simpleDateFormat: DateFormat = SimpleDateFormat("MMM dd", Locale.getDefault())
                        val stringBuilder = StringBuilder()
                        val titleCalendar = Calendar.getInstance()
                        titleCalendar.setTime(calendar.getTime())
                        stringBuilder.append(simpleDateFormat.format(titleCalendar.getTime()))
                        stringBuilder.append(" - ")
                        titleCalendar.add(Calendar.DAY_OF_MONTH, 6)
                        stringBuilder.append(simpleDateFormat.format(titleCalendar.getTime()))
                        val sharedPreferences =
                            context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                        if (sharedPreferences.getBoolean("setSign", false)) {
                            val signName = sharedPreferences.getString("nameSign", "") ?: ""
                            stringBuilder.append(" ")
                            stringBuilder.append(context.getString(R.string.horoscope_for))
                            stringBuilder.append(" ")
                            stringBuilder.append(signName)
                            val category = context.getString(R.string.pref_category_general)
                            val horoscopeText = Horoscope(context).getHoroscopeWeekly(signName, category)
                            if (!TextUtils.isEmpty(horoscopeText)) {
                                val stringArray = horoscopeText
                                    .split(Regex("[.]|[?]|[!]"))
                                    .dropLastWhile({ it.isEmpty() }).toTypedArray()
                                if (stringArray.size > 0) {
                                    intent.putExtra(TITLE2, stringArray[0])
                                }
                            }
                        }
                        intent.putExtra(TITLE1, stringBuilder.toString())
                        intent.putExtra(ACTIVE_TAB, "weekly")
                        val pendingIntent = PendingIntent.getBroadcast(
                            context,
                            WEEKLY_REQUEST_CODE,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                        val alarmManager =
                            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                        alarmManager.setInexactRepeating(
                            AlarmManager.RTC_WAKEUP,
                            calendar.getTimeInMillis(),
                            AlarmManager.INTERVAL_DAY * 7,
                            pendingIntent
                        )
                        // Returning is the only exit from the loop once the alarm is set.
                        return
                    }
                }
            }
        }

        /**
         * Posts one notification for the given tab, then cancels that tab's alarm; cls is the
         * activity opened on tap, and addParentStack below throws if it is null.
         */
        fun showNotification(
            context: Context, cls: Class<*>?,
            title: String?, content: String?, activeTab: String?
        ) {
            val sharedPreferences = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
            var isEnabled: Boolean
            // Any activeTab other than "weekly", including null, uses the monthly preference; both
            // preferences default to true, so a key that was never written still lets the
            // notification show.
            isEnabled = if (activeTab == "weekly") {
                sharedPreferences.getBoolean(context.getString(R.string.pref_is_notification_enable_weekly), true)
            } else {
                sharedPreferences.getBoolean(context.getString(R.string.pref_is_notification_enable_monthly), true)
            }
            // When the preference is off, nothing is posted and cancelReminder is not called, so
            // the alarm stays scheduled.
            if (isEnabled)
                run {
                    val notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Channels exist only from Android O on. Creating a channel with an existing
                    // id does not override settings the user changed, so repeating this on each
                    // notification leaves them as they are.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val notificationChannel = NotificationChannel(
                            "mobi.zentenix.horoscope.HoroscopePush",
                            context.getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_DEFAULT
                        )
                        notificationChannel.enableVibration(true)
                        notificationManager.createNotificationChannel(notificationChannel)
                    }
                    val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    val intent = Intent(context, cls)
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of cls to the top
                    // instead of stacking another; activeTab is passed both as an extra and in the
                    // data URI query.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra(ACTIVE_TAB, activeTab)
                    intent.setData(Uri.parse("http://dl.example/hor-1448/natal_chart.html?active_tab=$activeTab"))
                    // Puts any parent activities declared for cls ahead of it in the back stack,
                    // so Back from the opened screen goes through them.
                    val taskStackBuilder = TaskStackBuilder.create(context)
                    taskStackBuilder.addParentStack(cls!!)
                    taskStackBuilder.addNextIntent(intent)
                    // The request code doubles as the notification id, so a new weekly
                    // notification replaces an older weekly one, while a weekly and a monthly one
                    // can show together.
                    val requestCode = if (activeTab == "weekly")  WEEKLY_REQUEST_CODE else MONTHLY_REQUEST_CODE
                    // FLAG_UPDATE_CURRENT lets the same request code reuse the PendingIntent with
                    // the latest extras and data.
                    val pendingIntent = taskStackBuilder.getPendingIntent(
                        requestCode,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                    val notification: Notification
                    // Auto-cancel removes the notification when it is tapped; on Android O and
                    // later the channel's sound settings take precedence over setSound.
                    notification = NotificationCompat.Builder(context,
                        "mobi.zentenix.horoscope.HoroscopePush")
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(content)
                        .setSound(defaultSoundUri)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .build()
                    notificationManager.notify(requestCode, notification)
                    // After each notification this cancels the alarm for this code, and disables
                    // the receiver unless the other alarm is scheduled. Further notifications of
                    // this kind need setReminderWeekly or setReminderMonthly to run again.
                    cancelReminder(context, WeeklyMonthlyReceiver::class.java, requestCode)
                }
        }
    }
}
