/*
 * A download task whose onPostExecute starts a second AsyncTask that unpacks the zip, with the
 * failed flag, the paths and the optional dialog shared between the two stages. onPreExecute must
 * run first, as it builds the paths both stages use. The archive name only chooses the URL: the
 * file is always saved as fonts.zip in cache/fonts, so each download replaces the previous zip,
 * while extracted files from earlier archives are left in the folder. The listener hears
 * onTaskStarted, one onTaskRunning from the worker thread, then onTaskFail or onTaskCompleted.
 */
package com.calvofen.sketch.photo.editor.Utility.DownloadData;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calvofen.sketch.photo.editor.R;
import com.calvofen.sketch.photo.editor.Utility.ChangeConstants;
import com.calvofen.sketch.photo.editor.Utility.Debug;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the named font zip into cache/fonts, then unpacks it there with a second AsyncTask.
 * onTaskCompleted fires only after extraction; a failed download or extraction gives onTaskFail.
 */
public class FontsDwnload extends AsyncTask<Void, String, Void> {
    private static final String TAG = "FontsDwnload";
    String UnZiproot;
    String Ziproot;
    String frameRootFolder;
    /**
     * Name placed between the server's fonts path and .zip to build the URL.
     */
    String archiveName;
    private final Context context;
    private File rootDir;
    private boolean dialogShow;
    /** Set when the download or the extraction throws; the listener then gets onTaskFail. */
    private boolean failed;
    private DownloadingDialog dialog = null;
    /**
     * Fixed folder and zip name under the cache, the same for every archiveName.
     */
    private String filename = "fonts";
    private OnTaskStateListner onTaskStateListner;

    public FontsDwnload(Context context, String s, boolean dialogShow, OnTaskStateListner onTaskStateListner) {
        this.context = context;
        this.dialogShow = dialogShow;
        this.onTaskStateListner = onTaskStateListner;
        this.archiveName = s;
        if (dialogShow) {
            // Close sends true here; a cancelled task skips onPostExecute, so nothing is extracted
            // and the listener gets no final call.
            dialog = new DownloadingDialog(context, context.getResources().getString(R.string.download_items), new DialogCancelListener() {
                @Override
                public void response(Boolean b) {
                    Debug.e(TAG, "dialogCancelListener::" + b);
                    if (b) {
                        cancel(true);
                    }
                }
            });
            dialog.setAsync(this);
            // Neither outside taps nor the back key close the dialog; only its close image can.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Paths must exist before the worker thread writes the zip.
        initPathForFrames();
        onTaskStateListner.onTaskStarted();
        if (dialogShow) {
            dialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The only onTaskRunning call in this class, made on the worker thread.
        onTaskStateListner.onTaskRunning();
        try {
            Log.e(TAG, "FontURL-->" + ChangeConstants.getServerUrlPath("Colorbay/fonts/") + archiveName + ".zip");
            // For archiveName a, the request goes to the fonts server path followed by a.zip.
            URL url = new URL(ChangeConstants.getServerUrlPath("Colorbay/fonts/") + archiveName + ".zip");
            URLConnection connection = url.openConnection();
            // This connection is used only for its length; openStream below makes a separate
            // request for the data.
            connection.connect();

            // -1 when the length is unknown or above Integer.MAX_VALUE.
            int lengthOfFile = connection.getContentLength();

            Debug.d("ANDRO_ASYNC", "Lenght of file: " + lengthOfFile);

            // Both streams close when the block ends, also when a read or write throws.
            try (InputStream input = new BufferedInputStream(url.openStream());
                 OutputStream output = new FileOutputStream(Ziproot)) {

                byte data[] = new byte[1024];

                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 cannot overflow. For example, 300 of 1200
                    // bytes gives 25. An unknown length (-1) shows no progress rather than a
                    // negative one.
                    if (lengthOfFile > 0) {
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    }
                    // A read may fill the buffer only partly, so just count bytes are written.
                    output.write(data, 0, count);
                }

                output.flush();
            }

        } catch (Exception e) {
            // A failed download is not extracted: onPostExecute reports onTaskFail instead.
            Debug.PrintException(e);
            failed = true;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        Debug.d("Download File Async", progress[0]);
        if (dialogShow) {
            dialog.UpdateProgress(Integer.parseInt(progress[0]));
        }
    }

    @Override
    protected void onPostExecute(Void result) {

        // The dialog closes between stages and is shown again by the extraction task.
        if (dialogShow) {
            dialog.dismiss();
        }
        if (failed) {
            onTaskStateListner.onTaskFail();
            return;
        }
        // Only a download that threw nothing is unpacked.
        extractZIP();
    }


    /**
     * Unpacks Ziproot into UnZiproot on a new AsyncTask. Both paths come from onPreExecute, so on
     * a task never executed they are null, extractArchive throws and onTaskFail follows.
     */
    public void extractZIP() {
        new AsyncTask<Void, String, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (dialogShow) {
                    dialog.show();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    extractArchive(Ziproot, UnZiproot);
                } catch (Exception e) {
                    Debug.PrintException(e);
                    failed = true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The dialog is gone before the listener hears the result.
                if (dialogShow) {
                    dialog.dismiss();
                }
                if (failed) {
                    onTaskStateListner.onTaskFail();
                } else {
                    onTaskStateListner.onTaskCompleted();
                }
            }

            @Override
            protected void onProgressUpdate(String... progress) {
                Debug.d("Extract File Async", progress[0]);
                if (dialogShow) {
                    dialog.UpdateProgress(Integer.parseInt(progress[0]));
                }
            }
        }.execute();
    }

    /**
     * Writes each entry under destPath, overwriting existing files of the same name; files left
     * from earlier archives are not removed.
     */
    private static void extractArchive(String zipPath, String destPath) throws IOException {
        File destDir = new File(destPath);
        // With the trailing separator the prefix test compares whole folder names: /c/fonts2/a
        // does not start with /c/fonts/.
        String destCanonical = destDir.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File outFile = new File(destDir, entry.getName());
                // An entry resolving outside the folder, such as ../a, ends extraction with an
                // IOException; files written before it stay.
                if (!outFile.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                    continue;
                }
                File parent = outFile.getParentFile();
                // Parents are made here since a zip may hold a file without an entry for its
                // folder.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(outFile);
                try {
                    int n;
                    while ((n = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Gives <cache>/fonts/fonts.zip and unpacks into <cache>/fonts, whatever archiveName is. The
     * folder is created first so the zip can be written into it.
     */
    private void initPathForFrames() {
        frameRootFolder = context.getCacheDir() + "/" + filename;
        UnZiproot = frameRootFolder;
        Ziproot = frameRootFolder + "/" + filename + ".zip";
        rootDir = new File(frameRootFolder);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
    }

    /**
     * onTaskStarted and the final result come on the UI thread; onTaskRunning comes on the worker
     * thread.
     */
    public interface OnTaskStateListner {
        public void onTaskStarted();

        public void onTaskRunning();

        public void onTaskCompleted();

        public void onTaskFail();
    }
}
