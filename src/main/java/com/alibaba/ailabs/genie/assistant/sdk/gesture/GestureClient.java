/*
 * Lets an app start gesture recognition on a remote service and receive recognized gestures on the
 * main thread. startRecognition stores the type, the tips and a weakly held listener, marks the
 * client running and calls start. start sends the request through the GestureManager singleton and
 * then registers for server connection changes. The service calls back through onCommu with the
 * gesture code as a string, which is parsed and dispatched on the main handler. On a connection
 * change the stored state is resent, or a stop is sent, to match the last call.
 */
package com.alibaba.ailabs.genie.assistant.sdk.gesture;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.lang.ref.WeakReference;
import java.util.Map;

public class GestureClient extends CommuSvr implements ISvrConn {
    public final static String TAG = "GestureClient";

    /**
     * true between startRecognition and stop; decides what onServerStatusChange replays.
     */
    private boolean running = false;
    /**
     * Holds OnGestureListener.DEFAULT_TYPE until startRecognition sets it.
     */
    private int type = OnGestureListener.DEFAULT_TYPE;
    private Map<Integer, String> tips;
    private String clientKey;

    /**
     * Weak, so the client does not keep the listener alive; once it is collected, gestures are
     * dropped.
     */
    private WeakReference<OnGestureListener> listenerRef;
    private final String clientId;

    private GestureClient() {
        this(null);
    }

    public GestureClient(Context context) {
        super(context);
        clientId = AbstractCommu.generateClientId(context);
    }

    /**
     * A non-empty explicit key first, then the listener's toString, else null, in which case the
     * start request has no "id".
     */
    private String resolveClientKey() {
        String clientKey = this.getClientKey();
        if (!TextUtils.isEmpty(clientKey)) {
            return clientKey;
        }

        OnGestureListener listener = getListener();
        if (listener != null) {
            return listener.toString();
        }

        return null;
    }

    private OnGestureListener getListener() {
        return null != listenerRef ? listenerRef.get() : null;
    }

    /**
     * Called on the main thread; does nothing if no listener was set or it has been collected.
     */
    private void dispatchGesture(int gesture) {
        OnGestureListener listener = this.getListener();
        if (listener != null) {
            listener.onGesture(gesture);
        }
    }

    private void setListener(OnGestureListener listener) {
        if (listener != null) {
            listenerRef = new WeakReference<OnGestureListener>(listener);
        } else {
            listenerRef = null;
        }
    }

    private Map<Integer, String> getTips() {
        return tips;
    }

    private int getType() {
        return type;
    }

    private void setTips(Map<Integer, String> tips) {
        this.tips = tips;
    }

    private void setType(int type) {
        this.type = type;
    }

    /**
     * The request is sent before registering with the Router. Called from startRecognition and on
     * each connection change while running.
     */
    private void start() {
        final String clientKey = resolveClientKey();
        GestureManager.getInstance(mContext)
                .startGesture(clientId, type, tips, getBinder(), clientKey);
        Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server")
                .registerServerConnectionByName(GestureManager.getServerName(), this, true);
    }

    /**
     * The log resolves the key before the new listener is stored, so it can show the previous
     * listener's key.
     */
    public synchronized void startRecognition(int type, Map<Integer, String> tips, OnGestureListener listener) {

        Log.e(TAG, "start clientId = " + clientId + ",type = " + type + ",tips = " +
                (tips != null ? tips.toString() : null) + ", clientKey = " + resolveClientKey());

        this.running = true;
        this.setTips(tips);
        this.setType(type);
        this.setListener(listener);

        start();
    }

    public String getClientKey() {
        return clientKey;
    }

    /**
     * Action 0 carries the gesture code as a decimal string; for example "3" is dispatched as
     * TYPE_PLAY. A null string is ignored, and the acknowledgement is still returned. Other
     * actions get null.
     */
    protected Bundle onCommu(int action, Bundle data) {
        switch (action) {
            case 0:
                String message = AbstractCommu.getString(data);
                if (message != null) {
                    final int event = Integer.parseInt(message);
                    AbstractCommu.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchGesture(event);
                        }
                    });
                }
                return AbstractCommu.getBundle(true);
            default:
                break;
        }
        return null;
    }

    @Override
    public synchronized void onServerStatusChange(String serverName, IBinder binder) {
        if (running) {
            start();
        } else {
            stop();
        }
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    /**
     * Unregistering depends on stopGesture's result, which the shown GestureManager always returns
     * as true.
     */
    public synchronized void stop() {
        this.running = false;

        Log.e(TAG, "stop clientId = " + clientId + ", clientKey = " + resolveClientKey());

        if (GestureManager.getInstance(mContext).stopGesture(clientId)) {
            Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server")
                    .unregisterServerConnectionByName(GestureManager.getServerName(), this);
        }
    }
}
