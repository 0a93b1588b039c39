/*
 * Holds gateway connection settings: transport type (web socket, 0, the default, or HTTP/2, 1), a
 * host for each transport, and a server environment index. Setters store values without checks,
 * and isValid always returns true, so build() never rejects a network setting.
 */
package com.alibaba.ailabs.geniesdk.config;

/**
 * Network 参数配置
 */

public class NetworkConfig implements Cloneable {
    public static final int GATEWAY_SERVER_ENV_ONLINE = 0;
    public static final int GATEWAY_SERVER_ENV_PRE1 = 1;
    public static final int GATEWAY_SERVER_ENV_PRE2 = 2;
    public static final int GATEWAY_TYPE_HTTP2 = 1;
    public static final int GATEWAY_TYPE_WEB_SOCKET = 0;
    private static final String TAG = "NetworkConfig";
    private int gatewayType = GATEWAY_TYPE_WEB_SOCKET;
    private String gatewayHostWS;
    private String gatewayHostH2;
    /**
     * An int field starts at 0, which is GATEWAY_SERVER_ENV_ONLINE; defaultConfig also sets that
     * value explicitly.
     */
    private int serverEnv;

    @Override
    public NetworkConfig clone() throws CloneNotSupportedException {
        return (NetworkConfig) super.clone();
    }

    public String getGatewayHostH2() {
        return gatewayHostH2;
    }

    public String getGatewayHostWS() {
        return gatewayHostWS;
    }

    public int getGatewayType() {
        return gatewayType;
    }

    public int getServerEnv() {
        return serverEnv;
    }

    boolean isValid() {
        return true;
    }

    public void setGatewayHostH2(String gatewayHostH2) {
        this.gatewayHostH2 = gatewayHostH2;
    }

    public void setGatewayHostWS(String gatewayHostWS) {
        this.gatewayHostWS = gatewayHostWS;
    }

    public void setGatewayType(int gatewayType) {
        this.gatewayType = gatewayType;
    }

    public void setServerEnv(int serverEnv) {
        this.serverEnv = serverEnv;
    }
}
