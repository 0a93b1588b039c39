package com.alipay.api;

import com.alipay.glass.log.Log;

/**
 * The native core's RPC gateway (mobile gateway) and link decryption. The gateway is a server and the
 * key lives in the native core, neither of which exists here (plain stand-in): requests get no answer
 * (null) and nothing can be encrypted or decrypted (null).
 */
public class JNIInterfaceImpl {
    private static final String TAG = "JNIInterfaceImpl";
    private static final JNIInterfaceImpl INSTANCE = new JNIInterfaceImpl();

    public static JNIInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public static byte[] sendRpcRequestByMgw(String request) {
        Log.w(TAG, "sendRpcRequestByMgw: no gateway");
        return null;
    }

    public static byte[] decryptBlueShieldAES128(byte[] data) {
        Log.w(TAG, "decryptBlueShieldAES128: no key");
        return null;
    }

    public static byte[] encryptWsgAES128(byte[] data) {
        Log.w(TAG, "encryptWsgAES128: no key");
        return null;
    }
}
