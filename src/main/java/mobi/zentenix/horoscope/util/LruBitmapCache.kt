package mobi.zentenix.horoscope.util

import android.graphics.Bitmap
import android.util.LruCache
import com.android.volley.toolbox.ImageLoader

/**
 * Memory cache for Volley's ImageLoader (App.imageLoader). Its size is counted in kilobytes and
 * capped at one eighth of the heap the VM may use.
 */
class LruBitmapCache : LruCache<String, Bitmap>(defaultLruCacheSize()), ImageLoader.ImageCache {

    override fun sizeOf(key: String, value: Bitmap): Int {
        return value.byteCount / 1024
    }

    override fun getBitmap(url: String): Bitmap? {
        return get(url)
    }

    override fun putBitmap(url: String, bitmap: Bitmap) {
        put(url, bitmap)
    }

    companion object {
        private fun defaultLruCacheSize(): Int {
            val maxMemoryKb = (Runtime.getRuntime().maxMemory() / 1024).toInt()
            return maxMemoryKb / 8
        }
    }
}
