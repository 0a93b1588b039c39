/*
 * Resolves and caches a per-app storage directory and makes sure an "Ali_RTC_INFO" subfolder
 * exists in it. getDiskFileDir prefers the external files directory and uses internal storage only
 * when external storage is unmounted and removable. The result is stored in diskFileDir, and a
 * background thread then creates the subfolder.
 */
package com.alivc.rtc.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AlivcFileUtils {
    /**
     * An empty string means the directory is not resolved yet, so an empty result gets resolved
     * again on each call.
     */
    private static String diskFileDir = "";

    static String getCachedDiskFileDir() {
        return diskFileDir;
    }

    public static String getDiskFileDir(Context context) {
        if (context == null) {
            return "";
        }
        if (!diskFileDir.isEmpty()) {
            return diskFileDir;
        }
        String dir = "";
        // If external storage qualifies but getExternalFilesDir returns null, dir stays empty and
        // internal storage is not tried.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File externalFileDir = context.getExternalFilesDir(null);
            if (externalFileDir != null) {
                dir = externalFileDir.getPath();
            }
        } else {
            dir = getInternalFilesDir(context);
        }
        LogUtil2.logInfo("AlivcFileUtils", String.format("getDiskFileDir : %s", dir));
        diskFileDir = dir;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on the class keeps threads started by repeated calls from checking and
                // creating the folder at the same time.
                synchronized (AlivcFileUtils.class) {
                    ensureInfoDir(getCachedDiskFileDir());
                }
            }
        }).start();
        return diskFileDir;
    }

    static boolean ensureInfoDir(String rootDir) {
        return createInfoDir(rootDir);
    }

    private static String getInternalFilesDir(Context context) {
        String dir = "";
        File internalFileDir = context.getFilesDir();
        if (internalFileDir != null) {
            dir = internalFileDir.getPath();
        }
        return dir;
    }

    private static boolean createInfoDir(String rootDir) {
        final String INFO_DIR_NAME = "Ali_RTC_INFO";
        // An empty root would give a path starting at "/", so it is refused with false.
        if (rootDir.isEmpty()) {
            return false;
        }
        File infoDir = new File(rootDir + "/" + INFO_DIR_NAME);
        if (infoDir.exists()) {
            LogUtil2.logInfo("AlivcFileUtils", String.format("%s exist: %s", INFO_DIR_NAME, infoDir.getPath()));
            return true;
        }
        boolean ret = infoDir.mkdirs();
        LogUtil2.logInfo("AlivcFileUtils", String.format("%s create in %s with result: %b", INFO_DIR_NAME, infoDir.getPath(), ret));
        return ret;
    }
}
