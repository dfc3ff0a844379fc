package mobi.zentenix.horoscope.util

import android.graphics.Bitmap
import com.google.firebase.storage.StorageReference
import java.io.ByteArrayOutputStream

object FirebaseStorageUtil {
    /**
     * Uploads [bitmap] as a JPEG under [ref]/[name] (for example friends_images/abc_123.jpg). The
     * upload runs in the background and its result is not reported.
     */
    @JvmStatic
    fun uploadImage(ref: StorageReference, bitmap: Bitmap, name: String) {
        val outputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
        val bytes = outputStream.toByteArray()
        ref.child(name).putBytes(bytes)
    }
}
