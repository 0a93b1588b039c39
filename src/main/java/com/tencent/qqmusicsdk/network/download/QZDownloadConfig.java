/*
 * Supplies the downloader's configuration: a fixed process name, a user agent, and an executor
 * that hands each task to PlayerScope's background runner, while the other config getters return
 * null, 0 or false. The user agent joins a constant app id with an OS label. That label is built
 * from the Android release string on first use and cached in a static field.
 */
package com.tencent.qqmusicsdk.network.download;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IDownloadConfig;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.util.concurrent.Executor;

public class QZDownloadConfig implements IDownloadConfig {
    public static final String TAG = "DownloadConfig";

    @Override
    public String getProcessName() {
        return "QQMUSICSDK";
    }

    @Override
    public String getUserAgent() {
        return buildUserAgent();
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public String getAltStringConfig() {
        return null;
    }

    @Override
    public boolean isFeatureEnabled() {
        return false;
    }

    @Override
    @Nullable
    public Executor getExecutor() {
        // The method reference adapts PlayerScope.runOnBackground to Executor.execute, so each
        // Runnable submitted here goes to that runner.
        return PlayerScope::runOnBackground;
    }

    @Override
    public String getExtraStringConfig() {
        return null;
    }

    @Override
    public String getStringConfig() {
        return null;
    }

    @Override
    public long getLongConfig() {
        return 0;
    }

    @Override
    public int getIntConfig() {
        return 0;
    }

    @Override
    public int getAltIntConfig() {
        return 0;
    }

    @Override
    public int getExtraIntConfig() {
        return 0;
    }

    @Override
    public int getSpareIntConfig() {
        return 0;
    }

    /**
     * Null until getMobileOs first runs; after that it holds at least "android" and is reused by
     * later calls.
     */
    private static String mobileOs;
    private final static int appId = 8080001;

    public static int getAppId() {
        return appId;
    }

    public static String getMobileOs() {
        if (TextUtils.isEmpty(mobileOs)) {
            // The base is stored before the release is read, so if the lookup throws, the cache
            // keeps plain "android" and is never rebuilt.
            mobileOs = "android";
            try {
                String sysVer = Build.VERSION.getRELEASE();
                if (sysVer != null && sysVer.length() > 0) {
                    // Full-width parentheses in the release become ASCII ones; a release of "12"
                    // has none and gives "android 12".
                    sysVer = sysVer.replace('（', '(');
                    sysVer = sysVer.replace('）', ')');
                    mobileOs += (' ' + sysVer);
                }
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/download/QZDownloadConfig", "getMobileOS");
                SDKLog.error(TAG, e);
            }
        }
        return mobileOs;
    }

    public static String buildUserAgent() {
        // Example: with release "12" this yields "QQMusic 8080001(android 12)".
        return "QQMusic " + getAppId() + "(" + getMobileOs() + ")";
    }

}
