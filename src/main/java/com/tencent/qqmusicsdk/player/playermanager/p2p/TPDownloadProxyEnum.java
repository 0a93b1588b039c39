/*
 * Shared download-proxy constants: default proxy type, retry limit and configuration key.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

public class TPDownloadProxyEnum {

    public final static int DEFAULT_PROXY_TYPE = 1;

    public final static int MAX_RETRY_COUNT = 10;

    public static final String PROXY_CONFIG_KEY = "proxy_config";
}
