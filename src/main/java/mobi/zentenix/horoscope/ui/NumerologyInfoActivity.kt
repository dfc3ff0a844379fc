/*
 * Shows the numerology reading saved for the user and lets the user share it as plain text.
 * onCreate applies the theme colours and inflates the layout. It then reads the stored numerology
 * number from the "MainActivity" preferences and passes the matching FullProfileHoroscope entry to
 * setNumerology for display. The share card builds its text from the same entry and opens a
 * chooser, and the toolbar home button acts as back.
 */
package mobi.zentenix.horoscope.ui

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.databinding.ActivityNumerologyInfoBinding
import mobi.zentenix.horoscope.full_profile.FullProfileHoroscope
import mobi.zentenix.horoscope.full_profile.Numerology
import mobi.zentenix.horoscope.ThemeApp
import mobi.zentenix.horoscope.util.UtilGeneral

class NumerologyInfoActivity : AppCompatActivity() {

    private lateinit var viewBinding: ActivityNumerologyInfoBinding
    private lateinit var fullProfileHoroscope: FullProfileHoroscope
    private lateinit var utilGeneral: UtilGeneral
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is applied before the binding is inflated so that the views are created with
        // its style.
        val app = ThemeApp(this)
        setTheme(app.style)
        window.statusBarColor = app.colorPrimaryDark


        viewBinding = ActivityNumerologyInfoBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        val sharedPreferences = getSharedPreferences("MainActivity", MODE_PRIVATE)
        fullProfileHoroscope = FullProfileHoroscope(this, sharedPreferences)
        utilGeneral = UtilGeneral(this)

        viewBinding.toolbar.setBackgroundColor(app.colorTheme)
        setSupportActionBar(viewBinding.toolbar)
        val actionBar = supportActionBar
        actionBar?.title = getString(R.string.numerology)
        actionBar?.setDisplayHomeAsUpEnabled(true)

        viewBinding.relBackground.background = app.drawableBackgroundSettings

        val typeface = Typeface.createFromAsset(assets, "fonts/chunkfive.ttf")
        viewBinding.textOnButtonShare.typeface = typeface

        // Defaults to 1 when no number has been saved.
        val numerologyNumber = sharedPreferences.getInt(getString(R.string.pref_full_horoscope_numerology), 1)

        viewBinding.imageShare.setColorFilter(app.colorTheme, PorterDuff.Mode.SRC_IN)
        viewBinding.textOnButtonShare.setTextColor(app.colorTheme)
        setNumerology(fullProfileHoroscope.getNumerology(numerologyNumber))

        viewBinding.cardShare.setOnClickListener{
            // The share text drops § markers and paragraph tags and collapses double newlines,
            // because a text/plain receiver would show them literally.
            val shareBody =
                ("Numerology\n         \n        " +
                    fullProfileHoroscope.getNumerology(numerologyNumber).text)
                    .replace("§", "")
                    .replace("<p>","")
                    .replace("</p>","")
                    .replace("\n\n","\n") +
                    "\n\nDaily Horoscope: Love & Money: https://horoscope.example/share"

            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(sharingIntent, "Share via"))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        val  result: Boolean
        // Only the toolbar up arrow is handled here; every other item goes to the superclass.
        if (id == android.R.id.home) {
            onBackPressed()
            result = true
        } else result = super.onOptionsItemSelected(item)

        return result
    }

    /**
     * The image, title and body all come from the one Numerology entry.
     */
    private fun setNumerology(item: Numerology){
        with(viewBinding) {
            thumbnailView.setImageBitmap(utilGeneral.loadImage(item.fileName))
            textNumerologyTitle.text = item.title
            // Characters up to and including space are trimmed from both ends, and the HTML markup
            // is then rendered as styled text.
            messageView.text = Html.fromHtml(item.text?.trim { it <= ' ' })
        }
    }
}
