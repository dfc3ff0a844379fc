/*
 * Shows AstrologerDialog over a plain AppCompatActivity for an astrologer whose natal chart costs
 * 19. It checks the name and the price label, then checks that Buy passes the very same object to
 * the OnAstrologerDialog listener and dismisses the dialog. setUp creates the FacebookInitProvider
 * under the app's authority before any activity is built.
 */
package mobi.zentenix.horoscope.ui.dialog

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.facebook.internal.FacebookInitProvider
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.listener.OnAstrologerDialog
import mobi.zentenix.horoscope.model.services.Astrologer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Java twin of AstrologerDialogFragment, which nothing in the app opens. */
@RunWith(RobolectricTestRunner::class)
class AstrologerDialogTest {
    @Before
    fun setUp() {
        StartSupport.reset()
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "mobi.zentenix.horoscope.FacebookInitProvider")
    }

    @Test
    fun showsTheAstrologerAndBuyHandsHimBack() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val astrologer = Astrologer().apply {
            name = "Vera"; rating = 4.5; priceNatalChart = 19; reviews = emptyList()
        }
        var bought: Astrologer? = null
        val dialog = AstrologerDialog(activity, astrologer, "natal_chart", object : OnAstrologerDialog {
            override fun onBuyItem(astrologer: Astrologer?) { bought = astrologer }
        }, 0)
        dialog.show()
        assertEquals("Vera", dialog.findViewById<TextView>(R.id.textName)!!.text.toString())
        val buy = dialog.findViewById<Button>(R.id.btnBuy)!!
        // The label uses the price that matches the "natal_chart" item given to the constructor:
        // priceNatalChart 19 gives "Buy $19".
        assertEquals("Buy \$19", buy.text.toString())
        buy.performClick()
        // assertSame checks identity, so the listener must receive the instance that was passed
        // in, not a copy.
        assertSame(astrologer, bought)
        assertFalse(dialog.isShowing)
    }
}
