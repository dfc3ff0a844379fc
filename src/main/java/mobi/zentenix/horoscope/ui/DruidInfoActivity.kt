/*
 * Shows the druid horoscope entry whose id is stored in the "MainActivity" preferences, styled
 * with the current ThemeApp colours, and lets the user share its text. onCreate applies the theme,
 * builds the toolbar, reads the id and passes the matching Druid to setDruid, which fills the
 * image, title and HTML body. The share card fetches the same entry again and flattens its markup
 * to plain text before handing it to a chooser.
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
import mobi.zentenix.horoscope.databinding.ActivityDruidInfoBinding
import mobi.zentenix.horoscope.full_profile.Druid
import mobi.zentenix.horoscope.full_profile.FullProfileHoroscope
import mobi.zentenix.horoscope.ThemeApp
import mobi.zentenix.horoscope.util.UtilGeneral

class DruidInfoActivity : AppCompatActivity() {

    private lateinit var viewBinding: ActivityDruidInfoBinding
    private lateinit var mUtilGeneral: UtilGeneral
    private lateinit var fullProfileHoroscope: FullProfileHoroscope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val app = ThemeApp(this)
        // setTheme runs before the binding is inflated, so the inflated views pick up the chosen
        // style.
        setTheme(app.style)
        this.window.statusBarColor = app.colorPrimaryDark
        viewBinding = ActivityDruidInfoBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.toolbar.setBackgroundColor(app.colorPrimary)
        setSupportActionBar(viewBinding.toolbar)
        supportActionBar?.title = getString(R.string.druid_horoscope)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        viewBinding.relBackground.background = app.drawableBackgroundSettings

        val pref = getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
        fullProfileHoroscope = FullProfileHoroscope(this, pref)
        mUtilGeneral = UtilGeneral(this)
        val font = Typeface.createFromAsset(this.assets, "fonts/chunkfive.ttf")
        viewBinding.textOnButtonShare.typeface = font

        // A missing preference yields id 0. The id is read once here and reused by the share
        // listener below, so the shared text matches the shown entry.
        val horoscopeId = pref.getInt(getString(R.string.pref_full_horoscope_druid), 0)
        viewBinding.imageShare.setColorFilter(app.colorTheme, PorterDuff.Mode.SRC_IN)
        viewBinding.textOnButtonShare.setTextColor(app.colorTheme)
        setDruid(fullProfileHoroscope.getDruid(horoscopeId))

        viewBinding.cardShare.setOnClickListener {
            var data = "Druid horoscope\n         \n        " + fullProfileHoroscope.getDruid(horoscopeId).text
            // The HTML is flattened by plain string removal: the section mark and paragraph tags
            // are dropped. Each pair of newlines then becomes one in a single pass, so three
            // newlines in a row end as two.
            data = data.replace("§", "")
            data = data.replace("<p>", "")
            data = data.replace("</p>", "")
            data = data.replace("\n\n", "\n")
            data += "\n\nDaily Horoscope: Love & Money: https://share.example/app"
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            sharingIntent.putExtra(Intent.EXTRA_TEXT, data)
            startActivity(Intent.createChooser(sharingIntent, "Share via"))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == android.R.id.home) {
            // The toolbar's up arrow, enabled in onCreate, acts as the back key.
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun setDruid(item: Druid) {
        viewBinding.thumbnailView.setImageBitmap(mUtilGeneral.loadImage(item.fileName))
        viewBinding.textDruidTitle.text = item.title

        // Entry text must be non-null, and a null text throws here. Every leading and trailing
        // character at or below a space is trimmed before the HTML is parsed.
        val text = item.text!!
        @Suppress("DEPRECATION")
        viewBinding.messageView.text = Html.fromHtml(text.trim { it <= ' ' })
    }
}
