/*
 * Shows the user's Chinese horoscope sign and lets them share its text. onCreate applies ThemeApp
 * colors to the window, toolbar and share card. It then reads the saved sign index from the shared
 * "MainActivity" preferences and takes that sign's Chinese item from FullProfileHoroscope.
 * setChinese renders the item's image, title and HTML text. The share card builds a plain-text
 * copy of the same item and opens the system chooser.
 */
package mobi.zentenix.horoscope.ui

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.databinding.ActivityChineseInfoBinding
import mobi.zentenix.horoscope.full_profile.Chinese
import mobi.zentenix.horoscope.full_profile.FullProfileHoroscope
import mobi.zentenix.horoscope.ThemeApp
import mobi.zentenix.horoscope.util.UtilGeneral

class ChineInfoActivity : AppCompatActivity() {
    private lateinit var fullProfileHoroscope: FullProfileHoroscope  // class for create generate horoscope
    private lateinit var utilGeneral: UtilGeneral
    private lateinit var viewBinding: ActivityChineseInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val themeApp = ThemeApp(this)
        // The theme is set before the layout is inflated, so the inflated views pick up its
        // attributes.
        setTheme(themeApp.style)
        window.statusBarColor = themeApp.colorPrimaryDark
        viewBinding = ActivityChineseInfoBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        val sharedPreferences = getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
        fullProfileHoroscope = FullProfileHoroscope(this, sharedPreferences)
        utilGeneral = UtilGeneral(this)

        // theme
        viewBinding.toolbar.setBackgroundColor(themeApp.colorPrimary) // set to toolbar necessary color
        setSupportActionBar(viewBinding.toolbar)
        supportActionBar?.title = getString(R.string.chinese_horoscope)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        viewBinding.relBackground.background = themeApp.drawableBackgroundSettings // change background
        // Typeface.createFromAsset throws if this asset path is missing.
        val chunkFont = Typeface.createFromAsset(assets, "fonts/chunkfive.ttf")
        viewBinding.textOnButtonShare.typeface = chunkFont

        // saved Chinese sign index
        val chineIndex = sharedPreferences.getInt(getString(R.string.pref_full_horoscope_chinese), 0)

        // tint share button icon
        viewBinding.imageShare.setColorFilter(themeApp.colorTheme, PorterDuff.Mode.SRC_IN)
        // change the text color
        viewBinding.textOnButtonShare.setTextColor(themeApp.colorTheme)
        setChinese(fullProfileHoroscope.getChinese(chineIndex))
        // Builds the shared text from the raw item text. It removes § markers and paragraph tags,
        // then collapses blank lines in a single pass. For example, "<p>A</p>\n\nB" becomes
        // "A\n\nB" and then "A\nB", while three newlines in a row become two.
        viewBinding.cardShare.setOnClickListener { val share = ("Chinese horoscope\n" +
                "                    " + fullProfileHoroscope.getChinese(chineIndex).text)
                .replace("§", "").replace("<p>", "").replace("</p>", "").replace("\n\n", "\n") +
                "\n\nDaily Horoscope: Love & Money: https://app-link.example/share"
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            sendIntent.putExtra(Intent.EXTRA_TEXT, share)
            // createChooser makes the system show the app picker every time instead of reusing a
            // default app.
            startActivity(Intent.createChooser(sendIntent, "Share via")) }
    }

    /**
     * The home id comes from the up arrow enabled on the action bar and is handled as a back
     * press.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean { // process header back button
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * The text is trimmed of leading and trailing spaces and control characters before being
     * parsed as HTML. The image is loaded by the item's fileName through UtilGeneral.
     */
    private fun setChinese(item: Chinese) { // method set the description of the Chinese horoscope
        viewBinding.thumbnailView.setImageBitmap(utilGeneral.loadImage(item.fileName))
        viewBinding.textChineTitle.text = item.title
        viewBinding.messageView.text = Html.fromHtml(item.text?.trim { it <= ' ' })
    }
}
