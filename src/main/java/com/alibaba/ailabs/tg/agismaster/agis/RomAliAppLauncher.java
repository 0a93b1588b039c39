/*
 * Launches other TV apps and system screens for a voice assistant, by deep-link URIs, package
 * launch intents, explicit services, broadcasts and virtual home key presses. Most launch methods
 * build an intent flagged FLAG_ACTIVITY_NEW_TASK, start it, then call sendActionPackageInfo to
 * report the launched package. URI launches pass through openURI, which stamps each URL with a
 * timestamp parameter through addSearchIdToURI. Static state shared across calls is the brand name
 * and a lazily cached homeshell version, which together decide which notification broadcast
 * sendActionPackageInfo sends, if any. Boolean methods report failure by returning false; the
 * openURI overloads and openCPApp throw instead.
 */
package com.alibaba.ailabs.tg.agismaster.agis;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RomAliAppLauncher {

    public static final String TAG = "RomAliAppLauncher";

    /**
     * Query key appended by addSearchIdToURI; its presence anywhere in a URL also suppresses that
     * append.
     */
    private static final String URI_TIMESTAMP = "timestamp";

    private static final String DIANSHIYOUHUA_URL =
            "appstore://start?module=detail&appId=com.dianshiyouhua&autoopen=true&from=tvspeech";
    private static final String ASR_LAUNCH_URL = "alitv_asr://asr_launching?from=com.yunos.tv.alitvasr";
    private static final String ASR_HELP_URL = "alitv_asr://asr_helping";
    private static final String ASR_HELP_SETTING_URL = "alitv_asr://asr_help_setting?from=com.yunos.tv.alitvasr";
    private static final String ASR_SETTING_URL = "alitv_asr://language_setting?from=com.yunos.tv.alitvasr";
    private static final String ASR_SETTINGS_VOICE_LAB = "alitv_asr://voice_lab?from=com.yunos.tv.alitvasr";

    private static final String HOMESHELL_ACTION_TVHELPER_VOICE = "com.yunos.tv.tvhelper.voice";
    private static final String HOMESHELL_SCHEMA = "alitvhomeshell://homeshell/?name=";
    private static final String HOMESHELL_SCHEMA_FORM = "&form=";

    private static final String ASR_ACTION_PACKAGE_INFO = "com.yunos.tv.alitvasr.action.packageinfo";
    private static final String TAOBAO_CAIPIAO = "com.taobao.caipiao.tv";

    /*---------------- Begin New Home Shell ------------------*/
    private static final Map<String, String> newHomeShellSpecialList = new HashMap<String, String>() {
        private static final long serialVersionUID = -4959066203952228052L;

        {
            put("收藏", "我的收藏");
            put("我的收藏", "我的收藏");
            put("追剧", "我的收藏");
            put("我的追剧", "我的收藏");
            put("观看记录", "观看记录");
            put("播放记录", "观看记录");
            put("我的观看记录", "观看记录");
            put("我的播放记录", "观看记录");
            put("播放足迹", "观看记录");
            put("观看足迹", "观看记录");
            put("历史", "观看记录");
            put("观看历史", "观看记录");
            put("播放历史", "观看记录");
            put("我的观看历史", "观看记录");
            put("我的播放历史", "观看记录");
            put("学堂", "我的学堂");
            put("系统设置", "设置");
            put("通知中心", "通知");
        }

    };

    /**
     * Compared case-insensitively with "PHILIPS" in sendActionPackageInfo; when it matches,
     * launches send a source-change broadcast instead of the package broadcast.
     */
    static String BRAND_NAME = null;

    /**
     * Lazy cache of the installed homeshell versionName; stays null until a lookup returns a
     * package, so failed lookups are retried on the next call.
     */
    static String HOMESHELL_VERSION_NAME = null;

    /*---------------- End New Home Shell ------------------*/

    public static boolean openVideoChat(Context aContext, String aCmd, String aSender) {
        try {
            Uri uri = Uri.parse("tvvideochat://preview?cmd=" + aCmd + "&number=" + (aSender == null ? "" : aSender)
                    + "&from=com.yunos.alitvasr");
            LogUtils.d(TAG, "openVideoChat url:" + uri.toString());
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            aContext.startActivity(intent);
            sendActionPackageInfo(aContext, "com.yunos.tv.videochat");
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "Cannot open videochat!");
        }
        return false;
    }

    public static boolean openVideoChat(Context aContext) {
        try {
            String videochatPkg = "com.yunos.tv.videochat";
            PackageManager pkgManager = aContext.getPackageManager();
            // getLaunchIntentForPackage returns null when the package has no launchable activity;
            // the addFlags call then throws NullPointerException, which the catch turns into a
            // false result.
            Intent intent = pkgManager.getLaunchIntentForPackage(videochatPkg);
            LogUtils.d(TAG, "openVideoChat package:" + videochatPkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            aContext.startActivity(intent);
            sendActionPackageInfo(aContext, videochatPkg);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "Cannot open video chat!");
        }
        return false;
    }

    /**
     * Starts three ControlKeyService components in order; if any start throws, the catch retries
     * the pushcenter service and, if that also fails, the last service, so later targets are still
     * tried after an earlier failure.
     */
    public static void startAdvertiseService(Context aContext) {
        LogUtils.d(TAG, "startAdvertiseService: com.yunos.tv.advertise.pushcenter.ControlKeyService");
        try {
            Intent intent = new Intent();
            intent.setClassName("com.yunos.tv.miao", "com.yunos.tv.hudongtuiguang.ControlKeyService");
            aContext.startService(intent);
            intent = new Intent();
            intent.setClassName("com.yunos.tv.advertise.pushcenter",
                    "com.yunos.tv.advertise.pushcenter.ControlKeyService");
            aContext.startService(intent);
            intent = new Intent();
            intent.setClassName("com.yunos.tv.miao", "com.yunos.tv.advertise.pushcenter.ControlKeyService");
            aContext.startService(intent);
        } catch (Exception e) {
            LogUtils.i(TAG, "Cannot start old advertise service. error 0:" + e.getMessage());
            try {
                Intent intent = new Intent();
                intent.setClassName("com.yunos.tv.advertise.pushcenter",
                        "com.yunos.tv.advertise.pushcenter.ControlKeyService");

                aContext.startService(intent);

            } catch (Exception e1) {
                LogUtils.i(TAG, "Cannot start new advertise service. error 1:" + e1.getMessage());
                try {
                    Intent intent = new Intent();
                    intent.setClassName("com.yunos.tv.miao", "com.yunos.tv.advertise.pushcenter.ControlKeyService");
                    aContext.startService(intent);
                } catch (Exception e2) {
                    LogUtils.e(TAG, "Cannot start new advertise service. error 2:" + e2.getMessage());
                }
            }
        }
    }

    /**
     * Returns false only when openURI throws, for example when no activity handles the help URI;
     * the exception is printed, not rethrown.
     */
    public static boolean openAsrHelp(Context aContext, String fromAct) {
        LogUtils.d(TAG, "openAsrHelp. fromAct = " + fromAct);
        boolean ret = true;

        try {
            if (TextUtils.isEmpty(fromAct)) {
                openURI(aContext, ASR_HELP_URL, false);
            } else {
                String helpURL = ASR_HELP_URL + '?';
                openURI(aContext, helpURL, false);
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Same as passing a null fromAct, which opens the plain help URL.
     */
    public static boolean openAsrHelp(Context aContext) {
        return openAsrHelp(aContext, null);
    }

    /**
     * Opens the help-setting screen, not ASR_SETTING_URL; returns false if openURI throws.
     */
    public static boolean openAsrSetting(Context aContext) {
        LogUtils.d(TAG, "openAsrSetting.");
        boolean ret = true;
        try {
            openURI(aContext, ASR_HELP_SETTING_URL, false);
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean openAsrLaunch(Context aContext) {
        LogUtils.d(TAG, "openAsrLaunch.");
        boolean ret = true;
        try {
            openURI(aContext, ASR_LAUNCH_URL, false);
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Opens the app store management page and reports the app store package; a null context gives
     * false before any intent is built.
     */
    public static boolean openAppUninstallManager(Context context) {
        try {
            if (context == null) {
                return false;
            }

            String url = "appstore://start?module=manage&fromapp=com.yunos.tv.alitvasr";
            openURI(context, url, false);

            sendActionPackageInfo(context, "com.yunos.tv.appstore");

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the boolean launchers, failures propagate: a missing launch intent surfaces as
     * NullPointerException from addFlags, and start errors are rethrown to the caller.
     */
    public static void openCPApp(Context aContext) throws Exception {
        try {
            PackageManager pkgManager = aContext.getPackageManager();
            Intent intent = pkgManager.getLaunchIntentForPackage(TAOBAO_CAIPIAO);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Replaces the launch intent's action with MAIN while keeping its component and flags.
            intent.setAction("android.intent.action.MAIN");
            aContext.startActivity(intent);
            sendActionPackageInfo(aContext, TAOBAO_CAIPIAO);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns false for an empty package, for a package without a launch intent (logged), and for
     * any exception during start; only a started activity gives true.
     */
    public static boolean openAppByPackageName(Context aContext, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        try {
            PackageManager pkgManager = aContext.getPackageManager();
            Intent intent = pkgManager.getLaunchIntentForPackage(pkg);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                aContext.startActivity(intent);
                sendActionPackageInfo(aContext, pkg);
                return true;
            }
            LogUtils.e(TAG, "Cannot open app, package:" + pkg + " mainIntent is null");
        } catch (Exception e) {
            LogUtils.e(TAG, "Cannot open app, package:" + pkg + ", error:" + e.getMessage());
        }
        return false;
    }

    /**
     * An empty or null URL throws NullPointerException, which the catch logs and rethrows, so
     * callers see every failure. FLAG_ACTIVITY_NEW_TASK is required because the context may not be
     * an Activity.
     */
    public static void openURI(Context aContext, String urlString, boolean aNoRemoteFocus) throws Exception {
        try {
            if (null == urlString || urlString.length() <= 0)
                throw (new NullPointerException());
            urlString = addSearchIdToURI(urlString);
            LogUtils.d(TAG, "openURI: " + urlString);
            Uri uri = Uri.parse(urlString);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (aNoRemoteFocus)
                intent.putExtra("NoRemoteFocusInFirstTime", true);
            aContext.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, " openURI error = " + e.getMessage() + " url = " + urlString);
            throw (e);
        }
    }

    /**
     * Unlike the three-argument overload, an empty URL throws a plain Exception before the try,
     * and an empty action falls back to VIEW.
     */
    public static void openURI(Context aContext, String urlString, String aAction, boolean aNoRemoteFocus)
            throws Exception {
        if (null == urlString || urlString.length() <= 0) {
            throw (new Exception("no urlString"));
        }

        try {
            urlString = addSearchIdToURI(urlString);
            LogUtils.d(TAG, "openURI: " + urlString + ", action:" + aAction);
            Uri uri = Uri.parse(urlString);
            Intent intent = null;
            if (TextUtils.isEmpty(aAction)) {
                intent = new Intent("android.intent.action.VIEW", uri);
            } else {
                intent = new Intent(aAction, uri);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (aNoRemoteFocus) {
                intent.putExtra("NoRemoteFocusInFirstTime", true);
            }

            aContext.startActivity(intent);

        } catch (Exception e) {
            throw (e);
        }

    }

    /**
     * Appends timestamp with the milliseconds since boot via StrUtils.addUri; the contains check
     * is a plain substring test. Example: ASR_LAUNCH_URL lacks "timestamp" and gets one added,
     * while a URL already holding "timestamp=5" is returned unchanged. Null or empty input is
     * returned as is.
     */
    public static String addSearchIdToURI(String urlString) {
        if (!TextUtils.isEmpty(urlString) && !urlString.contains(URI_TIMESTAMP)) {
            return StrUtils.addUri(urlString,
                    URI_TIMESTAMP, String.valueOf(SystemClock.elapsedRealtime()
                    ));
        }
        return urlString;
    }

    /**
     * Fire-and-forget broadcast switching the input source; no receiver result is checked.
     */
    public static void changePhilipsSource(Context aContext) {
        LogUtils.d(TAG, "Do changePhilipsSource...");
        Intent intent = new Intent();
        intent.setAction("com.tpv.xmic.SOURCECHANGE");
        intent.putExtra("source", "E_INPUT_SOURCE_STORAGE");
        intent.putExtra("name", "AliApp");
        aContext.sendBroadcast(intent);
    }

    /**
     * True only when an enabled activity resolved for the intent matches both package and class of
     * the foreground task's top activity. No resolvable activity, or no readable top activity,
     * yields false.
     */
    public static boolean isTopActivity(Context aContext, Intent aIntent) {
        PackageManager pckMan = aContext.getPackageManager();
        List<ResolveInfo> resolveInfos = pckMan.queryIntentActivities(aIntent, 0);

        if (resolveInfos == null || resolveInfos.isEmpty()) {
            return false;
        }

        ComponentName cn = getRunningActivityInfo(aContext);
        if (cn != null) {
            String topPackageName = cn.getPackageName();
            String topClassName = cn.getClassName();
            for (ResolveInfo ri : resolveInfos) {
                ActivityInfo acInfo = ri.activityInfo;
                if (acInfo != null && acInfo.enabled) {
                    if (TextUtils.equals(acInfo.packageName, topPackageName)
                            && TextUtils.equals(acInfo.name, topClassName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 获取top activity，注意要有权限
     * 
     * <uses-permission android:name="android.permission.GET_TASKS"/>
     */
    public static ComponentName getRunningActivityInfo(Context aContext) {
        ActivityManager activityManager = (ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Requesting one task means index 0 is the most recent, foreground task; its topActivity
        // is what gets compared.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
            if (runningTaskInfo != null) {
                return runningTaskInfo.topActivity;
            }
        }

        return null;
    }

    /**
     * Sends a virtual home key only when a home activity is not already on top, so repeated calls
     * do not press home again over the launcher.
     */
    private static void showHomeInner(Context aContext) {
        LogUtils.d(TAG, "showHomeInner.");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        if (isTopActivity(aContext, intent)) {
            return;
        }

        // 否则，模拟一个homekey
        RomSystemSetting.sendVirtualKey(aContext, KeyEvent.KEYCODE_HOME);
    }

    /**
     * Always sends the home key, without the top-activity check done in showHomeInner.
     */
    public static void showHome(Context aContext) {
        LogUtils.d(TAG, "showHome.");

        RomSystemSetting.sendVirtualKey(aContext, KeyEvent.KEYCODE_HOME); // 强制home
    }

    /**
     * 去除特殊字符
     */
    public static String deleteSpecialChat(String str) {
        // Character class of ASCII and full-width punctuation; letters, digits, spaces, '-' and
        // '_' are not in it and are kept.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*·（）——+|{}【】‘；：”“’。，、？]";

        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Removes every match, then trims edge whitespace. Example: "a.b, c?" loses '.', ',' and
        // '?' and becomes "ab c". A null input makes matcher throw NullPointerException.
        return m.replaceAll("").trim();
    }

    
    /**
     * Reports a launched package to the home shell. The brand check runs first, so Philips devices
     * get the source-change broadcast even for a null package.
     */
    public static void sendActionPackageInfo(Context aContext, String packageName) {
        if ("PHILIPS".equalsIgnoreCase(BRAND_NAME)) {
            changePhilipsSource(aContext);
            return;
        }

        if (packageName == null) {
            return;
        }

        // Looks up homeshell once, including uninstalled packages; an exception, such as the
        // package not being found, returns without caching, so the next call looks it up again.
        if (HOMESHELL_VERSION_NAME == null) {
            PackageManager pm = aContext.getPackageManager();
            try {
                PackageInfo homeShellInfo = pm.getPackageInfo("com.yunos.tv.homeshell",
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                if (homeShellInfo == null) {
                    return;
                }
                HOMESHELL_VERSION_NAME = homeShellInfo.versionName;
                LogUtils.d(TAG, "sendActionPackageInfo: current homeshell, " + HOMESHELL_VERSION_NAME);
            } catch (Exception e) {
                return;
            }
        }

        // versionName itself can be null, which leaves the cache empty and ends the call here.
        if (HOMESHELL_VERSION_NAME == null) {
            return;
        }

        // Only home-shell versions whose name starts with this prefix receive the package-info
        // broadcast; others get nothing.
        if (HOMESHELL_VERSION_NAME.startsWith("DVB_TV_HOME_")) {
            LogUtils.d(TAG, "sendActionPackageInfo: packageName, " + packageName);
            Intent intent = new Intent(ASR_ACTION_PACKAGE_INFO);
            intent.putExtra("packageName", packageName);
            aContext.sendBroadcast(intent);
        }
    }
}
