/*
 * Each broadcast runs three steps in a fixed order. First it makes sure a cookie is stored for
 * today, then reads that cookie back and posts it only if the switch is on and the text is
 * non-empty, and last it arms tomorrow's alarm. The database helper holds the state between
 * broadcasts; the receiver itself keeps none. The notification path shares one channel id and one
 * notification id, both held in the companion object.
 */
package mobi.zentenix.horoscope.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.ui.PreloaderActivity
import mobi.zentenix.horoscope.util.AlarmUtil
import mobi.zentenix.horoscope.util.DBHelper
import mobi.zentenix.horoscope.util.DateUtil

/**
 * Daily fortune-cookie alarm (action mobi.zentenix.horoscope.FORTUNE_COOKIES, armed by
 * AlarmUtil): draws today's cookie, shows it as a notification when the fortune-cookie switch is
 * on, and arms tomorrow's alarm.
 */
class FortuneCookiesReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val dbHelper = DBHelper.getInstance(context)
        val today = DateUtil.todayDate
        // The existence check must run before the read below. Otherwise the read could look for
        // today's cookie before generation has stored it.
        if (!dbHelper.isFortuneCookieGeneratedForSpecificDate(today)) {
            dbHelper.generateRandomFortuneCookiesForSpecificDate(today)
        }
        // A switch that was never saved reads as true, so fortune-cookie notifications start out
        // on.
        val sharedPreferences = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
        val isEnabled = sharedPreferences.getBoolean(
            context.getString(R.string.pref_is_notification_enable_fortune_cookies), true
        )
        // An unfilled cookie (none to draw) has no description: nothing to show.
        val text = dbHelper.getFortuneCookiesForSpecificDate(today, false).description
        if (isEnabled && !text.isNullOrEmpty()) {
            showNotification(context, text)
        }
        // This runs whether or not a notification was shown, so turning the switch off or finding
        // no text does not break the daily alarm chain.
        AlarmUtil.setAlarmForFortuneCookiesTomorrow(context)
    }

    private fun showNotification(context: Context, text: String) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26, so older devices skip this. The same
        // CHANNEL_ID is passed to the builder below, so the two must match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // Category 7 opens the horoscope screen on the fortune cookie.
        val open = Intent(context, PreloaderActivity::class.java)
            .putExtra("loader_type", "notification")
            .putExtra("category", 7)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent rather
        // than keeping stale ones.
        val pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val views = RemoteViews(context.packageName, R.layout.custom_notification)
        views.setTextViewText(R.id.title, context.getString(R.string.title_horoscope_fortune_cookies))
        views.setTextViewText(R.id.text, text)
        views.setImageViewResource(R.id.imageSign, R.mipmap.ic_launcher)
        // The title and text are set on the builder as well as in the custom view, so the
        // notification still carries them apart from the RemoteViews layout.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.title_horoscope_fortune_cookies))
            .setContentText(text)
            .setCustomContentView(views)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        // The id is fixed at 101, so a new cookie replaces an earlier one that is still shown
        // instead of stacking.
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val CHANNEL_ID = "mobi.zentenix.horoscope.HoroscopePush"
        private const val NOTIFICATION_ID = 101
    }
}
