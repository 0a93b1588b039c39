/*
 * Answers ACCS lookups of which service class handles a service id, using a fixed map. It turns
 * app bind and unbind results into success or failure reports through AccsEventType. Data, send
 * and user bind callbacks only write debug logs.
 */
package com.alibaba.wow.push.receiver;

import com.alibaba.wow.push.utils.AccsEventType;
import com.alibaba.wow.push.utils.PushLog;
import com.taobao.accs.IAppReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 服务相关回调
 */
public class IAppReceiverImpl implements IAppReceiver {
    private static final String TAG = "IAppReceiverImpl";
    /**
     * 服务号和对应 ACCS 服务名
     */
    private static final Map<String, String> serviceMap = new HashMap<String, String>(8, 1){
        // The map is an anonymous HashMap subclass filled in its instance initializer, and the
        // subclass needs this serialVersionUID because HashMap is Serializable. With capacity 8
        // and load factor 1, the six entries never trigger a resize.
        private static final long serialVersionUID = 2527336442338823324L;
        {
            put("ai-message-hub", "com.alibaba.wow.push.service.CallbackService");
            put("accs-console", "com.taobao.taobao.CallbackService");

            // Three Agoo service ids share one handler class, so lookups are many-to-one.
            put("agooSend", "org.android.agoo.accs.AgooService");
            put("agooAck", "org.android.agoo.accs.AgooService");
            put("agooTokenReport", "org.android.agoo.accs.AgooService");

            put("artccrc2", "com.taobao.artc.accs.ArtcAccsOfflineService");
        }
    };

    @Override
    public String getService(String serviceId) {
        PushLog.logDebug(TAG, "getService:" + serviceId);
        // An unknown serviceId gives null, since HashMap.get returns null for a missing key.
        return serviceMap.get(serviceId);
    }

    @Override
    public Map<String, String> getAllServices() {
        // The same static map object is returned each time, so a caller that changes it also
        // changes what getService answers for every instance.
        return serviceMap;
    }

    @Override
    public void onData(String userId, String dataId, byte[] data) {
        PushLog.logDebug(TAG, "onData:" + dataId);
    }

    @Override
    public void onSendData(String dataId, int errorCode) {
        PushLog.logDebug(TAG, "onSendData:" + dataId);
    }

    @Override
    public void onBindUser(String userId, int errorCode) {
        PushLog.logDebug(TAG, "onBindUser:" + errorCode);
    }

    @Override
    public void onUnbindUser(int errorCode) {
        PushLog.logDebug(TAG, "onUnbindUser:" + errorCode);
    }

    @Override
    public void onBindApp(int errorCode) {
        // Only 200 counts as success. Any other code, for example 401, is reported as
        // bindAppFailed with "401" as the code and an empty message.
        if (errorCode == 200) {
            AccsEventType.bindAppSuccess.reportSuccess(null);
        } else {
            AccsEventType.bindAppFailed.reportFail(String.valueOf(errorCode), "",  null);
        }
    }

    @Override
    public void onUnbindApp(int errorCode) {
        // Same rule as onBindApp: 200 reports unbindAppSuccess, and any other code goes to
        // unbindAppFailed as text.
        if (errorCode == 200) {
            AccsEventType.unbindAppSuccess.reportSuccess(null);
        } else {
            AccsEventType.unbindAppFailed.reportFail(String.valueOf(errorCode), "", null);
        }
    }
}
