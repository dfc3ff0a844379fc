/*
 * Schedules an exact, device-waking alarm that sends the fortune-cookie broadcast to
 * FortuneCookiesReceiver at a random whole hour. setAlarmForFortuneCookies first checks whether
 * that alarm already exists. If not, it picks a slot from the current hour: later today when the
 * database has no cookie for today's date, or tomorrow from 19:00 on.
 * setAlarmForFortuneCookiesTomorrow always picks tomorrow. Every path builds the same
 * PendingIntent, with the same request code, action and receiver, so a new alarm replaces a
 * pending one instead of adding a second. Every path schedules through registerExactAlarm.
 */
package mobi.zentenix.horoscope.util

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import mobi.zentenix.horoscope.receiver.FortuneCookiesReceiver
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random

object AlarmUtil {
    private const val LOG_TAG = "myLogs"

    /**
     * RTC_WAKEUP takes wall-clock milliseconds and wakes the device. From API 23 on, the
     * AllowWhileIdle variant is used so the alarm can still fire while the device is in Doze.
     */
    @SuppressLint("ObsoleteSdkInt")
    @JvmStatic
    fun registerExactAlarm(mContext: Context, sender: PendingIntent?, triggerAtMillis: Long) {
        val alarmManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender)
        }
    }

    fun setAlarmForFortuneCookies(context: Context) {
        // FLAG_NO_CREATE only looks up an existing PendingIntent. The request code and the action
        // must stay equal to those used below, or an active alarm is not seen.
        val alarmUp = (PendingIntent.getBroadcast(context, Constants.FORTUNE_COOKIES_PENDING_INTENT_REQUEST_CODE,
                Intent(context, FortuneCookiesReceiver::class.java).setAction("mobi.zentenix.horoscope.FORTUNE_COOKIES"),
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE) != null)

        val dbHelper = DBHelper.getInstance(context)
        if (!alarmUp) {
            Log.d("myTag", "Alarm isn't already active")

            val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

            //1. Если сейчас время начало до 9 утра
            if (currentHour < 9) {
                // The date key is today in local time as yyyy-MM-dd, with an English locale so the
                // digits do not depend on the device language. If a cookie already exists for
                // today, nothing is scheduled.
                if (!dbHelper.isFortuneCookieGeneratedForSpecificDate(SimpleDateFormat(
                                "yyyy-MM-dd",
                                Locale.ENGLISH
                        ).format(Date()))) {
                    // nextInt(11) yields 0 to 10, so the hour is 9 to 19 inclusive. Because the
                    // current hour is below 9, the chosen time today is always in the future.
                    val hour = Random().nextInt(11) + 9
                    Log.d(LOG_TAG, "hor-553 1 hour notification: $hour")

                    val calendar = Calendar.getInstance()
                    calendar[Calendar.HOUR_OF_DAY] = hour
                    calendar[Calendar.MINUTE] = 0
                    calendar[Calendar.SECOND] = 0
                    calendar[Calendar.MILLISECOND] = 0

                    val timeInMillis = calendar.timeInMillis

                    val intent = Intent(context, FortuneCookiesReceiver::class.java)
                    intent.action = "mobi.zentenix.horoscope.FORTUNE_COOKIES"
                    // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and action.
                    // FLAG_IMMUTABLE meets the mutability flag that Android 12 and later require.
                    val alarmIntent = PendingIntent.getBroadcast(
                            context,
                            Constants.FORTUNE_COOKIES_PENDING_INTENT_REQUEST_CODE,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                    registerExactAlarm(context, alarmIntent, timeInMillis)
                }
            }
            //2. Если сейчас больше 19:00
            else if (currentHour >= 19) {
                // Unlike the other two branches, this one does not check the database.
                val hour = Random().nextInt(11) + 9
                Log.d(LOG_TAG, "hor-553 2 hour notification: $hour")

                val calendar = Calendar.getInstance()
                // The day is added before the hour is set. For example, at 21:30 on day D with
                // hour 12, the alarm fires on D+1 at 12:00.
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                calendar[Calendar.HOUR_OF_DAY] = hour
                calendar[Calendar.MINUTE] = 0
                calendar[Calendar.SECOND] = 0
                calendar[Calendar.MILLISECOND] = 0

                val timeInMillis = calendar.timeInMillis

                val intent = Intent(context, FortuneCookiesReceiver::class.java)
                intent.action = "mobi.zentenix.horoscope.FORTUNE_COOKIES"
                val alarmIntent = PendingIntent.getBroadcast(
                        context,
                        Constants.FORTUNE_COOKIES_PENDING_INTENT_REQUEST_CODE,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                registerExactAlarm(context, alarmIntent, timeInMillis)
            }
            //3. Если сейчас между 9:00 и 19:00
            else {
                // Starting at the next full hour keeps the trigger in the future.
                val startHour = currentHour + 1
                if (!dbHelper.isFortuneCookieGeneratedForSpecificDate(SimpleDateFormat(
                                "yyyy-MM-dd",
                                Locale.ENGLISH
                        ).format(Date()))) {
                    val rand = Random()
                    Log.d(LOG_TAG, "hor-553 start hour: $startHour")
                    Log.d(LOG_TAG, "hor-553 end hour: 19")
                    // The range is startHour to 19 inclusive. At 14:20 the start is 15, and
                    // nextInt(5)+15 gives 15 to 19. At 18:xx the only choice is 19:00.
                    val hour = rand.nextInt(19 - startHour + 1) + startHour
                    Log.d(LOG_TAG, "hor-553 3 hour notification: $hour")

                    val calendar = Calendar.getInstance()
                    calendar[Calendar.HOUR_OF_DAY] = hour
                    calendar[Calendar.MINUTE] = 0
                    calendar[Calendar.SECOND] = 0
                    calendar[Calendar.MILLISECOND] = 0

                    val timeInMillis = calendar.timeInMillis

                    val intent = Intent(context, FortuneCookiesReceiver::class.java)
                    intent.action = "mobi.zentenix.horoscope.FORTUNE_COOKIES"
                    val alarmIntent = PendingIntent.getBroadcast(
                            context,
                            Constants.FORTUNE_COOKIES_PENDING_INTENT_REQUEST_CODE,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                    registerExactAlarm(context, alarmIntent, timeInMillis)
                }
            }
        } else {
            // An alarm that is already pending is left as it is, with its time unchanged.
            Log.d("myTag", "Alarm is already active")
        }
    }

    /**
     * Does not check for an existing alarm: any pending fortune-cookie alarm is replaced by one
     * tomorrow at 9:00 to 19:00.
     */
    fun setAlarmForFortuneCookiesTomorrow(context: Context) {
        val hour = Random().nextInt(11) + 9
        Log.d(LOG_TAG, "hor-553 2 hour notification: $hour")

        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        val timeInMillis = calendar.timeInMillis

        val intent = Intent(context, FortuneCookiesReceiver::class.java)
        intent.action = "mobi.zentenix.horoscope.FORTUNE_COOKIES"

        val alarmIntent = PendingIntent.getBroadcast(
                context,
                Constants.FORTUNE_COOKIES_PENDING_INTENT_REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        registerExactAlarm(context, alarmIntent, timeInMillis)
    }
}
