/*
 * Shared helpers for profile tests: picking a date in the birthday dialog, signing in anonymously
 * and unpacking the server's image pack into the app's external files. Each helper that needs a
 * result ready for its caller idles the main looper first.
 */
package mobi.zentenix.horoscope.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.widget.NumberPicker
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import mobi.zentenix.horoscope.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.zip.ZipFile

/** Picks a date in FullProfileHoroscope's birthday dialog (the latest dialog shown) and presses OK. */
internal fun pickInBirthdayDialog(day: Int, month: Int, year: Int) {
    val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
    dialog.findViewById<NumberPicker>(R.id.numberPickerDay)!!.value = day
    // The month picker counts from zero, so month 12 is set as 11.
    dialog.findViewById<NumberPicker>(R.id.numberPickerMonth)!!.value = month - 1
    dialog.findViewById<NumberPicker>(R.id.numberPickerYear)!!.value = year
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    // Idling delivers the OK click's result before the caller reads the chosen date.
    shadowOf(Looper.getMainLooper()).idle()
}

internal fun signInAnonymously(): FirebaseUser {
    // Idling lets the sign-in task finish so currentUser is set; the !! fails if it is not.
    FirebaseAuth.getInstance().signInAnonymously()
    shadowOf(Looper.getMainLooper()).idle()
    return FirebaseAuth.getInstance().currentUser!!
}

/** Unpacks the server's image pack where the registration screen's download puts it. */
internal fun unpackImagePack(context: Context) {
    val dir = File(context.getExternalFilesDir(null), "profile_image")
    // The server folder comes from the horoscope.server.dir system property, falling back to
    // stubs/server relative to the working directory.
    ZipFile(File(System.getProperty("horoscope.server.dir", "stubs/server"), "files/profile_image.zip")).use { zip ->
        for (entry in zip.entries()) {
            // Entry names keep their subfolders, so each file's parent folders are made before it
            // is written.
            val file = File(dir, entry.name)
            file.parentFile.mkdirs()
            zip.getInputStream(entry).use { input -> file.outputStream().use { input.copyTo(it) } }
        }
    }
}
