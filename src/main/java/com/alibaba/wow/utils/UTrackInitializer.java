/*
 * Sets up UTAnalytics tracking for the app once, through a lazily created singleton. initUTrack
 * returns early when AnalyticsMgr.h is already set, or when WowApp has no application or env mode
 * yet, so callers may invoke it again later. Otherwise it registers an IUTApplication that
 * supplies version, channel, request signing and log settings. It then adds an accessibility
 * global property, initializes UTrackPageTool, configures AppMonitor and finally reports router
 * information.
 */
package com.alibaba.wow.utils;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.appmonitor.delegate.AppMonitorDelegate;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wow.UTrackPageTool;
import com.alibaba.wow.baseutil.app.AppUtils;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.inner.RouterReporter;
import com.alibaba.wow.security.SecuritySDK;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public class UTrackInitializer {

    /**
     * volatile makes a thread that reads a non-null instance also see it fully constructed, which
     * the unlocked first check in getInstance relies on.
     */
    private volatile static UTrackInitializer instance;

    private UTrackInitializer() {
    }

    public static UTrackInitializer getInstance() {
        if (instance == null) {
            synchronized (UTrackInitializer.class) {
                // The second check under the lock stops two threads that both passed the first one
                // from each creating an instance.
                if (instance == null) {
                    instance = new UTrackInitializer();
                }
            }
        }

        return instance;
    }

    public boolean isInitialized(){
        return AnalyticsMgr.h;
    }

    public void initUTrack() {
        if (AnalyticsMgr.h || WowApp.getApplication() == null || WowApp.getEnvMode() == null) {
            return;
        }

        final Application application = WowApp.getApplication();
        UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {
            @Override
            public String getUTAppVersion() {
                String appVersion = AppUtils.getVersionName(application);
                // An empty version name is reported as null rather than as an empty string.
                if (!TextUtils.isEmpty(appVersion)) {
                    return appVersion;
                }
                return null;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }

            @Override
            public String getUTChannel() {
                return WowApp.getTtid();
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                // Requests are signed through the SecuritySDK app key, which is read whenever
                // UTAnalytics calls this method.
                String appKey = SecuritySDK.getAppKey();
                return new UTSecuritySDKRequestAuthentication(appKey);
            }

            @Override
            public boolean isUTLogEnable() {
                // debug 或 beta 模式下允许打印日志
                return WowApp.isDebug() || WowApp.isBeta();
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                // 关闭 UT crash handler
                return true;
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }
        });

        // When accessibility and touch exploration are both on, the default tracker gets the
        // global property x-a-o set to VoiceOverOpen.
        if (UtrackUtil.isVoiceOverEnabled(application)) {
            UTAnalytics.getInstance().getDefaultTracker().
                    setGlobalProperty("x-a-o", "VoiceOverOpen");
        }

        UTrackPageTool.init();

        // Debug 模式关闭实时调试
        if (WowApp.isDebug()) {
            UTAnalytics.getInstance().turnOffRealTimeDebug();
        }

        // 调用底层接口，设置debug模式
        AppMonitor.setSampling(10000);
        AppMonitor.enableLog(LogUtils.isEnable());
        AppMonitorDelegate.a = WowApp.isDebug();

        // 上报路由信息
        RouterReporter.report();
    }

}
