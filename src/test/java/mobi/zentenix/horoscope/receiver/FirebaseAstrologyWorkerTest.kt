/*
 * Tests a periodic WorkManager worker that polls for the PDF of an astrology order. When a file
 * with the order's name exists in the stub storage directory, the worker copies it into the app's
 * external files, posts a notification that opens PreloaderActivity, and its periodic request ends
 * up cancelled. setUp resets shared state, installs a synchronous WorkManager, signs in
 * anonymously and reads the uid. uploadPdf and the expected file names both embed that uid, so
 * they only work after setUp. Each test first stubs the storage files, then enqueues the work and
 * checks the saved file, the notification and the work state.
 */
package mobi.zentenix.horoscope.receiver

import android.app.NotificationManager
import androidx.work.Configuration
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import com.google.firebase.auth.FirebaseAuth
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.context
import mobi.zentenix.horoscope.ui.PreloaderActivity
import mobi.zentenix.horoscope.util.UtilStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FirebaseAstrologyWorkerTest {
    /**
     * A getter rather than a stored value, so each access shadows the NotificationManager of the
     * context as it is after reset.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))
    private lateinit var uid: String

    @Before
    fun setUp() {
        StartSupport.reset()
        // With SynchronousExecutor the enqueued work runs on the calling thread, so the first poll
        // is carried out inside enqueue rather than later.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        FirebaseAuth.getInstance().signInAnonymously()
        // Gives the anonymous sign-in time to finish before currentUser is read; if it has not
        // finished, the !! below fails the test.
        StartSupport.run(100)
        uid = FirebaseAuth.getInstance().currentUser!!.uid
    }

    /** The order's result as the astrologer's side leaves it in the Storage bucket. */
    private fun uploadPdf(name: String): ByteArray {
        // A system property can redirect the storage root; otherwise the relative stub directory
        // is used, holding bucket/orders/<name> as the worker reads it.
        val root = System.getProperty("horoscope.storage.dir", "stubs/storage")
        // The content is a PDF header plus the file name, so each file's bytes differ and the
        // saved copy can be compared as text.
        val bytes = "%PDF-1.4 $name".toByteArray()
        File(root, "storage-bucket.example/orders/$name").apply { parentFile.mkdirs() }.writeBytes(bytes)
        return bytes
    }

    /** Polls every 15 minutes for an order placed ageMillis ago; runs the first poll. */
    private fun enqueue(type: String, id: Int, ageMillis: Long): UUID {
        // Fifteen minutes is the shortest interval WorkManager allows for periodic work. The
        // startTimestamp is moved back by ageMillis, so the worker sees an order of that age; 25 *
        // 3600_000L is 90,000,000 ms, or 25 hours.
        val request = PeriodicWorkRequest.Builder(FirebaseAstrologyWorker::class.java, 15, TimeUnit.MINUTES)
            .addTag("astrology_${type}_$id")
            .setInputData(workDataOf("type" to type, "astrologyId" to id,
                "startTimestamp" to System.currentTimeMillis() - ageMillis))
            .build()
        // result.get() blocks until the request is recorded. The following run(300) lets
        // asynchronous callbacks, such as the storage download, complete before the assertions.
        WorkManager.getInstance(context).enqueue(request).result.get()
        StartSupport.run(300)
        return request.id
    }

    /**
     * The !! fails the test if WorkManager has no record of the id.
     */
    private fun state(id: UUID) = WorkManager.getInstance(context).getWorkInfoById(id).get()!!.state

    @Test
    fun readyPdfIsSavedAndNotifiedAndPollingStops() {
        val pdf = uploadPdf("natal_chart_5_$uid.pdf")
        // 60_000 ms places the order one minute in the past, well inside the polling window.
        val work = enqueue("natal_chart", 5, ageMillis = 60_000)

        val saved = File(UtilStorage.getExternalFilesDir(context), "orders_natal_chart_5_$uid.pdf")
        assertEquals(String(pdf), saved.readText())
        val notification = notifications.getNotification(FirebaseAstrologyWorker.NOTIFICATION_ID)
        assertEquals("Your natal chart is ready!", notification.extras.getString("android.text"))
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(PreloaderActivity::class.java.name, open.component!!.className)
        assertEquals("notification", open.getStringExtra("loader_type"))
        // Category 3 together with the astrology type and id is what the preloader receives when
        // the notification is tapped.
        assertEquals(3, open.getIntExtra("category", 0))
        assertEquals("natal_chart", open.getStringExtra("astrologyType"))
        assertEquals(5, open.getIntExtra("astrologyId", 0))
        // Periodic work never reaches SUCCEEDED, so CANCELLED is the sign that polling stopped
        // after the delivery and no later poll repeats it.
        assertEquals(WorkInfo.State.CANCELLED, state(work))
    }

    @Test
    fun withoutThePdfItKeepsPollingForADayThenStops() {
        val waiting = enqueue("calendar", 7, ageMillis = 60_000)
        // With no PDF and an order one minute old, the request stays ENQUEUED for its next period
        // and nothing is posted.
        assertEquals(WorkInfo.State.ENQUEUED, state(waiting))
        assertNull(notifications.allNotifications.firstOrNull())

        uploadPdf("calendar_8_$uid.pdf")
        // The PDF for id 8 does exist, but the order is 25 hours old, past a day. The work is
        // cancelled without saving or notifying, so the age check decides before any download
        // happens.
        val late = enqueue("calendar", 8, ageMillis = 25 * 3600_000L)
        assertEquals(WorkInfo.State.CANCELLED, state(late))
        assertFalse(File(UtilStorage.getExternalFilesDir(context), "orders_calendar_8_$uid.pdf").exists())
        assertNull(notifications.allNotifications.firstOrNull())
    }
}
