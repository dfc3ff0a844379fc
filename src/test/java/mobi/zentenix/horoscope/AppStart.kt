package mobi.zentenix.horoscope

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import example.server.AppServers
import mobi.zentenix.horoscope.ui.PreloaderActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The start command (see README): launches the manifest's launcher activity with the real App,
 * runs the main looper, follows each Activity the app starts and prints for each screen its
 * activity and the texts it shows. Not a test: surefire runs it only when named with -Dtest.
 * With -Dstart.png=DIR (and -Drobolectric.graphicsMode=NATIVE where the machine can draw) it
 * writes a PNG of each screen there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class AppStart {
    @Test
    fun start() {
        AppServers.start()
        StartSupport.writeHoroscopes()
        StartSupport.networkCheckHere(online = true)
        System.getProperty("start.prefs")?.split(',')?.filter { it.contains('=') }?.forEach {
            val (key, value) = it.split('=', limit = 2)
            val editor = StartSupport.prefs().edit()
            when (value) {
                "true", "false" -> editor.putBoolean(key, value.toBoolean())
                else -> value.toIntOrNull()?.let { n -> editor.putInt(key, n) } ?: editor.putString(key, value)
            }
            editor.commit()
        }
        var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(StartSupport.context, PreloaderActivity::class.java.name)
        var screens = 0
        while (intent != null && screens < 6) {
            val activity = StartSupport.start(intent).get()
            StartSupport.run(300)
            screens++
            show(activity, screens)
            intent = StartSupport.runUntilStarted(20000)
        }
    }

    private fun show(activity: Activity, number: Int) {
        val texts = ArrayList<String>()
        collect(activity.window.decorView, texts)
        println("=== screen $number: ${activity.javaClass.name}" + if (activity.isFinishing) " (finishing)" else "")
        texts.forEach { println("  $it") }
        System.getProperty("start.png")?.let { dir ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File(dir, "screen$number-${activity.javaClass.simpleName}.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  (picture: $file)")
        }
    }

    private fun collect(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
