/*
 * Loads the native libraries of a downloaded group on a background task submitted to the Solid
 * executor. The task stops early on the main thread, when the auto-load switch is off, or when the
 * group is not in DOWNLOADED state. For each library whose file exists and is not yet loaded, the
 * name is checked and reduced to its bare form and loaded with System.loadLibrary. The outcome is
 * then recorded as LOADED or LOAD_FAIL.
 */
package com.youku.arch.solid;

import android.os.Looper;
import android.text.TextUtils;

import com.youku.arch.solid.log.SLog;

import java.io.File;
import java.util.List;

public final class SoAutoLoad {
    public static final String TAG = "AutoLoad";

    private SoAutoLoad() {

    }

    public static void scheduleAutoLoad(final SoGroupWrapper group) {
        Solid.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadGroup(group);
            }
        });
    }

    /**
     * 检查是否是so文件
     *
     * @param input 输入名称
     * @return true:是，false:不是
     */
    private static boolean isSoFileName(String input) {
        if (TextUtils.isEmpty(input.trim())) {
            return false;
        }
        return input.startsWith("lib")
                && input.endsWith(".so");
    }

    /**
     * 提取lib中间部分
     */
    private static String extractLibName(String input) {
        // The caller must first pass isSoFileName. For example, "libfoo.so" (length 9) gives
        // substring(3, 6) = "foo", the form System.loadLibrary expects. The shortest accepted
        // name, "lib.so", gives an empty string rather than an exception.
        return input.substring(3, input.length() - 3);
    }

    /**
     * 加载so
     *
     * @param groupName 组名
     * @param soInfo    资源
     */
    private static void loadSo(final String groupName, final SoInfoWrapper soInfo) {
        String soName = soInfo.getSoName();
        if (!isSoFileName(soName)) {
            return;
        }
        try {
            // Loading goes by library name through the system search path; the file on the wrapper
            // only decides whether an attempt is made.
            System.loadLibrary(extractLibName(soName));
            soInfo.setStatus(Status.LOADED);
        } catch (Throwable e) {
            soInfo.setStatus(Status.LOAD_FAIL);
            SLog.b(TAG, "group: "
                    + groupName + " " + soName + " load error. error msg ==> " + e);
        }
    }

    /**
     * 加载组
     */
    private static void loadGroup(final SoGroupWrapper group) {
        // Loading never runs on the main thread; it returns silently there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return;
        }
        if (!Solid.getInstance().getConfig().isAutoLoadEnabled()) {
            SLog.b(TAG, "config of auto load master switch is closed.");
            return;
        }
        if (group.getGroupStatus() == Status.LOADED) {
            return;
        }
        // Any state other than DOWNLOADED, including failures, leaves the group untouched.
        if (group.getGroupStatus() != Status.DOWNLOADED) {
            return;
        }
        List<SoInfoWrapper> soInfos = group.getSoInfos();
        String groupName = group.getGroupName();
        for (SoInfoWrapper soInfo : soInfos) {
            File file = soInfo.getFile();
            // A missing file leaves that library's status unchanged.
            if (file == null || !file.exists()) {
                continue;
            }
            if (soInfo.getStatus() == Status.LOADED) {
                continue;
            }
            loadSo(groupName, soInfo);
        }
    }
}
