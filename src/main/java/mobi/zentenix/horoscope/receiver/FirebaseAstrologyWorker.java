/*
 * Downloads an ordered astrology PDF for the signed-in user from Firebase Storage and, once it
 * arrives, posts a notification that opens PreloaderActivity with the order's type and id. doWork
 * builds a tag from type and id and cancels all work carrying it, either when a day has passed
 * since startTimestamp or when the download succeeds. The download is asynchronous, so doWork
 * returns before it finishes, and the success listener later calls showNotification.
 */
package mobi.zentenix.horoscope.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.Date;

import mobi.zentenix.horoscope.R;
import mobi.zentenix.horoscope.ui.PreloaderActivity;
import mobi.zentenix.horoscope.util.UtilStorage;

public class FirebaseAstrologyWorker extends Worker {
    /**
     * Fixed id, so each new notification from this worker replaces the previous one instead of
     * stacking.
     */
    public static final int NOTIFICATION_ID = 1426;
    /**
     * Used both to create the channel and in the builder; the two must match.
     */
    public static final String NOTIFICATION_CHANNEL = "mobi.zentenix.horoscope.Astrology";

    public FirebaseAstrologyWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String astrologyType = getInputData().getString("type");
        // Missing values default to 0; a startTimestamp of 0 makes diff the whole epoch time, so
        // the first branch cancels at once.
        int astrologyId = getInputData().getInt("astrologyId", 0);
        long startTimestamp = getInputData().getLong("startTimestamp", 0);
        long endTimestamp = new Date().getTime();
        long diff = endTimestamp - startTimestamp;
        // For example type natal_chart and id 7 give astrology_natal_chart_7; the cancels below
        // only reach work enqueued with exactly this tag.
        String tag = "astrology_" + astrologyType + "_" + astrologyId;
        // 24*60*60*1000 = 86,400,000 ms, one day; the int product fits without overflow and widens
        // to long for the comparison.
        if (diff >= 24 * 60 * 60 * 1000) {
            Log.d("myLogs", "hor-1426 condition 1");
            WorkManager.getInstance(getApplicationContext()).cancelAllWorkByTag(tag);
        } else {
            Log.d("myLogs", "hor-1426 condition 2");
            // With no signed-in user nothing is fetched and the run still reports success.
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            if (user != null) {
                // For example natal_chart_7_<uid>.pdf is read remotely under orders/ and saved
                // locally as orders_natal_chart_7_<uid>.pdf.
                String pdfFileName = astrologyType + "_" + astrologyId + "_" + user.getUid() + ".pdf";
                String fileName = "orders_" + pdfFileName;
                File file = new File(UtilStorage.getExternalFilesDir(getApplicationContext()), fileName);

                StorageReference rootRef = FirebaseStorage.getInstance().getReference();
                StorageReference chartRef = rootRef.child("orders/" + pdfFileName);
                // getFile writes into the local file, and its listeners run on the main thread,
                // typically after doWork has returned.
                chartRef.getFile(file)
                        .addOnSuccessListener(taskSnapshot -> {
                            WorkManager.getInstance(getApplicationContext()).cancelAllWorkByTag(tag);
                            showNotification(astrologyType, astrologyId);
                        })
                        .addOnFailureListener(e -> {

                        });
            }

        }
        // Indicate whether the task finished successfully with the Result
        return Result.success();
    }

    /**
     * Message text is chosen by type, natal_chart or calendar compared ignoring case; any other
     * type leaves it empty.
     */
    private void showNotification(String type, int id) {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String notifyMessage = "";
        if (type.equalsIgnoreCase("natal_chart")) {
            notifyMessage = getApplicationContext().getString(R.string.natal_chart_notification);
        } else if (type.equalsIgnoreCase("calendar")) {
            notifyMessage = getApplicationContext().getString(R.string.calendar_notification);
        }
        Intent notificationIntent = new Intent(getApplicationContext(), PreloaderActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("loader_type", "notification");
        notificationIntent.putExtra("category", 3);
        notificationIntent.putExtra("astrologyType", type);
        notificationIntent.putExtra("astrologyId", id);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one PendingIntent
        // whose extras are overwritten by the latest type and id.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder;
        // Channels exist only from Android 8.0; creating one that already exists does not change
        // its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL,
                    "Fortune Cookies",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getApplicationContext().getString(R.string.app_name));
            notificationManager.createNotificationChannel(channel);
        }

        builder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL)
                .setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setContentText(notifyMessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notifyMessage))
                .setLights(Color.RED, 1000, 1000)
                .setVibrate(new long[]{0, 400, 250, 400})
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccentNotifications));

        builder.setSmallIcon(R.drawable.ic_notification);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
