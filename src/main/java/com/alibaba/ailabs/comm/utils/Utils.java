/*
 * Static Android helpers that read files and assets, query the screen state, the top activity and
 * the screensaver process, and send an init broadcast to a receiver in targetPackage. Each method
 * catches its own failures and falls back to a fixed result instead of throwing: null, false or,
 * for the screen check, true.
 */
package com.alibaba.ailabs.comm.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class Utils {

    private static final String TAG = "Utils";

    private static final String ACTION_INIT = "com.alibaba.ailabs.genie.webapps.INIT";
    private static final String ACTION_RELEASE = "com.alibaba.ailabs.genie.webapps.RELEASE";

    public static final String ACTION_START = "com.alibaba.ailabs.genie.webapps.START";
    /**
     * Package whose receiver sendInitBroadcast addresses explicitly.
     */
    private static String targetPackage = "com.alipay.arome.app";

    public static boolean fileExists(String path) {
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getCachePath(Context context, String tempFile) {
        try {
            // Joins the app cache directory and the given name with a slash; the file itself is
            // not created.
            return context.getCacheDir().getAbsolutePath() + "/" + tempFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the top activity of the most recent task through getRunningTasks(1) and returns it as
     * package/class, for example com.example/com.example.MainActivity. It returns null when no
     * task comes back, and since Throwable is caught, errors as well as exceptions also yield
     * null.
     */
    public static String getTopActivityName(Context ctx) {
        try {
            ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (null != runningTaskInfos && runningTaskInfos.size() > 0) {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
                ComponentName cn = runningTaskInfo.topActivity;
                String className = cn.getClassName();
                String appPackageName = cn.getPackageName();

                return appPackageName + "/" + className;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the asset line by line; readLine drops the line breaks, so the lines are joined with
     * nothing between them and a\nb comes back as ab. Returns null if opening or reading fails.
     */
    public static String readAssetFile(Context context, String filePath) {
        String resultStr = null;
        try {
            AssetManager assets = context.getResources().getAssets();
            InputStreamReader inputStreamReader = new InputStreamReader(assets.open(filePath));
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            String line = "";
            StringBuilder builder = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
            }
            bufReader.close();
            resultStr = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * Defaults to true when the power service cannot be queried, so an unknown state is reported
     * as screen on.
     */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = null;
        try {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * True only when a running process with the screensaver's name has foreground importance; a
     * null process list or any failure gives false.
     */
    public static boolean isScreensaverRunning(Context ctx) {
        try {
            ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals("com.alibaba.ailabs.genie.screensaver")
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sizes one buffer by available(), fills it with a single read and decodes it as UTF-8; any
     * failure returns null.
     */
    public static String readFileToString(String path) {
        FileInputStream is = null;
        try {
            File file = new File(path);
            is = new FileInputStream(file);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Does nothing for a null context. The intent names its receiver component explicitly, and
     * FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the target package even while that package is
     * stopped; send failures are only logged.
     */
    public static void sendInitBroadcast(Context context) {
        if (context != null) {
            try {
                Intent i = new Intent();
                i.setAction(ACTION_INIT);
                i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                i.setComponent(new ComponentName(targetPackage, "com.alibaba.ailabs.genie.webapps.app.GwaReceiver"));
                context.sendBroadcast(i);
            } catch (Exception e) {
                Log.e(TAG, "sendBroadcastToWebAppsInit: error");
            }
        }
    }
}
