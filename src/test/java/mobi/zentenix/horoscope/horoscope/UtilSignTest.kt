/*
 * Checks UtilSign.getSignByDate against the month/day ranges in the app's sign arrays, where index
 * 0 is Aries and 11 is Pisces.
 */
package mobi.zentenix.horoscope.horoscope

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilSignTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun signByDateReadsTheRangesOfTheArrays() {
        assertEquals("inside Leo's range", 4, UtilSign.getSignByDate(context, "07/30"))
        // 03/21 and 03/20 sit on either side of the Aries/Pisces boundary, so both ends of a range
        // are checked.
        assertEquals("first day of Aries", 0, UtilSign.getSignByDate(context, "03/21"))
        assertEquals("last day of Pisces", 11, UtilSign.getSignByDate(context, "03/20"))
        // Capricorn's range crosses the year: no range holds 01/05, so the fallback gives 9.
        assertEquals(9, UtilSign.getSignByDate(context, "01/05"))
    }
}
