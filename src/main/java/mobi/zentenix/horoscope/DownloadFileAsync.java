/*
 * Downloads the archive at the URL given as the first execute argument to profile_image.zip in the
 * constructor's directory, then unpacks its file entries into that same directory. Progress flows
 * through publishProgress as a value and a kind: "percent" sets the bar and "title" replaces the
 * message of the dialog shown in onPreExecute and dismissed in onPostExecute. A failed download
 * stops before any unpacking.
 */
package mobi.zentenix.horoscope;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

public class DownloadFileAsync extends AsyncTask<String, String, String> {

    private final String LOG_TAG = "myLogs";
    private ProgressDialog mProgressDialog;
    private Context mContext;
    private String mPath;

    public DownloadFileAsync(Context context, String path) {

        mProgressDialog = new ProgressDialog(context);

        mContext = context;

        mPath = path;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog.setMessage("Loading images...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... aurl) {
        int count;

        try {
            // Only the first argument is used; calling execute with none throws inside the try,
            // which leads to the cleanup path below.
            URL url = new URL(aurl[0]);
            URLConnection connection = url.openConnection();
            connection.connect();
            // getContentLength returns -1 when the server sends no length, which the guard below
            // uses to skip progress updates.
            int lengthOfFile = connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream());

            File dirForImage = new File(mPath);
            dirForImage.mkdirs();
            // The name is fixed and FileOutputStream truncates, so each run overwrites the
            // previous archive.
            File fileImage = new File(dirForImage, "profile_image.zip");
            OutputStream output = new FileOutputStream(fileImage);
            byte data[] = new byte[1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress.... (only when the server gave the length)
                if (lengthOfFile > 0) publishProgress("" + (int) ((total * 100) / lengthOfFile), "percent");
                output.write(data, 0, count);
            }
            // closing streams
            output.flush();
            output.close();
            input.close();

            File fileChineseImagesDir = new File(mPath + "/" + "chinese");
            fileChineseImagesDir.mkdirs();

            File fileDruidImagesDir = new File(mPath + "/" + "druid");
            fileDruidImagesDir.mkdirs();

            File fileNumerologyImagesDir = new File(mPath + "/" + "numerology");
            fileNumerologyImagesDir.mkdirs();

        } catch (Exception e) {
            Timber.e(e);
            // A failed download is not unzipped, and its partial file is removed so that the
            // callers, which download only while the file is missing, try again later.
            new File(mPath, "profile_image.zip").delete();
            return null;
        }

        publishProgress("Unzipping archive...", "title");
        try  {
            String targetZipPath = "profile_image.zip";

            // The archive is opened twice: the ZipInputStream streams the entries, while the
            // ZipFile is used only for size(), the entry count behind the percentage.
            FileInputStream fis = new FileInputStream(mPath + "/" + targetZipPath);


            ZipInputStream zipStream = new ZipInputStream(fis);
            ZipEntry entry = null;

            ZipFile zip = new ZipFile(mPath + "/" + targetZipPath);

            // Incremented before each publish, so with zip.size() of 10 the first file reports 2 *
            // 100 / 10 = 20; directory entries count in size() but do not advance it.
            int unzippedCount = 1;
            while ((entry = zipStream.getNextEntry()) != null) {


                if (entry.isDirectory()) {
                    handleDirectory();
                } else {

                    // skip entries that would be written outside the target directory
                    File target = new File(mPath + "/" + entry.getName());
                    // Canonical paths resolve .. and symbolic links, and the trailing separator
                    // keeps a sibling such as /data/imgs2 from passing as inside /data/imgs.
                    if (!target.getCanonicalPath().startsWith(new File(mPath).getCanonicalPath() + File.separator)) {
                        continue;
                    }

                    FileOutputStream out = new FileOutputStream(mPath + "/" + entry.getName());
                    BufferedOutputStream bout = new BufferedOutputStream(out);

                    byte[] buffer = new byte[1024];
                    int read = 0;

                    unzippedCount++;
                    publishProgress("" + unzippedCount*100/zip.size(), "percent");
                    while ((read = zipStream.read(buffer)) != -1)
                        bout.write(buffer, 0, read);


                    zipStream.closeEntry();

                    bout.close();
                    out.close();

                }

            }

            zipStream.close();
            zip.close();

        } catch (Exception e) {
           Timber.e(e);
        }


        return null;
    }

    /**
     * Every publishProgress call passes two strings, a value and its kind; other kinds are
     * ignored, and a percent value must parse as an int.
     */
    protected void onProgressUpdate(String... progress) {

        if (progress[1].equals("percent")) {
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }else if (progress[1].equals("title")) {
            mProgressDialog.setMessage(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(String unused) {
        try {
            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (final Exception e) {
            // ignore
        } finally {
            mProgressDialog = null;
        }
    }

    /**
     * The entry name is not passed in, so this only makes sure mPath itself exists.
     */
    private void handleDirectory() {
        File dir = new File(mPath);
        if(!dir.isDirectory()){
            dir.mkdirs();
        }
    }
}
