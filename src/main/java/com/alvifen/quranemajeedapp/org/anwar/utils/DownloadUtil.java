/*
 * Downloads and deletes per-ayah audio files for a surah and answers whether a given file is
 * already on disk. downloadSurahAudioRecitation checks the storage permission and the network,
 * then starts a background task. That task walks each ayah, queues missing files with the system
 * DownloadManager, and reports progress in a dialog. Files are stored in the app's external files
 * folder as <reciter>/<surah>/<paddedSurah><paddedAyah>.mp3. The path builders define that layout,
 * and the existence checks use it to skip files already present.
 */
package com.alvifen.quranemajeedapp.org.anwar.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alvifen.quranemajeedapp.org.anwar.data.AyahTextService;
import com.alvifen.quranemajeedapp.org.anwar.data.Settings;
import com.alvifen.quranemajeedapp.org.anwar.models.SurahInfo;

import java.io.File;

public class DownloadUtil {

    /**
     * Request code passed with the storage permission request, so the activity's permission result
     * callback can recognise this request.
     */
    public static final int PERMISSION_STORAGE_CODE_RECITATION = 1000;

    /**
     * Does nothing beyond asking for permission when it is missing. The user must start the
     * download again after granting it, because this call returns without queuing anything.
     */
    public static void downloadSurahAudioRecitation(final Context context, Activity activity,
                                                    int surahNumber) {

        // Runtime permission checks exist only from API 23. On older versions the install-time
        // grant is assumed and this block is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_DENIED) {
                String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                activity.requestPermissions(permission, PERMISSION_STORAGE_CODE_RECITATION);
                return;
            }
        }

        // Checked before the task starts, so no progress dialog appears when there is no
        // connection.
        if (!isNetworkAvailable(context)) {
            String msg = "You are not connected to Internet. " +
                    "Please connect to Internet to download audio recitation";
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            return;
        }

        // The task's constructor reads the surah info and the translation preference on this
        // calling thread.
        new DownloadAudioRecitationAsyncTask(context, surahNumber).execute();
    }

    /**
     * Queues the recitation file and, when asked, the translation file for one ayah, skipping any
     * file already present at its expected path. False if building or queuing a request failed.
     */
    private static boolean downloadAudioRecitation(Context context, int surahNumber,
                                                int ayahNumber, boolean downloadTranslation) {

        try {
            if (!isAudioRecitationDownloaded(context, surahNumber, ayahNumber)) {
                String recitationUrl = Settings.Reciter.getRecitationUrl(context, surahNumber, ayahNumber);
                // The saved file takes the URL's last path segment; for example, "a/b/c.mp3" gives
                // "c.mp3". The skip check above looks for the padded name, so both only line up
                // when that segment matches it.
                String[] urlSplit = recitationUrl.split("/");
                String fileName = urlSplit[urlSplit.length - 1];
                DownloadManager.Request request = initDownloadManagerRequest(recitationUrl, fileName);
                String selectedReciter = PreferenceUtil.getSelectedReciter(context);
                // The folder uses the unpadded surah number under the selected reciter, matching
                // getRecitationFilePath.
                request.setDestinationInExternalFilesDir(context, "/" + selectedReciter + "/" + surahNumber, fileName);
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // With no DownloadManager service, nothing is queued, yet the method still returns
                // true.
                if (manager != null) {
                    manager.enqueue(request);
                }
            }

            // Translation audio is fetched only when playback of translation is enabled, and it is
            // checked separately so an existing recitation does not block it.
            if (downloadTranslation && !isAudioTranslationDownloaded(context, surahNumber, ayahNumber)) {
                String translationUrl = Settings.Reciter.getTranslationUrl(context, surahNumber, ayahNumber);
                String[] urlSplit = translationUrl.split("/");
                String fileName = urlSplit[urlSplit.length - 1];
                DownloadManager.Request request = initDownloadManagerRequest(translationUrl, fileName);
                // Translation files always go under one fixed reciter folder, whichever reciter is
                // selected.
                String translationReciter = Settings.Reciter.Shamshad_Ali_46.toString();
                request.setDestinationInExternalFilesDir(context, "/" + translationReciter + "/" + surahNumber, fileName);
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                if (manager != null) {
                    manager.enqueue(request);
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Builds a silent request: hidden from the Downloads app, with no notification, and allowed on
     * mobile data as well as Wi-Fi. The file name doubles as the request title.
     */
    private static DownloadManager.Request initDownloadManagerRequest(String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("Downloading audio file");
        request.setTitle(fileName);
        request.setVisibleInDownloadsUi(false);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        return request;
    }

    /**
     * Asks for confirmation before removing the surah folder of every reciter, not only the
     * selected one.
     */
    public static void deleteSurahAudioRecitation(final Context context, final int surahNumber) {
        AlertDialog.Builder alert  = AyahUtil.getAlertDialog(context);
        alert.setTitle("Delete Audio");
        alert.setMessage("Audio of all recitors downloaded for current surah will be deleted.\n\nAre you sure you want to delete?");
        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (deleteSurahAudioFolder(context, surahNumber)) {
                    String msg ="Surah audio deleted";
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Returns true unless an exception is thrown. Files that fail to delete do not change the
     * result, because deleteRecursive ignores delete's return value.
     */
    private static boolean deleteSurahAudioFolder(Context context, int surahNumber) {
        try {
            // Loops over all reciter values so that every reciter's copy of the surah, including
            // the translation folder, is removed.
            for (Settings.Reciter reciter : Settings.Reciter.values()) {
                String qFilesFolderPath = Environment.getExternalStorageDirectory().toString()
                        + "/Android/data/" + context.getPackageName() + "/files/" + reciter.toString();
                File fileOrDirectory = new File(qFilesFolderPath  + "/" + surahNumber);
                DownloadUtil.deleteRecursive(fileOrDirectory);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes children before their parent, because File.delete cannot remove a directory that
     * still has entries.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // listFiles returns null on an I/O error or when the path is not a directory, so the
            // null check avoids a crash.
            File[] children = fileOrDirectory.listFiles();
            if (children != null)
                for (File child : children)
                    deleteRecursive(child);
        }

        fileOrDirectory.delete();
    }

    /**
     * Any exception, such as a null path, is reported as "not downloaded".
     */
    public static boolean isFileDownloaded(String filePath) {
        try {
            File file = new File(filePath);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAudioRecitationDownloaded(Context context, int surahNumber, int ayahNumber) {
        try {
            String filePath = DownloadUtil.getRecitationFilePath(context, surahNumber, ayahNumber);
            File recitationAudioFile = new File(filePath);
            return recitationAudioFile.exists();
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isAudioTranslationDownloaded(Context context, int surahNumber, int ayahNumber) {
        try {
            String filePath = DownloadUtil.getTranslationFilePath(context, surahNumber, ayahNumber);
            File translationAudioFile = new File(filePath);
            return translationAudioFile.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds the path the downloader writes to for the selected reciter. For example, surah 2,
     * ayah 255 becomes ".../files/<reciter>/2/002255.mp3".
     */
    public static String getRecitationFilePath(Context context, int surahNumber, int ayahNumber) {
        String surahNumberFormatted = getFormattedNumberForAudio(surahNumber);
        String ayahNumberFormatted = getFormattedNumberForAudio(ayahNumber);
        String qFilesFolderPath = Environment.getExternalStorageDirectory().toString()
                + "/Android/data/" + context.getPackageName() + "/files/";

        String selectedReciter = PreferenceUtil.getSelectedReciter(context);

        String filePath = qFilesFolderPath + selectedReciter + "/" + surahNumber + "/";
        return filePath + surahNumberFormatted + ayahNumberFormatted + ".mp3";
    }

    /**
     * Same layout as the recitation path, but always under the fixed translation reciter folder.
     */
    public static String getTranslationFilePath(Context context, int surahNumber, int ayahNumber) {
        String surahNumberFormatted = getFormattedNumberForAudio(surahNumber);
        String ayahNumberFormatted = getFormattedNumberForAudio(ayahNumber);
        String qFilesFolderPath = Environment.getExternalStorageDirectory().toString()
                + "/Android/data/" + context.getPackageName() + "/files/";

        String translationReciter = Settings.Reciter.Shamshad_Ali_46.toString();

        String filePath = qFilesFolderPath + translationReciter + "/" + surahNumber + "/";
        return filePath + surahNumberFormatted + ayahNumberFormatted + ".mp3";
    }

    /**
     * Zero-pads to three digits so file names sort and match: 7 gives "007", 42 gives "042", 114
     * gives "114". Numbers of 1000 or more stay unpadded.
     */
    public static String getFormattedNumberForAudio(Integer number) {
        if (number < 10) {
            return "00" + number;
        } else if (number < 100) {
            return "0" + number;
        } else {
            return "" + number;
        }
    }

    /**
     * Returns false when the service is missing, when there is no active network, or when the
     * lookup throws.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr != null) {
                NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
                return activeNetworkInfo != null && activeNetworkInfo.isConnected();
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Queues one surah's ayah downloads off the UI thread while a horizontal progress dialog
     * counts ayahs. The task only enqueues requests, so the actual transfers may still be running
     * when it finishes.
     */
    static class DownloadAudioRecitationAsyncTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Created in onPreExecute, so it is only valid from then until it is dismissed in
         * onPostExecute or by Cancel.
         */
        ProgressDialog progressDialog;
        final Context context;
        final SurahInfo surahInfo;
        /**
         * Set by the dialog's Cancel button on the UI thread and checked before each ayah in the
         * background loop. Requests already queued keep downloading.
         */
        private boolean cancelled;
        private final boolean downloadTranslation;
        /**
         * Number of ayahs whose queuing step returned true; the extra ayah 1:1 request is not
         * counted.
         */
        private int downloadCount;

        DownloadAudioRecitationAsyncTask(Context context, int surahNumber) {
            AyahTextService ayahTextService = new AyahTextService();
            this.context = context;
            // The surah info supplies both the ayah count for the progress maximum and the loop
            // bound.
            this.surahInfo = ayahTextService.getSurahInfoBySurah(context, surahNumber);
            this.downloadTranslation = PreferenceUtil.isPlayTranslation(context);
            this.downloadCount = 0;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Downloading audio");
            progressDialog.setMessage("Please wait...");
            progressDialog.setMax(surahInfo.getAyahCount());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            // Non-cancelable, so Back cannot hide the dialog; only the Cancel button stops the
            // loop.
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelled = true;
                    progressDialog.dismiss();
                }
            });
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                int surahNumber = surahInfo.getSurahNumber();

                // For every surah other than the first, ayah 1:1 is downloaded as well
                if (surahNumber != 1) {
                    downloadAudioRecitation(context, 1, 1, downloadTranslation);
                }

                // For example, a surah with 7 ayahs runs i = 1 to 7 and publishes progress 1
                // through 7 unless cancelled earlier.
                for (int i = 1; i <= surahInfo.getAyahCount() && !this.cancelled; i++) {
                    boolean handled = downloadAudioRecitation(context, surahNumber, i, downloadTranslation);
                    // Progress advances even when queuing failed, so the bar reflects ayahs
                    // visited, not files queued.
                    publishProgress(i);
                    if (handled)
                        downloadCount++;
                }

            } catch (Exception e) {
                return false;
            }

            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread with the ayah index just handled.
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            progressDialog.dismiss();
            // Counts ayahs handled without error (queued or already on disk), not finished files.
            // Success means the loop reached every ayah without an exception or a cancel; a cancel
            // or a zero ayah count shows "Finished".
            boolean downloaded = success && downloadCount > 0 && surahInfo.getAyahCount().equals(downloadCount);

            if (downloaded) {
                // Bigger surahs are reported as still downloading. For example, 20 ayahs shows
                // "Downloading in background", while 7 shows "Download completed", even though
                // both only queued their files.
                String msg = surahInfo.getAyahCount() > 15 ? "Downloading in background" : "Download completed";
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            } else {
                String msg = "Finished";
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
