package mobi.zentenix.horoscope.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapUtil {
    /**
     * Decodes the image file at [path] scaled down by a power of two, so that it is still at least
     * [reqWidth] x [reqHeight] where the source allows. A file that cannot be decoded gives an
     * empty 1x1 transparent bitmap, so callers always get a bitmap to show. [res] is not needed
     * for a file and is kept for the callers' signature.
     */
    @JvmStatic
    fun decodeSampledBitmapFromFile(@Suppress("UNUSED_PARAMETER") res: Resources, path: String, reqWidth: Int, reqHeight: Int): Bitmap {
        // First pass reads only the bounds.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
            ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Largest power of two that keeps both sides at or above the requested size.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
