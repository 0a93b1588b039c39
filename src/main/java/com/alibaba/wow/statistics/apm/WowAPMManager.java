/*
 * Configures APM for this app before starting it. It adds the welcome activity to the launcher
 * page list and builds the parameter map from the app key, device id, version, process name and
 * ttid. It sets several static library flags to false and registers two activities with the
 * sampling config. Finally it initializes a separate OtherAppApmInitiator with the map.
 */
package com.alibaba.wow.statistics.apm;

import android.app.Application;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.security.SecuritySDK;
import com.taobao.monitor.adapter.OtherAppApmInitiator;
import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.config.SamplingConfig;
import com.taobao.monitor.impl.processor.launcher.PageList;

import java.util.HashMap;

public class WowAPMManager extends OtherAppApmInitiator {
    /**
     * The actual init call is made on a new OtherAppApmInitiator created at the end, not on this
     * instance.
     */
    @Override
    protected void initPage(Application application) {
        PageList.b("com.alibaba.wow.launcher.WelcomeActivity");
        String sdkAppkey = SecuritySDK.getAppKey();
        // A capacity of 8 with load factor 1.0 holds the seven entries put below without a resize.
        HashMap<String, Object> map = new HashMap<>(8, 1.0f);
        map.put("deviceId", WowApp.getUtdid());
        map.put("onlineAppKey", sdkAppkey);
        map.put("appVersion", WowApp.getAppInfo().getVersionName());
        map.put("process", "com.alibaba.wow");
        map.put("ttid", WowApp.getAppInfo().getTtid());
        map.put("needApmSpeed", false);
        map.put("needDatahub", false);
        DynamicConstants.e = false;
        DynamicConstants.k = false;
        TBAPMConstants.f = false;
        TBAPMConstants.d = false;
        SamplingConfig.c("com.alibaba.wow.login.ui.LoginActivity");
        SamplingConfig.c("com.alibaba.wow.homeproxy.HomeActivity");
        OtherAppApmInitiator otherAppApmInitiator = new OtherAppApmInitiator();
        otherAppApmInitiator.init(application, map);
    }
}
