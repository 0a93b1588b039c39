/*
 * Static Android helpers. They close resources without throwing, find a process name by pid, read
 * system properties through reflection, test a listen-mode flag, and split a jump URI into a
 * package key plus report parameters.
 */
package com.alibaba.ailabs.geniesdk.util;

import android.app.ActivityManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Closeable;
import java.lang.reflect.Method;
import java.util.Map;

public class SdkUtil {

    private static final String TAG = "SdkUtil";

    /**
     * Catches Throwable rather than Exception, so even an Error raised by close() is swallowed. A
     * null argument does nothing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            }
            // CHECKSTYLE DISABLED AND DO NOT CHECK IT
            catch (Throwable e) {
            }
        }
    }

    /**
     * Scans the running processes and keeps the name of every process whose pid matches and whose
     * package lookup succeeds, so the last such match wins. The label is fetched and discarded; if
     * that lookup throws, processName is left unchanged. Returns "" when nothing matches.
     */
    public static String getAppNameByPid(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = "";
        PackageManager packageManager = context.getPackageManager();

        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {

            try {
                if (process.pid == pid) {
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(process.processName,
                        PackageManager.GET_META_DATA));
                    processName = process.processName;
                }
            } catch (Exception e) {
                // uninstalled
            }
        }
        return processName;
    }

    /**
     * Calls the hidden SystemProperties.get(key, default) through reflection. When the key is
     * unset, the default passed below is returned; when any reflective step fails, the result is
     * null, so the two cases stay distinct.
     */
    public static String getSystemProperties(String key) {
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = { String.class, String.class };
            Method get = SystemProperties.getMethod("get", paramTypes);
            //Parameters
            Object[] params = { key, "" };
            return (String) get.invoke(null, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only for the exact string "1". Null from a failed lookup, an unset property, or any
     * other value gives false.
     */
    public static boolean isListenMode() {
        String listenMode = getSystemProperties("persist.sys.is.listen.mode");
        new StringBuilder().append("isListenMode. listenMode = ").append(listenMode);
        return "1".equals(listenMode);
    }

    /**
     * Returns the URI host as the package and stores it under "pkg". For the webapp prefix, it
     * also stores appId and returns "host/appId", so "?appId=42" yields host + "/42"; a missing
     * appId gives "host/null". A URI with no host stores the raw string under "URI" and returns
     * "". paramsMap must not be null.
     */
    public static String parseJumpUri(String uriString, Map<String, String> paramsMap) {
        String pkg = "";
        Uri uri = null;
        try {
            uri = Uri.parse(uriString);
            if (uri == null || TextUtils.isEmpty(uri.getHost())) {
                paramsMap.put("URI", uriString);
                return pkg;
            }
            String host = uri.getHost();
            paramsMap.put("pkg", host);
            pkg = host;

            // web apps are identified by package and appId
            if (uriString.startsWith("webapp://com.alibaba.ailabs.genie.webapps/")) {
                String appId = uri.getQueryParameter("appId");
                paramsMap.put("appid", appId);
                return pkg + "/" + appId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(uriString)) {
                paramsMap.put("URI", uriString);
            }
        }

        return pkg;
    }

    /**
     * Same as closeQuietly, but for ContentProviderClient. A null client does nothing, and any
     * Throwable from close() is swallowed.
     */
    public static void releaseQuietly(ContentProviderClient providerClient) {
        if (null != providerClient) {
            try {
                providerClient.close();
            }
            // CHECKSTYLE DISABLED AND DO NOT CHECK IT
            catch (Throwable e) {
            }
        }
    }
}
