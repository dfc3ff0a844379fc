package mobi.zentenix.horoscope.ui

import android.app.Dialog
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import example.server.AppServers
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.prefs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The horoscope screen as a person reaches it: the start (PreloaderActivity) with Leo chosen
 * signs in, loads the day's content and the Remote Config defaults, then opens HoroscopeActivity
 * (day navigation on: the start writes horoscope_provider_id 2).
 */
object HoroscopeScreen {
    lateinit var controller: ActivityController<HoroscopeActivity>

    /**
     * [content] may change today's horoscope file before the start reads it; [beforeOpen] runs
     * once the start has finished (signed in, preferences written) and before HoroscopeActivity.
     */
    fun open(
        extraPrefs: Map<String, Any> = emptyMap(),
        content: (JSONObject) -> Unit = {},
        beforeOpen: () -> Unit = {}
    ): HoroscopeActivity {
        AppServers.start()
        AppServers.clearPosted()
        StartSupport.reset()
        val file = StartSupport.writeHoroscopes()
        val json = JSONObject(file.readText())
        content(json)
        file.writeText(json.toString())
        StartSupport.networkCheckHere(online = true)
        val editor = prefs().edit().putBoolean("setSign", true).putInt("idSign", 4)
            .putString("nameSign", "Leo").putBoolean("pref_user_own_data_added", true)
        for ((key, value) in extraPrefs) when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.commit()
        Robolectric.buildActivity(PreloaderActivity::class.java,
            Intent(StartSupport.context, PreloaderActivity::class.java)).setup()
        val next = StartSupport.runUntilStarted()!!
        assertEquals(HoroscopeActivity::class.java.name, next.component!!.className)
        beforeOpen()
        StartSupport.run(200)
        controller = Robolectric.buildActivity(HoroscopeActivity::class.java, next).setup()
        StartSupport.run(500)
        return controller.get()
    }

    /** Replaces the phrase of Leo's general [type] (weekly / monthly) row in today's file. */
    fun leoGeneral(json: JSONObject, type: String, phrase: String) {
        val items = json.getJSONArray("horoscop")
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            if (item.getString("sign") == "Leo" && item.getString("category") == "general" &&
                item.optString("type") == type) item.put("phrase", phrase)
        }
    }

    fun uid(): String = FirebaseAuth.getInstance().currentUser!!.uid

    /** Writes a Firestore document through the stand-in and lets its task complete. */
    fun setDocument(collection: String, id: String, data: Map<String, Any>) {
        FirebaseFirestore.getInstance().collection(collection).document(id).set(data)
        StartSupport.run(100)
    }

    fun document(collection: String, id: String): Map<String, Any>? {
        var result: Map<String, Any>? = null
        FirebaseFirestore.getInstance().collection(collection).document(id).get()
            .addOnSuccessListener { result = it.data }
        StartSupport.run(100)
        return result
    }

    /** Changes the astrology JSON the start stored (pref_services). */
    fun editServices(change: (JSONObject) -> Unit) {
        val services = JSONObject(prefs().getString("pref_services", null)!!)
        change(services)
        prefs().edit().putString("pref_services", services.toString()).commit()
    }

    fun titles(activity: HoroscopeActivity): List<String> {
        val adapter = activity.findViewById<ViewPager>(R.id.viewPager).adapter!!
        return (0 until adapter.count).map { adapter.getPageTitle(it).toString() }
    }

    /** Selects the page whose tab title is [title] (as a tap on the tab does) and returns it. */
    fun tab(activity: HoroscopeActivity, title: String): Fragment {
        val index = titles(activity).indexOf(title)
        check(index >= 0) { "no tab $title in ${titles(activity)}" }
        activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
        StartSupport.run(300)
        return current(activity)
    }

    fun current(activity: HoroscopeActivity): Fragment {
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        return pager.adapter!!.instantiateItem(pager, pager.currentItem) as Fragment
    }

    fun currentTitle(activity: HoroscopeActivity): String {
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        return pager.adapter!!.getPageTitle(pager.currentItem).toString()
    }

    /** The visible texts under [view], in layout order. */
    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    /** The first visible TextView under [view] showing exactly [text]. */
    fun findText(view: View, text: String): TextView? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    fun click(view: View, text: String) {
        val target = findText(view, text) ?: error("no \"$text\" in ${texts(view)}")
        check(target.performClick()) { "\"$text\" has no click listener" }
        StartSupport.run(300)
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /**
     * Taps the link of a TextView whose text starts with [linkText], as its link movement method
     * reports a tap on it (Robolectric's text layout can't place a touch on a character reliably).
     */
    fun tapLink(textView: TextView, linkText: String) {
        val text = textView.text as Spanned
        val start = text.toString().indexOf(linkText)
        check(start >= 0) { "no link text $linkText in $text" }
        val span = text.getSpans(start, start + 1, ClickableSpan::class.java).first()
        val dispatch = BetterLinkMovementMethod::class.java.getDeclaredMethod("dispatchUrlClick",
            TextView::class.java, ClickableSpan::class.java)
        dispatch.isAccessible = true
        dispatch.invoke(textView.movementMethod, textView, span)
        StartSupport.run(300)
    }

    /** A file of the app's external files dir, where the order PDFs live. */
    fun externalFile(name: String): File = File(StartSupport.context.getExternalFilesDirs(null)[0], name)

    /** The Storage stand-in's file for a path in the default bucket. */
    fun storageFile(path: String): File =
        com.google.firebase.storage.FirebaseStorage.getInstance().reference.child(path).localFile
}
