/*
 * Registers the calling process with a remote keep-alive route and keeps that registration in step
 * with the server. register and unregister each send an asynchronous request carrying package
 * name, process name, action and type, and then attach or detach this object as watcher of the
 * named server connection through the Router. register also stores the type and action, and the
 * registered flag records which call came last, so onServerStatusChange can repeat that call with
 * the stored values when the server changes. All three methods hold this object's monitor, so they
 * never interleave.
 */
package com.alibaba.ailabs.genie.assistant.sdk.alive;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.ailabs.ipc.ICommu;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;
import com.alibaba.ailabs.ipc.utils.Log;
import com.alibaba.ailabs.ipc.utils.Utils;

public class KeepAliveClient extends CommuClient implements ISvrConn {
    private static final String TAG = "KeepAliveManager";
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_REGISTERED = 1;
    public static final int STATUS_ERROR = 2;
    private static final String ALIVE_ROUTE_NAME = "com.ailabas.alibaba.genie.alive";
    private static final int ACTION_REGISTER = 1;
    private static final int ACTION_UNREGISTER = 2;
    /**
     * Set by register and cleared by unregister; decides which of the two onServerStatusChange
     * replays.
     */
    private boolean registered = false;
    private String action;
    private int type;

    public KeepAliveClient(Context context) {
        super(context);
    }

    /**
     * Binder sent with each register request as this client's callback; it reports version 0 and
     * answers every call with null.
     */
    private final ICommu.Stub commuStub = new ICommu.Stub() {
        @Override
        public int getVersion() throws RemoteException {
            return 0;
        }

        @Override
        public Bundle onCommu(int action, Bundle request)
                throws RemoteException {
            return null;
        }
    };

    /**
     * Starts from AbstractCommu.getBundle with the given binder, then adds the caller's package
     * name, process name, action and type; unregister passes a null binder.
     */
    private Bundle buildBundle(int type, String action, IBinder commu) {
        Bundle bundle = AbstractCommu.getBundle(null, null, commu);
        Context ctx = getContext();
        bundle.putString("pn", ctx.getPackageName());
        bundle.putString("prn", Utils.getProcessName(ctx, android.os.Process.myPid()));
        bundle.putString("a", action);
        bundle.putInt("t", type);
        return bundle;
    }

    public synchronized boolean register(int type, String action) {
        registered = true;
        this.action = action;
        this.type = type;
        Bundle request = buildBundle(type, action, commuStub);
        callAsynMethod(ACTION_REGISTER, request);

        // Watching the route by name makes onServerStatusChange fire on server changes, which
        // sends the register request again.
        Router router = Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.registerServerConnectionByName(ALIVE_ROUTE_NAME, this, true);

        Log.error(TAG, "register: type = " + type + ", action = " + action);
        return true;
    }

    public boolean unregister(int type, String action) {
        synchronized (this) {
            registered = false;
            // Uses the arguments, not the stored type and action, and leaves the stored values as
            // they were.
            Bundle request = buildBundle(type, action, null);
            callAsynMethod(ACTION_UNREGISTER, request);
            Router router = Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server");
            router.unregisterServerConnectionByName(ALIVE_ROUTE_NAME, this);
            Log.error(TAG, "unregister: type = " + type + ", action = " + action);
        }
        return true;
    }

    @Override
    protected IBinder onGetCommu(Context ctx) {
        Router router = Router.getRouter(ctx, "com.alibaba.ailabs.genie.assistant.server");
        return (IBinder) router.getServer(ALIVE_ROUTE_NAME);
    }

    /**
     * Replays the last state with the stored type and action: register if registered is set,
     * otherwise unregister. Entering unregister's synchronized block while already holding this
     * monitor is allowed, since Java monitors are reentrant.
     */
    @Override
    public synchronized void onServerStatusChange(String name, IBinder server) {
        if (registered) {
            register(type, action);
        } else {
            unregister(type, action);
        }
    }
}
