/*
 * File helpers for the downloader: a path to the app's files dir taken from the global app
 * context, a single-file delete, a recursive folder delete, and an asset copy that streams in 8 KB
 * chunks and deletes the partial file on failure.
 */
package com.tencent.qqmusic.qzdownloader.utils;

import android.content.Context;

import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.qzdownloader.module.base.QDLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the downloader: the app's files dir, asset copies and deletes.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * The app's files dir with a trailing separator.
     */
    public static String getFilesFileDir() {
        // The trailing separator lets callers append a file name directly, e.g. getFilesFileDir()
        // + name.
        return UtilContext.getApp().getFilesDir().getAbsolutePath() + File.separator;
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // False for a null path, a missing file or a failed delete; exists() short-circuits so
        // delete runs only on an existing file.
        return file.exists() && file.delete();
    }

    /**
     * Deletes the folder and everything in it.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // listFiles gives null when the path is not a readable folder; then only dir.delete runs,
        // so a plain file passed in is simply deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Child results are ignored; a failure shows only in the final dir.delete,
                    // which fails while the folder is not empty.
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    /**
     * Copies the asset assetName to destPath, making the parent folders; false when it fails.
     */
    public static boolean copyAssetFile(Context context, String assetName, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        // Parents are made first since FileOutputStream cannot create them; the mkdirs result is
        // unchecked, so a failure surfaces as the IOException below.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            QDLog.error(TAG, "copyAssetFile " + assetName + " failed", e);
            // Removes the partly written file so a failed copy leaves nothing that looks complete.
            dest.delete();
            return false;
        }
    }

    public static boolean copyAssetToFile(Context context, String assetName, String destPath) {
        return copyAssetFile(context, assetName, destPath);
    }

}
