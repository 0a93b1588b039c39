// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.unifynetcontrol;

import static com.alipay.mobile.common.unifynetcontrol.UnifyNetCtrlConfigureItem.*;

import com.alipay.mobile.common.transport.config.TransportConfigureManager;

/** Reads the unified network control switches ("T" is on). */
public class UnifyNetCtrlStrategy {
    private static String value(UnifyNetCtrlConfigureItem item) {
        return TransportConfigureManager.getInstance().getStringValue(item);
    }

    private static boolean on(UnifyNetCtrlConfigureItem item) {
        return "T".equalsIgnoreCase(value(item));
    }

    private static int number(UnifyNetCtrlConfigureItem item) {
        try {
            return Integer.parseInt(value(item).trim());
        } catch (RuntimeException e) {
            return Integer.parseInt(item.getStringValue());
        }
    }

    public static boolean enableReportDtn() { return on(REPORT_DTN); }
    public static boolean enableOpenGetNqeQosLevel() { return on(NQE_QOS_LEVEL_SWITCH); }
    public static boolean enableOpenNetworkCardTraffic() { return on(NETWORK_CARD_TRAFFIC_SWITCH); }
    public static boolean enableOpenTrafficSensitive() { return on(TRAFFIC_SENSITIVE_SWITCH); }
    public static boolean enableUpMultiCloudCtrl() { return on(UP_MULTI_CLOUD_CTRL_SWITCH); }
    public static boolean enableInitCacheExpiredSendRpc() { return on(CLOUD_CTRL_INIT_CACHE_EXPIRED_SEND_RPC); }
    public static boolean enableMultiCloudCtrl() { return on(IS_MUlTI_CLOUD_CTRL_SWITCH); }
    public static String getMultiCloudCtrlBiz() { return value(CLOUD_CTRL_BIZ_SWITCH); }
    public static int getCloudCtrlRpcFuseTime() { return number(IS_CLOUD_CTRL_SWITCH_FUSE); }
    public static String getMultiCloudCtrlBigBiz() { return value(CLOUD_CTRL_BIG_BIZ_SWITCH); }
    public static boolean enableCloudCtrlSaveCache() { return on(CLOUD_CTRL_SAVE_CACHE); }
    public static String getCdnDomains() { return value(CLOUD_CTRL_CDN_DOMAIN); }
    public static int getCloudCtrlRpcTimeout() { return number(CLOUD_CTRL_RPC_TIMEOUT); }
    public static int getCloudCtrlAsyncRpcTimeout() { return number(CLOUD_CTRL_ASYNC_RPC_TIMEOUT); }
    public static boolean enableCloudCtrlNewMatch() { return on(IS_CLOUD_CTRL_NEW_MATCH); }
    public static boolean enableCloudCtrlBrRpc() { return on(IS_CLOUD_CTRL_BR_RPC); }
    public static boolean enableReplaceUrlManager() { return on(ENABLE_REPLACE_URL); }
    public static boolean enableCheckCache() { return on(ENABLE_CHECK_CACHE); }
}
