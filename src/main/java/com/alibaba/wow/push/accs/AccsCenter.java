package com.alibaba.wow.push.accs;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.taobao.accs.base.TaoBaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans ACCS callbacks out to every registered listener. Listeners run in registration order on the
 * caller's thread.
 */
public class AccsCenter {

    public interface AccsListener {

        @Keep
        void onSendData(String serviceId, String dataId, int errorCode, TaoBaseService.ExtraInfo info);

        @Keep
        void onData(String serviceId, String dataId, String result, JSONObject payload, TaoBaseService.ExtraInfo info);

        @Keep
        void onResponse(String serviceId, String dataId, int errorCode, byte[] data, TaoBaseService.ExtraInfo info);
    }

    private AccsCenter() {}

    private static volatile AccsCenter instance;

    /**
     * The field is volatile so that a thread skipping the lock never sees a partly built instance.
     */
    public static AccsCenter getInstance() {
        if (instance == null) {
            synchronized (AccsCenter.class) {
                if (instance == null) {
                    instance = new AccsCenter();
                }
            }
        }
        return instance;
    }

    private final List<AccsListener> listeners = new ArrayList<>();

    public void dispatchData(String serviceId, String dataId, String result, JSONObject payload,
                             TaoBaseService.ExtraInfo info) {
        // size() is read on every pass, so a listener added during dispatch is called in the same
        // pass.
        for (int i = 0; i < listeners.size(); i++) {
            AccsListener listener = listeners.get(i);
            listener.onData(serviceId, dataId, result, payload, info);
        }
    }

    public void dispatchResponse(String serviceId, String dataId, int errorCode, byte[] data,
                                 TaoBaseService.ExtraInfo info) {
        for (int i = 0; i < listeners.size(); i++) {
            AccsListener listener = listeners.get(i);
            listener.onResponse(serviceId, dataId, errorCode, data, info);
        }
    }

    public void dispatchSendData(String serviceId, String dataId, int errorCode, TaoBaseService.ExtraInfo info) {
        for (int i = 0; i < listeners.size(); i++) {
            AccsListener listener = listeners.get(i);
            listener.onSendData(serviceId, dataId, errorCode, info);
        }
    }

    /**
     * Adding the same listener twice makes it be called twice.
     */
    public void addListener(AccsListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes only the first occurrence of the listener.
     */
    public void removeListener(AccsListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners(AccsListener listener) {
        listeners.clear();
    }
}
