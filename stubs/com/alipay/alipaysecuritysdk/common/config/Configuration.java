// Stand-in for the Alipay security SDK (com.alipay.alipaysecuritysdk): device tokens are not issued here; only the types callers name.
package com.alipay.alipaysecuritysdk.common.config;

/** Where the security SDK talks to: gateway address and environment. */
public class Configuration {
    public static final int ENV_MODE_ONLINE = 0;
    public static final int ENV_MODE_PRE = 1;
    public static final int ENV_MODE_DAILY = 2;

    private final String gatewayUrl;
    private final int envMode;

    private Configuration(String gatewayUrl, int envMode) {
        this.gatewayUrl = gatewayUrl;
        this.envMode = envMode;
    }

    public static Configuration createConfiguration(String gatewayUrl, int envMode) {
        return new Configuration(gatewayUrl, envMode);
    }

    public String getGatewayUrl() {
        return gatewayUrl;
    }

    public int getEnvMode() {
        return envMode;
    }
}
