/*
 * Routes string requests to listeners registered per key in a process-wide singleton: a caller
 * registers a listener under a key, then dispatch hands that key's request data to it and returns
 * its reply, or an empty string when the key is empty or has no listener.
 */
package com.ant.blueshield.gate;

import android.text.TextUtils;

import com.ant.blueshield.BlueShieldException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网关数据分发类
 */
public class GateDataDispatcher {

    private static final Object LOCK = new Object();
    private static final GateDataDispatcher INSTANCE = new GateDataDispatcher();
    private Map<String, OnDataReceiveListener> listeners = new ConcurrentHashMap<String, OnDataReceiveListener>();


    private GateDataDispatcher() {
    }

    public static GateDataDispatcher getInstance() {
        return INSTANCE;
    }

    public String dispatch(String reqKey, String reqData) {
        if (TextUtils.isEmpty(reqKey)) {
            return "";
        }

        OnDataReceiveListener listener = listeners.get(reqKey);
        if (listener == null) {
            return "";
        }

        return listener.onDataReceived(reqKey, reqData);
    }

    public void register(String key, OnDataReceiveListener listener) throws BlueShieldException {
        if (TextUtils.isEmpty(key) || listener == null) {
            return;
        }
        // Each key holds only one listener, so a second registration for the same key throws error
        // 601 instead of replacing the first.
        if (listeners.containsKey(key)) {
            throw new BlueShieldException(601);
        }
        listeners.put(key, listener);
    }


}
