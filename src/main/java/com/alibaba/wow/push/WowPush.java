/*
 * A process-wide singleton that holds push notification interceptors and ACCS message listeners
 * and forwards service registration to the ACCS client tagged "default". Both lists are
 * CopyOnWriteArrayList, so code iterating them works on a snapshot even while entries are added or
 * removed. It also resets the unread count with an explicit broadcast to PushBroadcast.
 */
package com.alibaba.wow.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.wow.push.broadcast.PushBroadcast;
import com.alibaba.wow.push.callback.AccsMsgArrivedListener;
import com.alibaba.wow.push.push.PushNotificationInterceptor;
import com.alibaba.wow.push.receiver.IAppReceiverImpl;
import com.alibaba.wow.push.utils.PushLog;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsException;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WowPush {
    private static final String TAG = "WowPush";
    /**
     * getInterceptors returns this list itself, so callers can modify it directly.
     */
    private final List<PushNotificationInterceptor> interceptors = new CopyOnWriteArrayList<>();
    private final IAppReceiverImpl appReceiver = new IAppReceiverImpl();
    /**
     * Created lazily by the first call to getAccsListeners or addAccsListener; until then
     * removeAccsListener finds it null and does nothing.
     */
    private CopyOnWriteArrayList<AccsMsgArrivedListener> accsListeners;

    private WowPush() {}

    public static WowPush getInstance() {
        // The JVM initializes the holder class once, on first access, which gives one lazily
        // created instance.
        return InstanceHolder.INSTANCE;
    }

    public void addInterceptor(PushNotificationInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public void clearMsgCount(Context context) {
        // Explicit intent to PushBroadcast with action push_count_set and push_count 0; a failed
        // send is logged, not thrown.
        Intent intent = new Intent(context, PushBroadcast.class);
        intent.setAction("push_count_set");
        intent.putExtra("push_count", 0);
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            PushLog.logError(TAG, "clearMsgCount exception:" + e.getMessage());
        }
    }

    public List<AccsMsgArrivedListener> getAccsListeners() {
        if (accsListeners == null) {
            accsListeners = new CopyOnWriteArrayList<>();
        }
        // A read-only view over the live list: later additions show through, but callers cannot
        // modify it.
        return Collections.unmodifiableList(accsListeners);
    }

    public List<PushNotificationInterceptor> getInterceptors() {
        return interceptors;
    }

    public void addAccsListener(AccsMsgArrivedListener listener) {
        if (accsListeners == null) {
            accsListeners = new CopyOnWriteArrayList<>();
        }
        // Null listeners are ignored; a listener added twice is stored twice.
        if (listener != null) {
            accsListeners.add(listener);
        }
    }

    public void registerService(String id, String className) {
        PushLog.logDebug(TAG, "registerService id: " + id + " className:" + className);
        try {
            ACCSClient accsClient = ACCSClient.getAccsClient("default");
            // If no client exists for the tag, nothing is registered and no error is logged.
            if (accsClient != null) {
                accsClient.registerSerivce(id, className);
            }
        } catch (AccsException e) {
            PushLog.logError(TAG, "registerService exception! serviceId:" + id + " exception msg:" + e.getMessage());
        }
    }

    public void removeInterceptor(PushNotificationInterceptor interceptor) {
        interceptors.remove(interceptor);
    }

    public void unRegisterService(String serviceId) {
        PushLog.logDebug(TAG, "unRegisterService:" + serviceId);
        try {
            ACCSClient accsClient = ACCSClient.getAccsClient("default");
            if (accsClient != null) {
                accsClient.unRegisterSerivce(serviceId);
            }
        } catch (AccsException e) {
            PushLog.logError(TAG, "unRegisterService exception! serviceId:" + serviceId
                + " exception msg:" + e.getMessage());
        }
    }

    public void removeAccsListener(AccsMsgArrivedListener listener) {
        // Reading the field once lets the null check and the remove act on the same list.
        CopyOnWriteArrayList<AccsMsgArrivedListener> listeners = accsListeners;
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private static class InstanceHolder {
        public static final WowPush INSTANCE = new WowPush();
    }
}
