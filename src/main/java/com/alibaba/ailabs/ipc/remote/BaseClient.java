/*
 * Client-side proxy that attaches to a named server through a Router: connect registers for that
 * server's connection changes and sends CMD_CONNECT carrying this object's binder, and every call
 * is tagged with a per-instance client id so the server can match calls to this client. Connection
 * changes arrive through onServerStatusChange and are reduced to a single alive flag for
 * subclasses.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;

public abstract class BaseClient extends CommuSvr implements ISvrConn {

    public static final int CMD_CONNECT = 2147418112;
    public static final int CMD_DISCONNECT = 2147418113;
    public static final String KEY_CLIENT_ID = "__id__";

    private String clientId;
    private String routerName;
    private SvrFactory svrFactory;
    private int type;
    private String serverName;
    private boolean registered;

    private BaseClient() {
        super(null);
    }

    public BaseClient(Context context, String routerName, String serverName) {
        this(context, routerName, serverName, 0, 0);
    }

    public BaseClient(Context context, String routerName, String serverName, int type, int version) {
        super(context, version);
        this.clientId = generateClientId(context);
        svrFactory = SvrFactory.getInstance(context, routerName, serverName);
        this.type = type;
        this.serverName = serverName;
        this.routerName = routerName;
    }

    public abstract void onConnectionChanged(boolean isAlive);

    public final synchronized void connect() {
        try {
            Router router = Router.getRouter(mContext, routerName);
            // The registered flag makes the router registration happen once per connect and
            // disconnect cycle, while CMD_CONNECT is sent on every call.
            if (!registered) {
                router.registerServerConnectionByName(serverName, this, true);
                registered = true;
            }
            // Passes this client's own binder and type so the server side can attach its
            // per-client object for this id.
            Bundle data = getBundle(null, null, getBinder());
            data.putInt(KEY_TYPE, type);
            callMethod(CMD_CONNECT, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void disconnect() {
        try {
            if (registered) {
                Router router = Router.getRouter(mContext, routerName);
                router.unregisterServerConnectionByName(serverName, this);
                registered = false;
            }
            // CMD_DISCONNECT is sent even when nothing was registered; any failure is only
            // printed.
            callMethod(CMD_DISCONNECT, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void callAsynMethod(final int method, Bundle data) {
        if (data == null) {
            data = new Bundle();
        }
        // The caller's bundle is modified in place and read later on the Router handler thread;
        // the result of the call is discarded.
        data.putString(KEY_CLIENT_ID, clientId);
        final Bundle finalData = data;
        Router.getHandler().post(new Runnable() {
            @Override
            public void run() {
                svrFactory.callVoidMethod(method, finalData);
            }
        });
    }

    public final Bundle callMethod(int method, Bundle data) {
        if (data == null) {
            data = new Bundle();
        }
        data.putString(KEY_CLIENT_ID, clientId);
        return svrFactory.callMethod(method, data);
    }

    @Override
    public final void onServerStatusChange(String name, IBinder binder) {
        try {
            onConnectionChanged(binder != null && binder.isBinderAlive());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
