package com.network.diagnosis.util;

import com.taobao.orange.OrangeConfig;

/**
 * Remote switches of the network diagnosis pages, read from the "network_diagnosis" config
 * namespace.
 */
public class RemoteConfig {

    private static final String NAMESPACE = "network_diagnosis";

    /** Whether the QUIC speed-up setting is offered to the user (off unless configured). */
    public static boolean isQuicSettingEnabled() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(NAMESPACE, "quic_setting_enable", "false"));
    }
}
