/*
 * Central hub for binder IPC: it keeps client local routers keyed by pid and named remote servers
 * keyed by name, both guarded by this object's lock. Clients register their local router, publish
 * events that are forwarded to other live clients, and register, look up or unregister servers,
 * with register, unregister and getServer first asking the provider's interceptor. Binder deaths
 * arrive through onDied, which drops an entry only if it is still the one that died.
 */
package com.alibaba.ailabs.ipc.server;

import android.database.Cursor;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.ailabs.ipc.ILocalRouter;
import com.alibaba.ailabs.ipc.IMultiRouter;
import com.alibaba.ailabs.ipc.bean.BinderCursor;
import com.alibaba.ailabs.ipc.bean.BinderDeath;
import com.alibaba.ailabs.ipc.bean.BinderWrapper;
import com.alibaba.ailabs.ipc.bean.ClientInfo;
import com.alibaba.ailabs.ipc.bean.ServerInfo;
import com.alibaba.ailabs.ipc.event.Event;
import com.alibaba.ailabs.ipc.utils.Log;
import com.alibaba.ailabs.ipc.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class MultiRouter extends IMultiRouter.Stub implements BinderDeath.BinderDeathListener {

    private static final String TAG = "MultiRouter";

    public static final int BINDER_DIED_LOCAL_ROUTER = 0;
    public static final int BINDER_DIED_REMOTE_SERVER = 1;

    /**
     * Built around this router's binder; MultiProvider.query returns it, so a client querying the
     * provider receives it.
     */
    private final BinderCursor cursor;

    /**
     * Keyed by client pid, so a second registration from the same pid replaces the first.
     */
    private final Map<Integer, ClientInfo> clientInfos = new ArrayMap<>();

    /**
     * Keyed by server name; registering an existing name replaces the old entry.
     */
    private final Map<String, ServerInfo> serverInfos = new HashMap<>();

    private MultiProvider provider;

    private MultiRouters routers;

    public MultiRouter(MultiProvider provider, MultiRouters routers, String host) {
        this.cursor = new BinderCursor(this.asBinder());
        this.routers = routers;
        this.provider = provider;
    }

    /**
     * Returns true when the request must be refused, logging the calling process's name.
     */
    private boolean intercept(int type, String remoteServerName) {
        boolean isIntercept = provider.onInterceptor(type, remoteServerName);
        if(isIntercept) {
            int pid = Binder.getCallingPid();
            Log.error(TAG, "unregisterRemoteServer refuse, packageName = "
                    + Utils.getProcessName(routers.getContext(), pid) + ", serverName=" + remoteServerName
                    + ", pid = " + pid);
        }
        return isIntercept;
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public IBinder getServer(String serverName) throws RemoteException {
        if(intercept(2, serverName)) {
            Log.error(TAG, "getServer interceptor serverName = " + serverName + ",pid = "
                    + Binder.getCallingPid());
            return null;
        }
        ServerInfo serverInfo = null;
        IBinder binder = null;
        // Only the map lookup and alive check run under the lock; the binder query for type 1
        // servers runs outside it. Example: a type 1 server whose process died has a dead binder
        // here, so control falls through and Utils.queryBinder asks the stored uri for a fresh
        // binder.
        synchronized(this) {
            serverInfo = serverInfos.get(serverName);
            if(serverInfo == null) {
                Log.error(TAG, "getServer no server name = " + serverName + "multi router = " + this);
                return null;
            }
            BinderWrapper wrapper = serverInfo.getBinderWrapper();
            if(wrapper != null) {
                binder = wrapper.getBinder();
                if(binder.isBinderAlive()) {
                    return binder;
                }
            }
        }
        // A queried binder is stored back only when alive; for other types the binder read from
        // the wrapper is returned without a further check.
        if(serverInfo.getType() == 1) {
            binder = Utils.queryBinder(routers.getContext(), serverInfo.getUri());
            if(binder != null && binder.isBinderAlive()) {
                serverInfo.updateBinder(this, binder);
            }
        }
        return binder;
    }

    @Override
    public Bundle onCommu(int method, Bundle data) throws RemoteException {
        // This hub handles no custom methods and always returns null.
        return null;
    }

    @Override
    public void onDied(int type, Object wrapper) {
        if(type == BINDER_DIED_LOCAL_ROUTER) {
            ClientInfo clientInfo = (ClientInfo) wrapper;
            synchronized(this) {
                int pid = clientInfo.getPid();
                // Looked up by pid rather than trusting the passed ClientInfo, because the slot
                // may already hold a newer registration.
                ClientInfo clientInfoSaved = clientInfos.get(pid);
                if(clientInfoSaved != null && !clientInfoSaved.getBinder().isBinderAlive()) {
                    // 可能存在这样的情形Client进程被杀了，然后快速的重新注册上来，所以需要判断已注册的Client的binder是否是活的
                    clientInfoSaved.setDestroyed(true);
                    clientInfos.remove(pid);
                    Log.error(TAG, "local router died, pid = " + pid + " packageName = "
                            + clientInfo.getPackageName());
                }
            }
        } else if(type == BINDER_DIED_REMOTE_SERVER) {
            ServerInfo serverInfo = (ServerInfo) wrapper;
            String serverName = serverInfo.getServerName();
            boolean isServerAvailable = serverInfo.isAvailable();
            if(!isServerAvailable) {
                synchronized(this) {
                    ServerInfo serverInfosTemp = serverInfos.get(serverName);
                    // 如果该binder未失效，则可能有两种情况
                    // 1、在binder死掉前，提前被其他释放
                    // 2、可能在binder死掉后，有一个相同名字的serverName被注册了进来，此时需要较验
                    if(serverInfosTemp == serverInfo) {
                        serverInfos.remove(serverName);
                        Log.error(TAG, "died, remove serverName = " + serverName);
                    }
                }
            }
        }
    }

    @Override
    public void publish(Event event) throws RemoteException {
        int pid = event.getPid();
        String packageName = event.getPackageName();
        // The lock is held while each client's onEvent runs, so registrations wait for the whole
        // fan-out; a failure for one client is printed and the loop continues. A client with the
        // sender's pid but a different package name still receives the event.
        synchronized(this) {
            for(Iterator<Entry<Integer, ClientInfo>> itr = clientInfos.entrySet().iterator(); itr
                    .hasNext(); ) {
                Entry<Integer, ClientInfo> entry = itr.next();
                ClientInfo clientInfo = entry.getValue();
                Log.debug(TAG, "send clientInfo= " + clientInfo.toString() + ",event:" + event.toString());
                // 要求发起事件的client不需要接收该消息
                if(clientInfo.isDestroyed() || (pid == clientInfo.getPid() &&
                        TextUtils.equals(packageName, clientInfo.getPackageName()))) {
                    Log.error(TAG, "isDestroy" + clientInfo.isDestroyed() + ", pid = " + clientInfo.getPid() + ", "
                            + "packageName" + clientInfo.getPackageName() + ", event pid= " + pid
                            + ", event packageName = " + event.getPackageName());
                } else {
                    try {
                        ILocalRouter localRouter = ILocalRouter.Stub.asInterface(clientInfo.getBinder());
                        localRouter.onEvent(event);
                    } catch(Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void registerLocalRouter(int pid, String packageName, IBinder localRouter, Bundle extra)
            throws RemoteException {
        // A null or dead binder or an empty package name is only logged; nothing is stored and the
        // local router is not called back.
        boolean isLocalRouterBinderAlive = localRouter != null && localRouter.isBinderAlive();
        if(TextUtils.isEmpty(packageName) || !isLocalRouterBinderAlive) {
            Log.error(TAG, "register local router, pid = " + pid + ",packageName =" + packageName + ","
                    + "localRouter isAlive = " + isLocalRouterBinderAlive);
            return;
        }

        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setPackageName(packageName);
        clientInfo.setPid(pid);
        clientInfo.setDestroyed(false);
        // The entry is complete before it enters the map, and readers of the map take the same
        // lock, so none sees a partial entry.
        clientInfo.updateBinder(this, localRouter);

        synchronized(this) {
            ClientInfo clientInfoSaved = clientInfos.put(pid, clientInfo);
            if(clientInfoSaved != null) {
                clientInfoSaved.updateBinder(this, null);
            }
        }
        try {
            // The callback runs outside the lock and hands the client this router's binder; if it
            // throws, the client stays registered.
            ILocalRouter.Stub.asInterface(localRouter).onConnMultiRouter(this.asBinder());
            Log.verbose(TAG, " register multi->local server success packageName = " + clientInfo
                    .getPackageName() + ", pid = " + clientInfo.getPid());
        } catch(Exception e) {
            e.printStackTrace();
        }
        Log.verbose(TAG, "register local router, clientInfo = " + clientInfo.toString());
    }

    /**
     * In-process entry point without extra, so the server is stored with type 0; any exception is
     * printed instead of thrown.
     */
    public void registerRemoteServer(String serverName, IBinder remoteServer) {
        try {
            registerRemoteServer(serverName, remoteServer, null);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerRemoteServer(String serverName, IBinder remoteServer, Bundle extra)
            throws RemoteException {
        if(intercept(0, serverName)) {
            Log.error(TAG, "registerRemoteServer interceptor serverName = " + serverName + ",pid = "
                    + Binder.getCallingPid());
            return;
        }
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setServerName(serverName);

        // Type is 0 when extra is missing or has no type; type 1 reads a uri that getServer later
        // uses to query a fresh binder, and type 2 reads a package name and action. Other values
        // are stored with no extra fields.
        int type = 0;
        if(extra != null) {
            type = extra.getInt("type", 0);
            if(type == 1) {
                String uri = extra.getString("uri", null);
                serverInfo.setUri(uri);
            } else if(type == 2) {
                String packageName = extra.getString("packageName", null);
                String action = extra.getString("action", null);
                serverInfo.setPackageName(packageName);
                serverInfo.setAction(action);
            }
        }
        serverInfo.setType(type);
        serverInfo.updateBinder(this, remoteServer);
        // Only an entry that reports itself available after updateBinder is stored; otherwise it
        // is logged and dropped, leaving any existing entry for the name in place.
        if(serverInfo.isAvailable()) {
            synchronized(this) {
                ServerInfo serverInfoSaved = serverInfos.put(serverInfo.getServerName(), serverInfo);
                if(serverInfoSaved != null) {
                    serverInfoSaved.updateBinder(this, null);
                    Log.error(TAG, "replace has serverInfo = " + serverInfo.toString());
                }
            }
            Log.error(TAG, "registerRemoteServer multi router = " + this + "serverInfo = "
                    + serverInfo.toString());
        } else {
            Log.error(TAG, " fail serverInfo = " + serverInfo.toString());
        }
    }

    @Override
    public void unregisterRemoteServer(String serverName) throws RemoteException {
        if(intercept(1, serverName)) {
            Log.error(TAG, "unregisterRemoteServer interceptor serverName = " + serverName + ",pid = "
                    + Binder.getCallingPid());
            return;
        }
        ServerInfo serverInfo = null;
        // Removal and client notification happen under one lock, so no registration or lookup runs
        // in between. Clients that are destroyed or whose binder is null or dead are skipped, and
        // a failing callback does not stop the rest.
        synchronized(this) {
            serverInfo = serverInfos.remove(serverName);
            // An unknown name returns without notifying any client.
            if(serverInfo == null)
                return;
            serverInfo.updateBinder(this, null);
            for(Iterator<Entry<Integer, ClientInfo>> itr = clientInfos.entrySet().iterator(); itr
                    .hasNext(); ) {
                Entry<Integer, ClientInfo> entry = itr.next();
                ClientInfo clientInfo = entry.getValue();
                IBinder binder = clientInfo.getBinder();
                if(clientInfo.isDestroyed() || binder == null || !binder.isBinderAlive()) {
                    Log.error(TAG, "isDestroy" + clientInfo.isDestroyed() + ", binder = " + binder + ","
                            + "isBinderAlive = " + (binder != null && binder.isBinderAlive()));
                } else {
                    try {
                        ILocalRouter localRouter = ILocalRouter.Stub.asInterface(binder);
                        localRouter.onUnregisterRemoteServer(serverName);
                        Log.verbose(TAG, " unregister remoute server packageName = " + clientInfo
                                .getPackageName() + ", pid = " + clientInfo.getPid());
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
