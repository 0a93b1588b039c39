/*
 * Collects static helpers for an Android device app. They read and write system properties by
 * reflecting on the hidden android.os.SystemProperties class, make reflective calls into the
 * status bar and audio services, and look up processes and packages. They also keep a private
 * SharedPreferences string cache, build MD5 hex cache keys and insert rows into a content
 * provider. Most helpers catch their own exceptions and return null, an empty string, -1 or false
 * instead, so callers must check those values. Version code, version name and the cloud UUID are
 * kept in static fields after the first successful read.
 */
package com.alibaba.ailabs.tg.agismaster.agis.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.router.OService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.List;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CommUtil {

    private static final String TAG = "CommUtil";

    private static final String HOME_ACTIVITY_NAME = "com.alibaba.ailabs.genie.launcher.activity.HomeActivity";

    private static final String AUTHORITY = "com.alibaba.ailabs.childmode.provider";

    private static final String TABLE_NAME = "childMode";

    private static final String METHOD = "method";

    private static final String PARAM = "param";

    /**
     * Method codes for the provider row; the notify methods below write the same numbers, 5 and 6,
     * as literals.
     */
    private static final int MEHTOD_notifyChangeByApp = 5;

    private static final int MEHTOD_notifyChangeByActivity = 6;

    /**
     * System property read by getUuidGroup and isOfflineVersion; an unset or empty value is
     * treated as NORMAL by getUuidGroup.
     */
    private static final String UUID_GROUP_KEY = "persist.sys.uuidgroup";

    /**
     * Values compared against the uuid-group property: getUuidGroup falls back to NORMAL and
     * isOfflineVersion matches OFFLINE.
     */
    public static final String OFFLINE = "offline";

    public static final String NORMAL = "normal";

    public static final String HOTEL = "hotel";

    /**
     * Upper-case hex alphabet indexed by a 4-bit nibble in toHexString.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',

            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Resolves SystemProperties.get(String, String) on the first call and keeps the class and
     * method in static fields for later calls.
     */
    static class MySystemProperties {
        private static Class<?> mClassType = null;
        private static Method mGetMethod = null;

        public static String get(String key, String def) {
            String ret = null;
            init();
            try {
                // The receiver argument is ignored because get is static. If init failed,
                // mGetMethod is null and the exception is caught here, so the result is null, not
                // the default.
                ret = (String) mGetMethod.invoke(mClassType, key, def);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        private static void init() {
            try {
                if (mClassType == null) {
                    mClassType = Class.forName("android.os.SystemProperties");
                    mGetMethod = mClassType.getDeclaredMethod("get",
                            String.class, String.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a JSON body with the account session token and the fixed os value "Android", then
     * passes its string form to the AI core's bindByUser.
     */
    public static void bindApp() {
        JSONObject bindObject = new JSONObject();

        AccountService accountService = OService.getService(AccountService.class);
        String loginState = accountService.getSessionToken();
        bindObject.put("wowLoginState", loginState);
        bindObject.put("os", "Android");

        AiLabsCore.getInstance().bindByUser(bindObject.toString());
    }

    @SuppressLint("WrongConstant")
    public static void collapsingNotification(Context context) {
        // The service is looked up by its raw name string, hence the lint suppression; without a
        // status bar service the method does nothing.
        Object statusBarService = context.getSystemService("statusbar");
        if (statusBarService == null) return;
        try {
            // StatusBarManager is reached by reflection, and any failure to find or call
            // collapsePanels is only logged.
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = statusBarManager.getMethod("collapsePanels");
            collapse.setAccessible(true);
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    public static void disable(Context context, int iMask) {
        LogUtils.d(TAG, "disable. type = " + iMask);
        Object statusBarService = context.getSystemService("statusbar");
        if (statusBarService == null) return;

        LogUtils.d(TAG, "disable. service = " + statusBarService);
        try {
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = statusBarManager.getMethod("disable", int.class);
            collapse.setAccessible(true);
            collapse.invoke(statusBarService, iMask);
            LogUtils.d(TAG, "disable. try end.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans running processes for the pid and returns its process name, not a label. The name is
     * kept only if getApplicationInfo accepts it as a package name, so a process such as
     * "pkg:remote" yields an empty string.
     */
    public static String getAppNameByPid(Context context, int pid) {
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApp = myManager
                .getRunningAppProcesses();
        // 遍历运行中的进程，通过当前进程的id去找到对应的进程对象
        String appName = "";
        PackageManager pm = context.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningApp) {
            // 如果找到了对应的对象
            try {
                if (appProcess.pid == pid) {
                    // 获取到了当前进程的名字
                    ApplicationInfo appInfo = pm.getApplicationInfo(appProcess.processName,
                            PackageManager.GET_META_DATA);
                    pm.getApplicationLabel(appInfo);
                    appName = appProcess.processName;
                }
            } catch (Exception e) {
            }
        }
        return appName;
    }

    /**
     * -1 means not yet read; a failed lookup leaves -1, so the next call tries again.
     */
    private static int gVersionCode = -1;
    public static int getAppVersionCode(Context context) {
        if (gVersionCode == -1) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                gVersionCode = packageInfo.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gVersionCode;
    }

    private static String gVersionName = null;
    public static String getAppVersionName(Context context) {
        // The name is kept after the first non-empty read; a null or empty versionName is read
        // again on every call.
        if (TextUtils.isEmpty(gVersionName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                gVersionName = packageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gVersionName;
    }

    /**
     * Private preferences file shared by getCacheValue and setCacheValue.
     */
    private static final String FILE_NAME = "JsonCache";

    public static String getCacheValue(Context context, String key) {
        if (key == null || "".equals(key)) {
            return null;
        }

        String mStr = null;
        SharedPreferences preference = null;
        try {
            preference = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            // "default" is the marker for a missing key, so a stored value of exactly "default"
            // also reads back as null.
            mStr = preference.getString(key, "default");

            if ("default".equals(mStr)) {
                mStr = null;
            }

        } catch (Exception e) {
        }
        return mStr;
    }

    /**
     * Maps persist.sys.envmode to an environment by substring, checked in the order prepare,
     * daily, online. For example, "daily_test" gives TEST, and any unmatched value gives ONLINE.
     */
    public static EnvModeEnum getDevelopMode() {
        String uuidGroup = MySystemProperties.get("persist.sys.envmode", "online");
        if (uuidGroup.contains("prepare")) {
            return EnvModeEnum.PREPARE;
        }
        if (uuidGroup.contains("daily")) {
            return EnvModeEnum.TEST;
        }
        if (uuidGroup.contains("online")) {
            return EnvModeEnum.ONLINE;
        }
        return EnvModeEnum.ONLINE;
    }

    /**
     * Returns the count from available() on a fresh stream. It returns -1 for an empty path, a
     * missing file or an open error, and the stream is closed either way.
     */
    public static int getFileSizes(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        File f = new File(path);
        int size = -1;
        InputStream in = null;
        if (f.exists()) {
            try {
                in = new FileInputStream(f);
                size = in.available();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return size;
    }

    /**
     * The key is the MD5 hex of the URL; a null or empty URL gives an empty key.
     */
    public static String getHttpCacheKey(String url) {
        return CommUtil.md5Encode(url);
    }

    /**
     * Returns the first non-loopback IPv4 address in enumeration order, or an empty string when
     * there is none or a socket error occurs. Interfaces are listed through the privacy proxy
     * instead of NetworkInterface directly.
     */
    public static String getLocalHostIp() {
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = PrivacyAdditionalProxy.getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                // 得到每一个网络接口绑定的所有ip
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()
                            && ip instanceof Inet4Address) {
                        return ip.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipaddress;
    }

    /**
     * Appends each declared field's name and value in reflection order, then hashes the result.
     * For example, fields a=1 and b=null give "a1bnull" before MD5. Inherited fields are not
     * included.
     */
    public static String getMtopCacheKey(IMTOPDataObject request) {
        StringBuffer sb = new StringBuffer();
        Field[] fields = request.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            try {
                sb.append(field.getName());
                sb.append(field.get(request));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return CommUtil.md5Encode(sb.toString());
    }

    /**
     * Returns the process name for pid, or null when the list is null, the pid is absent or the
     * lookup throws.
     */
    public static String getProcessName(Context cxt, int pid) {
        try {
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Uses the one-argument SystemProperties.get, which gives an empty string for unset keys. Any
     * reflection failure leaves null, and getUuidGroup treats both the same.
     */
    public static String getSystemProperties(String key) {
        String ret = null;
        try {
            Class<?> mClassType;
            mClassType = Class.forName("android.os.SystemProperties");
            Method mGetMethod = mClassType.getMethod("get", String.class);
            Object mObject = null;
            ret = (String) mGetMethod.invoke(mObject, key);
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        } catch (ClassNotFoundException e) {
        }
        return ret;
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> mClassType = Class.forName("android.os.SystemProperties");

            Method mGetMethod = mClassType.getMethod("get", String.class, String.class);
            // A null receiver works because get is static; any failure returns defaultValue.
            return (String) mGetMethod.invoke(null, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    private static String mUUID = null;
    /**
     * Stored after the first successful reflective read. A failure returns an empty string and
     * leaves mUUID null, so later calls retry.
     */
    public static String getUuid() {
        try {
            if (mUUID == null) {
                Class<?> clazz = Class.forName("com.yunos.baseservice.clouduuid.CloudUUID");
                Method getCloudUUID = clazz.getMethod("getCloudUUID");
                mUUID = (String) getCloudUUID.invoke(null);
            }
        } catch (Exception e) {
            return "";
        }
        return mUUID;
    }

    /**
     * getCurrentAudioFocusName is called by reflection, and null is returned when it is missing or
     * fails.
     */
    public static String getTopAudioFocusPkg(Context cxt) {
        String pkgName = null;
        try {
            AudioManager in = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);
            Method mAudioFocus = AudioManager.class.getMethod("getCurrentAudioFocusName");
            pkgName = (String) mAudioFocus.invoke(in);
            LogUtils.d("getTopAudioFocusPkg", "result = " + pkgName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }

    /**
     * An unset or unreadable property maps to NORMAL; otherwise the raw value is returned.
     */
    public static String getUuidGroup() {
        String str = getSystemProperties(UUID_GROUP_KEY);
        if (TextUtils.isEmpty(str)) {
            return CommUtil.NORMAL;
        }
        return str;
    }

    /**
     * Always returns false; the context is not read.
     */
    public static boolean isHomePage(Context cxt) {
        return false;
    }

    /**
     * Always returns true.
     */
    public static boolean isListenMode() {
        return true;
    }

    /**
     * True only with a non-null context and an active network in state CONNECTED. The active
     * network is read through a security wrapper of getActiveNetworkInfo, and exceptions give
     * false.
     */
    public static boolean isNetworkConnected(Context context)
            throws Throwable {
        if (context != null) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager
                        .getActiveNetworkInfo(mConnectivityManager);
                if (mNetworkInfo != null) {
                    NetworkInfo.State state = mNetworkInfo.getState();
                    return state == NetworkInfo.State.CONNECTED;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * True only when the property equals OFFLINE exactly; a null read compares unequal.
     */
    public static boolean isOfflineVersion() {
        String uuidGroup = CommUtil.getSystemProperties(UUID_GROUP_KEY);
        return TextUtils.equals(uuidGroup, OFFLINE);
    }

    @SuppressLint("NewApi")
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 upper-case hex
     * digits. Null or empty input, and digest failures, give an empty string.
     */
    public static String md5Encode(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return "";
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(pwd.getBytes());
            return toHexString(md.digest());
        } catch (final Exception e) {
            System.out.println("error");
        }
        return "";
    }

    /**
     * Inserts a row into the child mode provider's table with param set to the component name and
     * method code 6; insert errors are only logged.
     */
    public static void notifyChangeByActivity(Context cxt, String componentName) {
        LogUtils.d(TAG, "notifyChangeByActivity. pkgAndAct = " + componentName);
        ContentResolver cr = cxt.getContentResolver();
        try {
            Uri uri = Uri.parse("content://com.alibaba.ailabs.childmode.provider/" + "childMode");
            ContentValues values = new ContentValues();
            values.put("param", componentName);
            values.put("method", 6);
            cr.insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same provider insert as notifyChangeByActivity, but with the package name and method code 5.
     */
    public static void notifyChangeByApp(Context cxt, String packageName) {
        ContentResolver cr = cxt.getContentResolver();
        try {
            Uri uri = Uri.parse("content://com.alibaba.ailabs.childmode.provider/" + "childMode");
            ContentValues values = new ContentValues();
            values.put("param", packageName);
            values.put("method", 5);
            cr.insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores null or empty keys and writes synchronously with commit. Failures are swallowed, so
     * the caller cannot tell whether the value was stored.
     */
    public static void setCacheValue(Context context, String key, String value) {
        if (key == null || "".equals(key)) {
            return;
        }

        SharedPreferences preference = null;
        SharedPreferences.Editor edit = null;
        try {
            preference = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            edit = preference.edit();
            edit.putString(key, value);
            edit.commit();
        } catch (Exception e) {
        }

    }

    /**
     * SystemProperties.set returns void, so invoke yields null on success as well as on failure.
     */
    public static String setSystemProperties(String key, String value) {
        try {
            Class<?> mClassType = Class.forName("android.os.SystemProperties");
            Method mSetMethod = mClassType.getMethod("set", String.class, String.class);
            return (String) mSetMethod.invoke(null, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each byte becomes two digits, high nibble first. Masking with 0xf0 before the unsigned shift
     * keeps negative bytes in range, so byte -1 (0xFF) gives "FF".
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }
}
