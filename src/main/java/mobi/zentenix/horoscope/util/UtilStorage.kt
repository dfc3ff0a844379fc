/*
 * Returns the first app-specific external files directory, or null when none is reported.
 */
package mobi.zentenix.horoscope.util

import android.content.Context
import androidx.core.content.ContextCompat
import java.io.File

object UtilStorage {

    @JvmStatic
    fun getExternalFilesDir(context: Context?): File? {
        // Get all external storage paths
        val storage = ContextCompat.getExternalFilesDirs(context!!, null)
        // Index 0 is the primary external storage. Its entry can itself be null when that storage
        // is unavailable.
        if (storage.size > 0) {
            return storage[0]
        } else
            return null
    }
}
