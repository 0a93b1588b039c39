/*
 * Sends the module's logs to TLog under one module name, records API results as EventLogger
 * events, and configures SDK logging. In debug or beta builds, enableDebugOptionIfNeeded also
 * applies an env override stored in MMKV and registers WowEnvInterceptor with InterceptorManager,
 * so it is meant to run before requests go out.
 */
package com.alibaba.wow.network.mtop.utils;

import anet.channel.util.ALog;

import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.wow.baseutil.app.IAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.network.mtop.config.MtopEnvAppInfo;
import com.alibaba.wow.network.mtop.interceptor.WowEnvInterceptor;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.logger.EventLogger;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

public class NetworkLog {

    private static final String Module = "WowNetwork";

    /**
     * Reads the stored env name under app_global_debug_env. An empty value leaves the env as it
     * is. A name whose mode differs from the current mode re-initializes WowApp with the existing
     * app info wrapped in MtopEnvAppInfo, and a null app info skips that step.
     */
    private static void compareAndSwitchEnv() {
        d("Debug", "current env: " + WowApp.getEnvMode());
        IAppInfo appInfo = WowApp.getAppInfo();
        MMKV mmkv = MMKV.D();
        String globalEnvKey = "app_global_debug_env";
        String localEnv = mmkv.z(globalEnvKey, "");
        d("Debug", "pre defined env: " + localEnv);
        if (StringUtils.isEmpty(localEnv)) {
            d("Debug", "no pre defined env, env not changed");
            return;
        }
        IAppInfo.EnvMode envMode = IAppInfo.EnvMode.getEnv(localEnv);
        if (appInfo != null && WowApp.getEnvMode() != envMode) {
            IAppInfo newAppInfo = new MtopEnvAppInfo(appInfo, envMode);
            WowApp.init(WowApp.getApplication(), newAppInfo);
            d("Debug", "env changed, new env: " + envMode);
        }
    }

    public static void d(String key, String value) {
        TLog.logd(Module, key, value);
    }

    public static void e(String key, String value) {
        TLog.loge(Module, key, value);
    }

    public static void w(String key, String value) {
        TLog.logw(Module, key, value);
    }

    public static void enableDebugOptionIfNeeded() {
        ALog.k(false);
        TBSdkLog.setTLogEnabled(true); // enable Mtop SDK logging
        // Debug builds log the MTOP SDK at debug level; every other build logs it only at warn
        // level.
        TBSdkLog.setLogEnable(WowApp.isDebug() ? TBSdkLog.LogEnable.DebugEnable : TBSdkLog.LogEnable.WarnEnable);
        if (WowApp.isDebug() || WowApp.isBeta()) {
            d("Debug", "hit beta mode, allow env change and log redirect");
            compareAndSwitchEnv();
            InterceptorManager.a(new WowEnvInterceptor());
        }
    }

    /**
     * Records an event whose data holds fixed type, api and ret fields, stamped with the current
     * wall-clock time in milliseconds.
     */
    public static void visible(String api, String msg) {
        Map<String, String> kv = new HashMap<>();
        kv.put("type", "12");
        kv.put("api", api);
        kv.put("ret", msg);
        EventLogger.builder(5)
                .setTime(System.currentTimeMillis())
                .setData(kv)
                .log();
    }
}
