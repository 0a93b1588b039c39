/*
 * Sets up a separate SSR MTop instance. init configures SsrAdapter, applies the unit-rule map it
 * returns when that map is non-empty, and adds the SSR interceptor; initDomains then creates the
 * instance from three gateway domains. If the domain list is not exactly three entries, no
 * instance is built and getInstance stays null. Any Throwable during init is logged and swallowed,
 * which leaves the instance unset if the failure came before creation.
 */
package com.alibaba.wow.network.init;

import android.app.Application;

import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.ChannelUtil;
import com.alibaba.wow.network.mtop.interceptor.WowSSRInterceptor;
import com.alibaba.wow.network.mtop.utils.NetworkLog;
import com.taobao.mtop.SsrAdapter;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopAccountSiteUtils;
import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.ssrcore.MtopSsrService;
import mtopsdk.ssrcore.login.SsrLoginImpl;
import mtopsdk.ssrcore.util.SsrUnitRuleUtils;

public class MtopSSRInitializer {
    private static final String TAG = "MtopSSRInitializer";
    private static final String SSR_INSTANCE_ID = "SSR";
    private static final String ACCOUNT_SITE = "mtop_ssr";

    // Mtop 接入线上机房域名
    private static final String DOMAIN_ONLINE = "gateway-online.example";
    // Mtop 接入预发机房域名
    private static final String DOMAIN_PREPARE = "gateway-prepare.example";
    // Mtop 接入测试机房域名
    private static final String DOMAIN_TEST = "gateway-test.example";

    /**
     * Order matters: initDomains reads entries 0, 1 and 2 by position.
     */
    private static final String[] DOMAIN_LIST = {DOMAIN_ONLINE, DOMAIN_PREPARE, DOMAIN_TEST};

    private static Mtop ssrMtopInstance;

    public static Mtop getInstance() {
        return ssrMtopInstance;
    }

    private static void initDomains(Application application, List<String> mtopDomainList) {
        // Exactly three entries are required because indexes 0 to 2 are read below; null or any
        // other size logs an error and creates nothing.
        if (mtopDomainList == null || mtopDomainList.size() != 3) {
            NetworkLog.e(TAG, "Illegal domains! value: " + mtopDomainList);
            return;
        }
        MtopSetting.h(SSR_INSTANCE_ID, 0, 1);

        // Uses the version name, whereas the main instance uses the version code.
        MtopSetting.j(SSR_INSTANCE_ID, WowApp.getVersionName());
        // 设置域名
        MtopSetting.u(SSR_INSTANCE_ID, mtopDomainList.get(0), mtopDomainList.get(1), mtopDomainList.get(2));
        ssrMtopInstance = Mtop.instance(SSR_INSTANCE_ID, application, ChannelUtil.getChannelId(application), 0);
        // Uses the account site mtop_ssr, whereas the main instance uses taobao.
        MtopAccountSiteUtils.b(SSR_INSTANCE_ID, ACCOUNT_SITE);
        SsrLoginImpl ssrLoginImpl = SsrLoginImpl.a(application.getApplicationContext(), SSR_INSTANCE_ID);
        RemoteLogin.setLoginImpl(ssrMtopInstance, ssrLoginImpl);
    }

    public static synchronized void init(Application application) {
        try {
            // 设置给 SSR 使用的 Mtop business 对象
            SsrAdapter.d(new MtopSsrService());
            // SSR 初始化
            SsrAdapter.c(application.getApplicationContext());
            // 设置 SSR 单元化规则
            HashMap<String, String> ssrConfig;
            // The assignment inside the condition fetches the map once, and a null or empty map
            // skips the unit rules.
            if ((ssrConfig = SsrAdapter.b()) != null && !ssrConfig.isEmpty()) {
                SsrUnitRuleUtils.e(application, ssrConfig);
            }
            // ssr 的拦截器
            InterceptorManager.a(new WowSSRInterceptor());
            // 添加机房接入
            initDomains(application, Arrays.asList(DOMAIN_LIST));
        } catch (Throwable e) {
            NetworkLog.e(TAG, "init ssr fail" + e);
        }
    }

}
