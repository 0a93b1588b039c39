package com.alipay.glasses.android.phone.inside.security;

/** The server public keys of the log and RPC channels, as the server last handed them out. */
public class PublicKeyManager {
    private static volatile String sPublicKeyLog;
    private static volatile String sPublicKeyRpc;

    public static String getPublicKeyLog() {
        return sPublicKeyLog;
    }

    public static void setPublicKeyLog(String key) {
        sPublicKeyLog = key;
    }

    public static void clearLogPublicKey() {
        sPublicKeyLog = null;
    }

    public static String getPublicKeyRpc() {
        return sPublicKeyRpc;
    }

    public static void setPublicKeyRpc(String key) {
        sPublicKeyRpc = key;
    }

    public static void clearRpcPublicKey() {
        sPublicKeyRpc = null;
    }
}
