/*
 * Builds the main MTop instance under the id INNER at most once: later init calls return early
 * because the static instance is already set. It adds four interceptors, applies MtopSetting
 * values for the same id and creates the instance with the app channel. It then attaches
 * WowLoginImplement as the remote login, chooses ONLINE or PREPARE from WowApp's env mode, and
 * sets the lifecycle event on which bound calls cancel.
 */
package com.alibaba.wow.network.init;

import android.app.Application;

import androidx.lifecycle.Lifecycle;

import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.wow.baseutil.app.IAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.ChannelUtil;
import com.alibaba.wow.network.mtop.config.MtopServiceConfig;
import com.alibaba.wow.network.mtop.inner.WowLoginImplement;
import com.alibaba.wow.network.mtop.interceptor.QuarkInterceptor;
import com.alibaba.wow.network.mtop.interceptor.WowAuthInterceptor;
import com.alibaba.wow.network.mtop.interceptor.WowEnvCheckInterceptor;
import com.alibaba.wow.network.mtop.interceptor.WowPrivacyInterceptor;
import com.alibaba.wow.network.mtop.utils.NetworkLog;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopAccountSiteUtils;
import mtopsdk.mtop.intf.MtopSetting;

public class MtopInitializer {

    private static final String TAG = "MtopInitializer";

    private static final String INSTANCE_ID = "INNER";

    private static Mtop mtopInstance;

    public static Mtop getInstance() {
        return mtopInstance;
    }

    public static synchronized void init(Application application) {
        // Together with synchronized, this check stops two callers from both building an instance.
        if (mtopInstance != null) {
            return;
        }
        NetworkLog.d(TAG, "network start to initialize");
        NetworkLog.enableDebugOptionIfNeeded();
        InterceptorManager.a(new WowEnvCheckInterceptor());
        InterceptorManager.a(new WowAuthInterceptor());
        InterceptorManager.a(new QuarkInterceptor());
        InterceptorManager.a(new WowPrivacyInterceptor());

        MtopSetting.j(INSTANCE_ID, WowApp.getVersionCode());
        MtopSetting.h(INSTANCE_ID, 0, 1);

        mtopInstance = Mtop.instance(INSTANCE_ID, application, ChannelUtil.getChannelId(application));

        mtopInstance.N();

        MtopAccountSiteUtils.b(INSTANCE_ID, "taobao");

        // The login handler is bound to this instance only; the SSR instance gets its own login
        // handler.
        RemoteLogin.setLoginImpl(mtopInstance, new WowLoginImplement());

        // Any env mode other than ONLINE maps to PREPARE.
        if (WowApp.getEnvMode() == IAppInfo.EnvMode.ONLINE) {
            mtopInstance.Q(EnvModeEnum.ONLINE);
        } else {
            mtopInstance.Q(EnvModeEnum.PREPARE);
        }

        // 请求动态绑定生命周期时，生命周期配置
        MtopServiceConfig.setTargetLifecycle(Lifecycle.Event.ON_DESTROY);

        NetworkLog.d(TAG, "network initialized success!");
    }

}
