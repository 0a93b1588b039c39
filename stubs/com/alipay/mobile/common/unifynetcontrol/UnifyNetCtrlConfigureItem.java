// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.unifynetcontrol;

import com.alipay.mobile.common.transport.config.ConfigureItem;

/** Switches of the unified network control, with their defaults (native features off). */
public enum UnifyNetCtrlConfigureItem implements ConfigureItem {
    NQE_CONFIG("nqe_config", ""),
    DTM_CONFIG("dtm_config", ""),
    REPORT_DTN("report_dtn", "F"),
    NQE_QOS_LEVEL_SWITCH("nqe_qos_level_switch", "F"),
    NETWORK_CARD_TRAFFIC_SWITCH("network_card_traffic_switch", "F"),
    TRAFFIC_SENSITIVE_SWITCH("traffic_sensitive_switch", "F"),
    UP_MULTI_CLOUD_CTRL_SWITCH("up_multi_cloud_ctrl_switch", "F"),
    CLOUD_CTRL_INIT_CACHE_EXPIRED_SEND_RPC("cloud_ctrl_init_cache_expired_send_rpc", "F"),
    IS_MUlTI_CLOUD_CTRL_SWITCH("is_multi_cloud_ctrl_switch", "F"),
    CLOUD_CTRL_BIZ_SWITCH("cloud_ctrl_biz_switch", ""),
    IS_CLOUD_CTRL_SWITCH_FUSE("is_cloud_ctrl_switch_fuse", "0"),
    CLOUD_CTRL_BIG_BIZ_SWITCH("cloud_ctrl_big_biz_switch", ""),
    CLOUD_CTRL_SAVE_CACHE("cloud_ctrl_save_cache", "F"),
    CLOUD_CTRL_CDN_DOMAIN("cloud_ctrl_cdn_domain", ""),
    CLOUD_CTRL_RPC_TIMEOUT("cloud_ctrl_rpc_timeout", "3000"),
    CLOUD_CTRL_ASYNC_RPC_TIMEOUT("cloud_ctrl_async_rpc_timeout", "10000"),
    IS_CLOUD_CTRL_NEW_MATCH("is_cloud_ctrl_new_match", "F"),
    IS_CLOUD_CTRL_BR_RPC("is_cloud_ctrl_br_rpc", "F"),
    ENABLE_REPLACE_URL("enable_replace_url", "F"),
    ENABLE_CHECK_CACHE("enable_check_cache", "F");

    private final String mName;
    private final String mDefault;

    UnifyNetCtrlConfigureItem(String name, String defaultValue) {
        mName = name;
        mDefault = defaultValue;
    }

    @Override
    public String getConfigName() {
        return mName;
    }

    @Override
    public String getStringValue() {
        return mDefault;
    }
}
