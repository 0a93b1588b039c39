package com.alipay.glass.sync;

/**
 * Where the long-lived sync connection goes: the server environment and the user (the glasses'
 * tid) it is opened for.
 */
public class ConnectionConfig {
    public final String env;
    public final String userId;

    public ConnectionConfig(String env, String userId) {
        this.env = env;
        this.userId = userId;
    }
}
