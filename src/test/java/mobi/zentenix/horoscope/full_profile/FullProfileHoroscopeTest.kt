/*
 * Checks that FullProfileHoroscope, given a context whose assets lack the JSON files it reads,
 * still returns an entry for each info screen, with empty text and an empty file name.
 */
package mobi.zentenix.horoscope.full_profile

import android.content.ContextWrapper
import android.content.res.AssetManager
import android.content.res.Resources
import mobi.zentenix.horoscope.StartSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FullProfileHoroscopeTest {
    @Test
    fun withoutItsAssetAnEntryComesBackEmptyForTheInfoScreens() {
        // assets without chinese_en.json, druid_en.json and numerology_en.json
        val context = object : ContextWrapper(StartSupport.context) {
            // Resources.getSystem() carries only the framework's resources, so this AssetManager
            // has none of the app's asset files; every other call still reaches the application.
            override fun getAssets(): AssetManager = Resources.getSystem().assets
        }
        val profile = FullProfileHoroscope(context, StartSupport.prefs())
        // One lookup per info screen; each must yield empty text, and the next line expects empty
        // file names as well.
        assertEquals(listOf("", "", ""), listOf(profile.getChinese(6).text, profile.getDruid(16).text, profile.getNumerology(7).text))
        assertEquals(listOf("", "", ""), listOf(profile.getChinese(6).fileName, profile.getDruid(16).fileName, profile.getNumerology(7).fileName))
    }
}
