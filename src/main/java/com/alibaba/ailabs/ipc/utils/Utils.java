package com.alibaba.ailabs.ipc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.bean.BinderCursor;

import java.util.List;

/**
 * Process and provider helpers of the IPC layer.
 */
public class Utils {

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** True when the process with this pid runs this app's package. */
    public static boolean isSelfApp(Context context, int pid) {
        String name = getProcessName(context, pid);
        return name != null && (name.equals(context.getPackageName()) || name.startsWith(context.getPackageName() + ":"));
    }

    /** True when a running process of the package has the given process name. */
    public static boolean isPackageInProcess(Context context, String packageName, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        String target = TextUtils.isEmpty(processName) ? packageName : processName;
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (TextUtils.equals(info.processName, target) && info.pkgList != null) {
                for (String pkg : info.pkgList) {
                    if (TextUtils.equals(pkg, packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Asks the provider at the uri for its binder (handed back in a BinderCursor). A router name
     * without a scheme is the provider's authority, e.g. "com.alibaba.ailabs.genie.assistant.wow.server".
     */
    public static IBinder queryBinder(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri target = uri.contains("://") ? Uri.parse(uri) : Uri.parse("content://" + uri);
            cursor = context.getContentResolver().query(target, null, null, null, null);
            return BinderCursor.getBinder(cursor);
        } catch (Throwable e) {
            Log.errorWithThrowable("Utils", "queryBinder uri = " + uri, e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
