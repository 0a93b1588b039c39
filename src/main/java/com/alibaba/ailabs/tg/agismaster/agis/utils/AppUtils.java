/*
 * Static helpers that query the package and activity managers about this app and others, and
 * launch targets described by URL strings. Every launch goes through openURI or
 * openURIByRenderData. Both add a timestamp parameter through addSearchIdToURI and set
 * FLAG_ACTIVITY_NEW_TASK, then start an activity or, for a non-zero jump type, a service. openApp
 * and openAppBySessionID wrap them in fallback chains over an AppDetailInfo's url and homeUrl, and
 * for openApp its launcher entry, recording after_apk_name on success. This app's version code and
 * name are cached in static fields after the first successful lookup.
 */
package com.alibaba.ailabs.tg.agismaster.agis.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ailabs.geniesdk.protocol.AppDetailInfo;
import com.alibaba.ailabs.tg.agismaster.agis.StrUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.List;
import java.util.Map;

public class AppUtils {
    private static final String TAG = "AppUtils";
    /**
     * Extra keys written by openURIByRenderData; the receiving activity or service reads its
     * values under these names.
     */
    public static final String KEY_RENDER_DATA = "renderData";
    public static final String KEY_SESSION_ID = "sessionID";
    public static final String KEY_ASK_AGAIN = "askAgain";
    public static final String KEY_FROMTYPE = "fromtype";
    public static final String KEY_PAGE_TYPE = "pageType";


    /**
     * -1 means not yet known. A failed lookup leaves it at -1, so the next call retries instead of
     * caching the failure.
     */
    private static int versionCode = -1;

    /**
     * Returns the cached value when present, otherwise reads this app's own PackageInfo. It
     * returns -1 if that read throws.
     */
    public static int getAppVersionCode(Context context) {
        if (versionCode != -1) {
            return versionCode;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Unlike the no-argument overload, this is not cached, and it reports 0 rather than -1 when
     * the package is missing or the arguments are empty.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);

        if (packageInfo != null) {
            return packageInfo.versionCode;
        }

        return 0;
    }

    /**
     * Starts an activity for the URL with the given intent action, or ACTION_VIEW when the action
     * is null or empty. A null or empty URL throws a plain Exception, which the catch rethrows
     * unchanged. The caller therefore sees both that and any startActivity failure, such as no
     * matching activity.
     */
    public static void openURI(Context context, String urlString, String action, boolean noRemoteFocus) throws Exception {
        try {
            if (urlString == null || urlString.length() <= 0) {
                throw new Exception("no urlString");
            }
            urlString = addSearchIdToURI(urlString);
            LogUtils.d(TAG, "openURI: " + urlString + ", action:" + action);
            Uri uri = Uri.parse(urlString);
            Intent intent;
            if (TextUtils.isEmpty(action)) {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } else {
                intent = new Intent(action, uri);
            }
            // NEW_TASK is needed because the context may be an Application or Service; starting an
            // activity from a non-activity context without it makes startActivity throw.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (noRemoteFocus)intent.putExtra("NoRemoteFocusInFirstTime",true);
            context.startActivity(intent);
        } catch (Exception exception) {
            throw exception;
        }
    }

    /**
     * Always uses ACTION_VIEW and signals an empty URL with a NullPointerException. Any failure is
     * logged with the URL before it is rethrown, so callers like openApp can fall back on the
     * exception.
     */
    public static void openURI(Context context, String urlString, boolean noRemoteFocus) throws Exception {
        try {
            if (urlString == null || urlString.length() <= 0) {
                throw new NullPointerException();
            }
            urlString = addSearchIdToURI(urlString);
            LogUtils.d(TAG, "openURI: " + urlString);
            Uri uri = Uri.parse(urlString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (noRemoteFocus)intent.putExtra("NoRemoteFocusInFirstTime",true);
            context.startActivity(intent);
        } catch (Exception exception) {
            LogUtils.e(TAG, " openURI error = " + exception.getMessage() + " url = " + urlString);
            throw exception;
        }
    }

    /**
     * Appends the current epoch milliseconds under the key timestamp unless the URL already
     * contains that text anywhere, even inside another parameter or the path. The URL is then
     * returned as it was. Each launch therefore normally carries a distinct value.
     */
    private static String addSearchIdToURI(String urlString) {
        return !TextUtils.isEmpty(urlString) && !urlString.contains("timestamp") ? StrUtils.addUri(urlString, "timestamp", String.valueOf(System.currentTimeMillis())) : urlString;
    }

    /**
     * Returns this app's user-visible label, or an empty string if the lookup throws.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Null until a lookup yields a non-empty name; the getter treats null and empty alike as not
     * cached.
     */
    private static String versionName;

    /**
     * The application version shown to the user
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        // If the lookup throws on the first call, the method returns null and tries again on the
        // next call.
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Matches this process's pid against the running process list and returns null if no entry
     * matches.
     */
    public static String getCurrentProcessName(Context context) {
        String processName = null;
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }

        return processName;
    }

    /**
     * True only when the FLAG_SYSTEM bit is set in the app's flags; a null PackageInfo yields
     * false.
     */
    public static boolean isAppSystem(PackageInfo packageInfo) {
        if (packageInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;
        }

        return false;
    }

    /**
     * whether the app of this package is system
     *
     * @param context     ctx
     * @param packageName
     * @return
     */
    public static boolean isAppSystem(Context context, String packageName) {
        // Same bit test as the PackageInfo overload, after looking the package up; a package that
        // is not installed yields false.
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        if (packageInfo != null && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;
        }

        return false;
    }

    /**
     * query package info
     *
     * @param context
     * @param packageName
     * @return
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        // Null context or empty name short-circuits to null. Lookup errors, including a package
        // that is not installed, are swallowed and also give null, so callers use null as "not
        // installed".
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }

        PackageInfo packageInfo = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }

        return packageInfo;
    }


    /**
     * 获取应用的名称
     */

    public static String getPackageLabel(Context context, String packageName) {
        // Returns null for empty input or any lookup failure, unlike getAppName, which returns an
        // empty string.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Asks for at most one running task and returns the class name of its top activity, or an
     * empty string when none is returned.
     */
    @SuppressWarnings("deprecation")
    public static String getTopActivityName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
        if (taskInfos != null && taskInfos.size() > 0) {
            return taskInfos.get(0).topActivity.getClassName();
        }
        return "";
    }

    /**
     * Same single-task query as getTopActivityName, but returns the package of the top activity.
     */
    @SuppressWarnings("deprecation")
    public static String getTopPackageName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
        if (taskInfos != null && taskInfos.size() > 0) {
            return taskInfos.get(0).topActivity.getPackageName();
        }
        return "";
    }

    /**
     * check whether the app is installed or not
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Installed means getPackageInfo found the package; empty names count as not installed.
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * whether open the app or not
     *
     * @param context
     * @param record
     * @param app
     * @return
     */
    @SuppressWarnings("deprecation")
    public static boolean openApp(Context context, Map<String, String> record, AppDetailInfo app) {
        // When a package name is given, the app must be found and its versionCode must lie
        // inclusively within minVersion..maxVersion. For example, with min 100 and max 200, 150
        // passes and 201 returns false before any launch. It then tries url, homeUrl with action,
        // and finally the package's launcher intent, and each step runs only if the previous one
        // threw.
        if (context == null || app == null) {
            LogUtils.d(TAG, "openApp: context is null");
            return false;
        }

        boolean hasPackageName = !TextUtils.isEmpty(app.packageName);
        boolean openSuccess = false;

        PackageInfo packageInfo = null;

        if (hasPackageName) {
            try {
                // GET_UNINSTALLED_PACKAGES also returns packages whose data remains after
                // uninstall, so these pass the installed check too.
                packageInfo = context.getPackageManager().getPackageInfo(app.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without a package name this whole check is skipped, and the launch chain runs with
            // no version limits.
            if (packageInfo == null || packageInfo.versionCode < app.minVersion || packageInfo.versionCode > app.maxVersion) {
                LogUtils.d(TAG, "openApp: error packageInfo  = " + (packageInfo == null ? false : true) + " versionCode = " + (packageInfo == null ? 0 : packageInfo.versionCode));
                return false;
            }

        }

        try {
            openURI(context, app.url, false);
            openSuccess = true;
            LogUtils.d(TAG, "openApp: success url = " + app.url + " action:" + app.action);
        } catch (Exception e) {
            LogUtils.d(TAG, "openURI: error url = " + app.url + " exception:" + e.getLocalizedMessage());
            try {
                openURI(context, app.homeUrl, app.action, false);
                openSuccess = true;
                LogUtils.d(TAG, "openApp: success homeUrl = " + app.homeUrl + " action:" + app.action);
            } catch (Exception exception) {
                LogUtils.d(TAG, "openApp: error homeUrl = " + app.homeUrl + " action:" + app.action + " exception:" + e.getLocalizedMessage());
                // Last resort; its boolean result becomes the method's result instead of being
                // thrown.
                openSuccess = openAppByPackageName(context, app.packageName);
                LogUtils.d(TAG, "openApp: direct packageName: " + app.packageName + " result:" + openSuccess);
            }

        }

        // The record only gains an entry for a successful launch with a known package name; a null
        // record is allowed.
        if (openSuccess && record != null && hasPackageName) {
            record.put("after_apk_name", app.packageName);
        }

        return openSuccess;
    }

    /**
     * Open the app by packageName
     *
     * @param context
     * @param packageName package name of the app
     * @return
     */
    public static boolean openAppByPackageName(Context context, String packageName) {
        // Uses the package's launcher intent. It returns false for an empty name, when the package
        // has no launcher entry, or when the start throws, and never throws itself.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean succ = false;
        try {
            Intent mainIntent;
            mainIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (mainIntent != null) {
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                succ = true;
            } else {
                LogUtils.e(TAG, "Cannot open app, package:" + packageName + " mainIntent is null");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Cannot open app, package:" + packageName + ", error:" + e.getMessage());
        }
        return succ;
    }

    //启动服务
    public static boolean openAppBySessionID(Context context, Map<String, String> record, AppDetailInfo app, int sessionId, boolean askAgain) {
        // When packageName is empty, the URL's host is taken as the package name, so that
        // hasPackageName can be true. For example, a URL whose host is com.example.app counts as
        // having a package name.
        if (context == null || app == null) {
            LogUtils.d(TAG, "openApp: context is null");
            return false;
        }
        if (TextUtils.isEmpty(app.packageName)&&!TextUtils.isEmpty(app.url)) {
            Uri uri = Uri.parse(app.url);
            app.packageName = uri.getHost();
        }
        boolean hasPackageName = !TextUtils.isEmpty(app.packageName);
        boolean openSuccess = false;


        // The passed AppDetailInfo is modified: packageName becomes this app's own package. The
        // service intent below is restricted to this app, and after_apk_name records this package
        // rather than the one taken from the URL.
        app.packageName = context.getPackageName();
        try {
            // A failure falls back to homeUrl with its action. Unlike openApp, there is no
            // launcher-intent step, so a second failure returns false.
            openURIByRenderData(context, app.url, app.jumpType, app.renderData, sessionId, app.pageType, app.packageName, false,askAgain);
            openSuccess = true;
            LogUtils.d(TAG, "openApp: success url = " + app.url + " reply:" + sessionId);
        } catch (Exception e) {
            LogUtils.d(TAG, "openURI: error url = " + app.url + " exception:" + e.getLocalizedMessage());
            try {
                openURI(context, app.homeUrl, app.action, false);
                openSuccess = true;
                LogUtils.d(TAG, "openApp: success homeUrl = " + app.homeUrl + " action:" + app.action);
            } catch (Exception exception) {
                LogUtils.d(TAG, "openApp: error homeUrl = " + app.homeUrl + " action:" + app.action + " exception:" + e.getLocalizedMessage());
                LogUtils.d(TAG, "openApp: direct packageName: " + app.packageName + " result:" + openSuccess);
            }

        }

        if (openSuccess && record != null && hasPackageName) {
            record.put("after_apk_name", app.packageName);
        }

        return openSuccess;
    }

    /**
     * @param context
     * @param urlString
     * @param renderData
     * @param sessionId
     * @param packageName
     * @param noRemoteFocus
     * @param askAgain
     * @throws Exception
     */
    public static void openURIByRenderData(Context context, String urlString, int jumpType, String renderData, int sessionId, String pageType, String packageName, boolean noRemoteFocus, boolean askAgain) throws Exception {
        // Builds an ACTION_VIEW intent for the URL and attaches optional extras. renderData and
        // pageType are added only when non-empty, and the session ID only when positive. askAgain
        // and fromtype=voice are always added. Any failure is logged and rethrown to the caller.
        try {
            if (urlString == null || urlString.length() <= 0) {
                throw new NullPointerException();
            }
            urlString = addSearchIdToURI(urlString);
            LogUtils.d(TAG, "openURI: " + urlString);
            Uri uri = Uri.parse(urlString);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(renderData)) {
                intent.putExtra(KEY_RENDER_DATA, renderData);
            }
            if (sessionId > 0) {
                intent.putExtra(KEY_SESSION_ID, sessionId);
            }
            if (!TextUtils.isEmpty(pageType)){
                intent.putExtra(KEY_PAGE_TYPE, pageType);
            }
            intent.putExtra(KEY_ASK_AGAIN, askAgain);
            intent.putExtra(KEY_FROMTYPE, "voice");

            if (noRemoteFocus) intent.putExtra("NoRemoteFocusInFirstTime", true);

            // jumpType 0 starts an activity. Any other value restricts the intent to packageName
            // and starts it as a service instead.
            if (jumpType == 0) {
                context.startActivity(intent);
            } else {
                intent.setPackage(packageName);
                // startService returns null when no matching service is found. Then getClassName
                // throws, the catch logs and rethrows it, and openAppBySessionID moves on to its
                // homeUrl fallback.
                ComponentName componentName = context.startService(intent);
                LogUtils.d(TAG, "start server name " + componentName.getClassName());
            }
        } catch (Exception enve) {
            LogUtils.e(TAG, " openURI error = " + enve.getMessage() + " url = " + urlString);
            throw enve;
        }
    }
}
