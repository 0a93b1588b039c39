/*
 * Registers a listener with a remote ultrasonic server and forwards its events on the main thread.
 * startListening stores the listener weakly, sends the client id, binder and a resolved key
 * through UltrasonicManager, and watches the server connection through the Router. onCommu accepts
 * only method 5 and parses its string argument into an int for the listener. The started flag
 * decides whether a connection change sends the start again or tears down.
 */
package com.alibaba.ailabs.genie.assistant.sdk.ultrasonic;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.lang.ref.WeakReference;

public class UltrasonicClient extends CommuSvr implements ISvrConn {

    /**
     * Held weakly, so the caller must keep its own strong reference; once the listener is
     * collected, events stop reaching it without any error.
     */
    private WeakReference<UltrasonicListener> listenerRef;
    public static final String TAG = "UltrasonicClient";
    private String clientKey;
    private String clientId;
    private boolean started = false;

    public UltrasonicClient(Context ctx) {
        super(ctx);
        clientId = AbstractCommu.generateClientId(ctx);
    }

    /**
     * Uses a non-empty explicit key first, else the listener's toString, else null; a collected
     * listener yields null.
     */
    private String resolveClientKey() {
        String key = getClientKey();
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        UltrasonicListener listener = getListener();
        if (listener != null) {
            return listener.toString();
        }
        return null;
    }

    private UltrasonicListener getListener() {
        return listenerRef != null ? listenerRef.get() : null;
    }

    private void notifyListener(int type) {
        UltrasonicListener listener = getListener();
        if (listener != null) {
            listener.onUltrasonicEvent(type);
        }
    }

    private void setListener(UltrasonicListener listener) {
        listenerRef = listener == null ? null : new WeakReference<>(listener);
    }

    private String getClientKey() {
        return clientKey;
    }

    private void start() {
        String key = resolveClientKey();
        UltrasonicManager.getInstance(mContext).startUltrasonic(clientId, getBinder(), key);
        Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server").registerServerConnectionByName(
                UltrasonicManager.getServerName(), this, true);
    }

    public synchronized void startListening(UltrasonicListener listener) {
        started = true;
        setListener(listener);
        new StringBuilder().append("start clientId = ").append(clientId)
                .append(" clientKey = ").append(resolveClientKey());
        start();
    }

    private static final int METHOD_LISTENING = 5;

    @Override
    protected Bundle onCommu(int method, Bundle params) {
        if (method == METHOD_LISTENING) {
            final String type = AbstractCommu.getString(params);
            if (type != null) {
                // Integer.parseInt throws NumberFormatException on a non-numeric string, and it
                // does so on the calling thread, before anything is posted. Example: "3" posts
                // notifyListener(3).
                final int value = Integer.parseInt(type);
                AbstractCommu.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListener(value);
                    }
                });
            }
            return AbstractCommu.getBundle(true);
        } else {
            // Any other method code gets a null reply.
            return null;
        }
    }

    @Override
    public void onServerStatusChange(String name, IBinder binder) {
        if (started) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Takes effect at the next start or reconnect.
     */
    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public synchronized void stop() {
        started = false;
        new StringBuilder().append("stop clientId = ").append(clientId)
                .append(" clientKey = ").append(resolveClientKey());
        // The connection watcher is removed only when this returns true, and
        // UltrasonicManager.stopUltrasonic always returns true.
        boolean result = UltrasonicManager.getInstance(mContext).stopUltrasonic(clientId);
        if (result) {
            Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server").unregisterServerConnectionByName(
                    UltrasonicManager.getServerName(), this);
        }
    }
}
