/*
 * Lets an app start and stop a child-face session on a remote service and receive status strings
 * back. start and stop set the running flag, register or unregister this object for server
 * connection changes through the Router, and then send the matching request through the
 * ChildFaceManager singleton. The start request carries this object's binder so the service can
 * call back. Callbacks arrive in onCommu, are posted to the main handler, and reach the status
 * listener only while running. When the server connection changes, the last requested state is
 * replayed by calling start or stop again.
 */
package com.alibaba.ailabs.genie.assistant.sdk.childface;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.lang.ref.WeakReference;

public class ChildFaceClient extends CommuSvr implements ISvrConn {
    private static final String TAG = "ChildFaceClient";
    /**
     * Action code of status results from the service, handled in onCommu.
     */
    private static final int CALLBACK_RESULT_CODE = 0;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_FRAME = 1;
    public static final int MODE_TRACK = 2;
    /**
     * Sent as the "m" value of every start request.
     */
    private int mode = MODE_DEFAULT;

    /**
     * Fixed for the object's lifetime; identifies this client in every start, stop and child-face
     * request.
     */
    private final String clientId;
    private String clientKey;
    /**
     * Last requested state: true after start, false after stop. It gates status delivery and
     * decides what onServerStatusChange replays.
     */
    private boolean running;
    private boolean childFace;
    private Surface surface = null;

    /**
     * Held weakly, so once the listener is collected getDataListener returns null.
     */
    private WeakReference<OnDataListerner> dataListenerRef;
    private onStatusListerner statusListener;

    public static interface OnDataListerner {
        void onData(byte[] data);
    }

    public interface onStatusListerner {
        static final int STATUS_SUCCESS = 0;
        static final int STATUS_FAILED = -1;
        static final int STATUS_ERROR = -2;

        void onStatus(String status);
    }

    private ChildFaceClient() {
        this(null);
    }

    public ChildFaceClient(Context context) {
        super(context);
        clientId = AbstractCommu.generateClientId(context);
    }

    /**
     * Picks the key sent with start. A non-empty explicit key wins, then the data listener's
     * toString, then the status listener's toString, else null, in which case the start request
     * has no "ck" entry. For example, with clientKey "" and only a status listener set, that
     * listener's toString is used.
     */
    private String resolveClientKey() {
        String clientKey = this.getClientKey();
        if (!TextUtils.isEmpty(clientKey)) {
            return clientKey;
        }

        OnDataListerner listener = getDataListener();
        if (listener != null) {
            return listener.toString();
        }

        onStatusListerner statusListerner = this.getStatusListener();
        if (statusListerner != null) {
            return statusListerner.toString();
        }

        return null;
    }

    private OnDataListerner getDataListener() {
        return null != dataListenerRef ? dataListenerRef.get() : null;
    }

    private void notifyChildFaceChanged() {
        ChildFaceManager.getInstance(getContext()).setChildFace(this.clientId, this.childFace);
    }

    /**
     * Reads the surface and key at call time, so setSurface and setClientKey take effect only on
     * the next start.
     */
    private void notifyStart() {
        ChildFaceManager manager = ChildFaceManager.getInstance(getContext());
        Surface surface = this.surface;
        String clientKey = resolveClientKey();
        manager.startChildFace(this.clientId, getBinder(), this.childFace, surface, mode, clientKey);

        Log.e(TAG, "notifyStart clientId = " + this.clientId + ",chidFace =" + this.childFace + ", surface=" +
                (surface != null) + ",mode = " + mode + ",clientKey = " + clientKey);
    }

    private void notifyStop() {
        ChildFaceManager manager = ChildFaceManager.getInstance(getContext());
        manager.stopChildFace(this.clientId);

        Log.e(TAG, "notifyStop clientId = " + this.clientId + ",chidFace =" + this.childFace + ",clientKey = " +
                resolveClientKey());
    }

    /**
     * Runs on the main thread after onCommu posts it. Results that arrive after stop are dropped.
     * Exceptions from the listener are printed and swallowed, so they do not escape the posted
     * Runnable.
     */
    private void dispatchResult(String status) {
        if (!running) {
            return;
        }

        onStatusListerner listener = getStatusListener();
        if (listener != null) {
            try {
                listener.onStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public onStatusListerner getStatusListener() {
        return statusListener;
    }

    public void setStatusListener(onStatusListerner statusListerner) {
        this.statusListener = statusListerner;
    }

    public synchronized void setSurface(Surface surface) {
        this.surface = surface;
    }

    public String getClientKey() {
        return clientKey;
    }

    @Override
    protected Bundle onCommu(int action, Bundle data) {
        switch (action) {
            case CALLBACK_RESULT_CODE:
                if (getStatusListener() != null) {
                    final String result = data.getString("d");
                    Log.e(TAG, "result = " + result);
                    AbstractCommu.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchResult(result);
                        }
                    });
                }
                return AbstractCommu.getBundle(true);
            default:
                break;
        }
        return super.onCommu(action, data);
    }

    @Override
    public synchronized void onServerStatusChange(String serverName, IBinder binder) {
        if (running) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Sends the flag immediately, whether or not a session is running; start also sends the
     * current value.
     */
    public synchronized void setChildFace(boolean childFace) {
        this.childFace = childFace;
        notifyChildFaceChanged();
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    /**
     * running is set before the request goes out, so a result that comes back right after it is
     * not dropped by dispatchResult.
     */
    public synchronized void start() {
        this.running = true;
        Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server")
                .registerServerConnectionByName(ChildFaceManager.getServerName(), this, true);
        notifyStart();
    }

    /**
     * Clearing running first makes dispatchResult drop any results still queued on the main
     * handler.
     */
    public synchronized void stop() {
        this.running = false;
        Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server")
                .unregisterServerConnectionByName(ChildFaceManager.getServerName(), this);
        notifyStop();
    }
}
