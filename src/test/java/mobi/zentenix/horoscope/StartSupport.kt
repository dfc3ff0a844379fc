package mobi.zentenix.horoscope

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.lang.reflect.Modifier
import java.net.InetAddress
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

/** Shared by the tests and the start command (AppStart): content, network check, the main looper. */
object StartSupport {
    val signs = listOf("Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio",
        "Sagittarius", "Capricorn", "Aquarius", "Pisces")
    private val categories = listOf("general", "money", "love")
    private var listening: ServerSocket? = null

    val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Static state outlives a test in the host's process, where a real app's process would end:
     * the database helper and the in-memory stand-ins start empty for each test.
     */
    fun reset() {
        val db = mobi.zentenix.horoscope.util.DBHelper::class.java.getDeclaredField("sInstance")
        db.isAccessible = true
        (db.get(null) as? mobi.zentenix.horoscope.util.DBHelper)?.close()
        db.set(null, null)
        // LocalBroadcastManager keeps the receivers of the previous test's activities, never stopped.
        androidx.localbroadcastmanager.content.LocalBroadcastManager::class.java.getDeclaredField("mInstance")
            .apply { isAccessible = true }.set(null, null)
        // FileProvider keeps each authority's roots, which name the previous test's folders.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        for (cls in listOf(com.google.firebase.auth.FirebaseAuth::class.java,
                com.google.firebase.firestore.FirebaseFirestore::class.java,
                com.google.firebase.database.FirebaseDatabase::class.java)) {
            val instance = cls.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null)
            for (field in cls.declaredFields.filter { !Modifier.isStatic(it.modifiers) }) {
                field.isAccessible = true
                when (val value = field.get(instance)) {
                    is MutableMap<*, *> -> value.clear()
                    is MutableCollection<*> -> value.clear()
                    else -> if (value != null && field.name.endsWith("User")) field.set(instance, null)
                }
            }
        }
    }

    fun prefs(): SharedPreferences = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE)

    fun date(offsetDays: Int = 0): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, offsetDays)
        return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.time)
    }

    /** The text the content below gives for a sign, category and day. */
    fun phrase(sign: String, category: String, day: String) = "$sign $category for $day: a calm day."

    /**
     * Today's free horoscope file in the Storage stand-in's folder: daily rows for yesterday, today
     * and tomorrow, the week and the month, every sign and category.
     */
    fun writeHoroscopes(): File {
        val items = JSONArray()
        for (sign in signs) for (category in categories) {
            for (offset in -1..1) items.put(item(sign, category, date(offset), "daily", phrase(sign, category, date(offset))))
            items.put(item(sign, category, date(), "weekly", "$sign $category this week. Plans work out. Rest on Sunday."))
            items.put(item(sign, category, date(), "monthly", "$sign $category this month. Money comes in. Travel later."))
        }
        val root = System.getProperty("horoscope.storage.dir", "stubs/storage")
        val file = File(root, "storage-bucket.example/horoscope_${date()}.txt")
        file.parentFile.mkdirs()
        file.writeText(JSONObject().put("horoscop", items).toString())
        return file
    }

    fun premiumFile() = File(System.getProperty("horoscope.storage.dir", "stubs/storage"),
        "storage-bucket.example/horoscope_premium_${date()}.txt")

    /** Today's premium file in the Storage stand-in: Leo's three premium categories. */
    fun writePremium(phrase: String) {
        val items = JSONArray()
        for (category in listOf("personal_life", "profession", "health"))
            items.put(JSONObject().put("sign", "Leo").put("date", date()).put("category", category).put("phrase", "$phrase $category"))
        premiumFile().writeText(JSONObject().put("horoscop", items).toString())
    }

    private fun item(sign: String, category: String, date: String, type: String, phrase: String) =
        JSONObject().put("sign", sign).put("category", category).put("date", date)
            .put("type", type).put("phrase", phrase)

    /**
     * Points the start's connectivity check at this machine: a socket that listens here (online)
     * or a port where nothing listens (offline).
     */
    fun networkCheckHere(online: Boolean) {
        listening?.close()
        val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        val port = socket.localPort
        if (online) listening = socket else socket.close()
        prefs().edit().putString("pref_settings_network_host", "127.0.0.1")
            .putInt("pref_settings_network_port", port).commit()
    }

    /**
     * Runs the main looper (and gives background threads real time) until an Activity is started
     * or maxMillis of clock time has passed; returns the started Intent.
     */
    fun runUntilStarted(maxMillis: Long = 15000): Intent? {
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        var elapsed = 0L
        while (elapsed < maxMillis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowApp.nextStartedActivity?.let { return it }
            Thread.sleep(50)
            elapsed += 100
        }
        return null
    }

    /** Runs the main looper for a while, giving background threads real time. */
    fun run(millis: Long) {
        var elapsed = 0L
        while (elapsed < millis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
            elapsed += 100
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): ActivityController<Activity> {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup()
    }
}
