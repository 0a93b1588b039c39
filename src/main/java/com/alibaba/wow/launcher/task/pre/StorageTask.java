/*
 * Initializes MMKV storage with a log level chosen from the build flags, then initializes
 * AppLaunchManager and logs the root directory that MMKV returns.
 */
package com.alibaba.wow.launcher.task.pre;

import android.app.Application;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.launch.AppLaunchManager;
import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.launcher.util.LaunchLog;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

/**
 * MMKV 初始化
 */
public class StorageTask implements ILaunchTask {
    private static final String TAG = "StorageTask";

    @Override
    public void start(Application application) {
        // Debug 和 Beta 开启MMKV日志
        MMKVLogLevel logLevel = WowApp.isDebug()||WowApp.isBeta()?MMKVLogLevel.LevelDebug:MMKVLogLevel.LevelWarning;
        // Example: a build that is neither debug nor beta gets LevelWarning, so MMKV debug output
        // is off.
        String rootDir = MMKV.initialize(application, logLevel);
        // Runs only after MMKV.initialize has returned within this same call.
        AppLaunchManager.initialize();
        LaunchLog.debug(TAG, "MMKV initialized with directory: " + rootDir);
    }
}
