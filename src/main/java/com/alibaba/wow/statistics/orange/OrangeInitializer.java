/*
 * Starts the Orange remote-config client when an app key is available. It also offers a helper
 * that pulls a namespace's config through either the custom or the standard OrangeCenter accessor.
 */
package com.alibaba.wow.statistics.orange;

import android.text.TextUtils;

import com.alibaba.wow.baseutil.app.AppUtils;
import com.alibaba.wow.baseutil.app.IAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.security.SecuritySDK;
import com.alibaba.wow.statistics.tool.StatisticsLog;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;

public class OrangeInitializer {

    private static final String TAG = "OrangeInitializer";

    public static synchronized void init() {
        // A null or empty app key returns without initializing anything.
        if (TextUtils.isEmpty(SecuritySDK.getAppKey())) {
            return;
        }
        try {
            // ONLINE env mode maps to the online environment and any other mode maps to PREPARE.
            // The server type and update mode are passed as enum ordinals, and the time is set to
            // 0.
            OConfig config = new OConfig.Builder()
                    .setAppKey(SecuritySDK.getAppKey())
                    .setAppVersion(AppUtils.getVersionName(WowApp.getApplication()))
                    .setEnv((WowApp.getEnvMode() == IAppInfo.EnvMode.ONLINE ? OConstant.ENV.ONLINE : OConstant.ENV.PREPARE).getEnvMode())
                    .setServerType(OConstant.SERVER.TAOBAO.ordinal())
                    .setIndexUpdateMode(OConstant.UPDMODE.O_XMD.ordinal())
                    .setTime(0)
                    .build();
            OrangeConfig.getInstance().init(WowApp.getApplication(), config);
        } catch (Exception e) {
            StatisticsLog.logError(TAG, "initialize error: " + e.getMessage());
        }
    }

    public static void applyOrangeConfig(String namespace, boolean useCustom) {
        // The fetched configs are not used here; the calls are made only for their effect inside
        // OrangeCenter.
        if (useCustom) {
            OrangeCenter.Custom.getConfigWithDefault(namespace);
        } else {
            OrangeCenter.Standard.getConfigs(namespace);
        }
    }

}
