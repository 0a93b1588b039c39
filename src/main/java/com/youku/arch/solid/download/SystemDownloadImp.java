/*
 * Fetches a task's url over HTTP into a sibling ".tmp" file and renames that file onto the target
 * only after the whole body has been copied, so this method never writes a partial body under the
 * target name. Any exception, including a failed read or write, deletes the temp file and returns
 * false, and an opened connection is disconnected on every path.
 */
package com.youku.arch.solid.download;

import com.youku.arch.solid.log.SLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads with the platform's HttpURLConnection into a temporary file, renamed to the target
 * when complete.
 */
public class SystemDownloadImp implements IDownloader {

    private static final String TAG = "SystemDownload";

    @Override
    public boolean download(DownloadTask task) {
        File target = task.target;
        File parent = target.getParentFile();
        // Creates missing parent folders first, so a failed mkdirs fails the task before any
        // network traffic starts.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Only HTTP 200 counts as success; a 404, for example, is logged as an error and
            // returns false before any temp file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                SLog.b(TAG, "download " + task.url + " http " + connection.getResponseCode());
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // The result is renameTo's result, so a download that finished but could not be
            // renamed still reports false.
            return tmp.renameTo(target);
        } catch (Exception e) {
            SLog.b(TAG, "download " + task.url + " error: " + e);
            tmp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
