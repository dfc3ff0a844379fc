/*
 * Downloads a zip archive from a URL into the directory mPath and unpacks its entries there,
 * showing a horizontal progress dialog. onPreExecute shows the dialog. doInBackground then writes
 * the archive and extracts it, sending pairs of (value, kind) through publishProgress.
 * onProgressUpdate reads each pair either as a percent or as a new message. onPostExecute
 * dismisses the dialog and drops it. The URL must be the first argument passed to execute.
 */
package mobi.zentenix.horoscope.util

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

import timber.log.Timber

/**
 * mPath holds both the downloaded archive and the extracted entries, and is the base for the three
 * subdirectories.
 */
class DownloadFileAsync(val mContext: Context, val mPath: String) : AsyncTask<String, String, String>() {
    /**
     * This is set to null in onPostExecute, and onProgressUpdate uses it with !!, so it relies on
     * every update arriving before the task finishes.
     */
    private var mProgressDialog: ProgressDialog? = ProgressDialog(mContext)

    companion object {
        private const val LOG_TAG = "myLogs"
    }

    @Deprecated("Deprecated in Java")
    override fun onPreExecute() {
        super.onPreExecute()
        mProgressDialog?.setMessage("Loading images...")
        mProgressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        mProgressDialog?.isIndeterminate = false
        mProgressDialog?.max = 100
        // The dialog cannot be dismissed by the user while the task runs.
        mProgressDialog?.setCancelable(false)
        mProgressDialog?.show()
    }

    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg params: String): String? {
        try {

            // With no arguments this throws, and the catch below turns that into a null result.
            val url = URL(params[0])

            val connection = url.openConnection()
            connection.connect()

            // URLConnection reports -1 here when the server sends no length.
            val lengthOfFile = connection.contentLength

            // The bytes come from a new stream opened on the URL; the connection above only
            // supplies the length.
            val input: InputStream = BufferedInputStream(url.openStream())
            val dirs = File(mPath)
            dirs.mkdirs()

            // The unzip step reopens this fixed name, and the failure branch deletes it by the
            // same name.
            val file = File(dirs, "profile_image.zip")
            val output: OutputStream = FileOutputStream(file)
            val data = ByteArray(1024)
            var total: Long = 0
            var count: Int

            while (input.read(data).also { count = it } != -1) {
                total += count.toLong()
                // This is the percent of the length the server reported. For example, 51200 of
                // 204800 bytes gives 25. Without a reported length no percent is shown.
                if (lengthOfFile > 0) publishProgress("" + (total * 100 / lengthOfFile).toInt(), "percent")
                output.write(data, 0, count)
            }
            output.flush()
            output.close()
            input.close()

            // These subdirectories exist before extraction, so entries inside them can be written;
            // handleDirectory only creates mPath itself.
            val chinese = File("$mPath/chinese")
            chinese.mkdirs()
            val druid = File("$mPath/druid")
            druid.mkdirs()
            val numerology = File("$mPath/numerology")
            numerology.mkdirs()
        } catch (e: Exception) {
            Timber.e(e)
            // A failed download is not unzipped, and its partial file is removed so that the
            // callers, which download only while the file is missing, try again later.
            File(mPath, "profile_image.zip").delete()
            return null
        }

        // Extraction runs only after a finished download. Its failures are only logged.
        publishProgress("Unzipping archive...", "title")

        try {
            val zipName = "profile_image.zip"
            val fis = FileInputStream("$mPath/$zipName")
            val zis = ZipInputStream(fis)
            // ZipInputStream walks the entries in order, while ZipFile is opened only to get the
            // total entry count for the percent.
            val zipFile = ZipFile("$mPath/$zipName")
            var ze: ZipEntry?
            var count: Int
            // Directory entries count in zipFile.size() but do not advance i, and i is incremented
            // before each report. For example, with 10 entries the first file reports 20.
            var i = 1
            while (zis.nextEntry.also { ze = it } != null) {
                // A directory entry does not create its own path; it only makes sure mPath exists.
                if (ze!!.isDirectory)
                    handleDirectory()
                else {
                    // skip entries that would end up outside the target directory
                    if (!File(mPath, ze!!.name).canonicalPath.startsWith(File(mPath).canonicalPath + File.separator)) {
                        zis.closeEntry()
                        continue
                    }
                    val fileOutput = FileOutputStream("$mPath/${ze!!.name}")
                    val buffOutput = BufferedOutputStream(fileOutput)
                    i++
                    publishProgress("${(i * 100) / (zipFile.size())}", "percent")
                    val buffer = ByteArray(1024)

                    // ZipInputStream.read returns -1 at the end of the current entry, so this
                    // copies exactly one entry.
                    while (zis.read(buffer).also { count = it } != -1) {
                        buffOutput.write(buffer, 0, count)
                    }

                    zis.closeEntry()
                    buffOutput.close()
                    fileOutput.close()
                }
            }
            zis.close()
            zipFile.close()
        } catch (e: Exception) {
            Timber.e(e)
        }

        // The result is always null, and onPostExecute ignores it.
        return null
    }

    @Deprecated("Deprecated in Java")
    override fun onProgressUpdate(vararg values: String) {
        // Each update is expected to be [value, kind], and a "percent" value must parse as an Int.
        if (!values.isNullOrEmpty()) {
            if (values[1] == "percent") {
                mProgressDialog!!.progress = values[0].toInt()
            } else if (values[1] == "title") {
                mProgressDialog!!.setMessage(values[0])
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onPostExecute(unused: String?) {
        // Errors from dismissing, such as a window that is already gone, are swallowed, and the
        // finally block clears the reference either way.
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog!!.isShowing) {
                    mProgressDialog!!.dismiss()
                }
            }
        } catch (e: Exception) {
        } finally {
            mProgressDialog = null
        }
    }

    private fun handleDirectory() {
        val dir = File(mPath)
        if (!dir.isDirectory) {
            dir.mkdirs()
        }
    }
}
