/*
 * Acts as this process's end of an IPC router. It keeps a map of servers registered here and a map
 * of servers learned from a remote IMultiRouter, finds that router by querying uri for a binder,
 * and offers itself to the router as an ILocalRouter stub. Connecting, retries and re-registration
 * run as messages on the main handler, which uses the single static ipc_core thread. Every
 * SvrConnMgr and EventBus call in this class is also posted there. Lookups go to the local map,
 * then the remote cache, then the router. A router death triggers reconnection with backoff, and a
 * new router connection triggers re-sending of remote servers registered here.
 */
package com.alibaba.ailabs.ipc.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.ILocalRouter;
import com.alibaba.ailabs.ipc.IMultiRouter;
import com.alibaba.ailabs.ipc.bean.BinderDeath;
import com.alibaba.ailabs.ipc.bean.RegisterInfo;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.conn.SvrConnMgr;
import com.alibaba.ailabs.ipc.event.Event;
import com.alibaba.ailabs.ipc.event.EventBus;
import com.alibaba.ailabs.ipc.event.IEventBus;
import com.alibaba.ailabs.ipc.event.OnEventListener;
import com.alibaba.ailabs.ipc.remote.IRemoteMgr;
import com.alibaba.ailabs.ipc.utils.Consts;
import com.alibaba.ailabs.ipc.utils.Log;
import com.alibaba.ailabs.ipc.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LocalRouter extends ILocalRouter.Stub
    implements IEventBus, BinderDeath.BinderDeathListener, IBinder.DeathRecipient, IRemoteMgr, Handler.Callback {
    private static final String TAG = "LocalRouter";

    /**
     * Delivers events inside this process; onEvent and publish both feed it.
     */
    private final EventBus    eventBus       = new EventBus();
    /**
     * Created lazily by getSvrConnMgr and used only from runnables posted to main.
     */
    private       SvrConnMgr  svrConnMgr;
    private       Context     context;
    /**
     * Last router applied by connectMultiRouter. This LocalRouter is linked to that router's
     * binder death, so the field must change only there.
     */
    private       IMultiRouter multiRouter;
    /**
     * Passed to Utils.queryBinder to locate the router's binder.
     */
    private       String      uri;
    // 本地服务
    private final Map<String, RegisterInfo> localServers    = new ConcurrentHashMap<>();
    // 远程服务
    private final Map<String, RegisterInfo> remoteServers   = new ConcurrentHashMap<>();

    private static final long TIMEOUT_MS                  = 2000L;
    /**
     * Backoff index for reconnecting to the router; reset to 0 once a live router has been
     * applied.
     */
    private              int     retryTime                = 0;
    /**
     * When false, connectMultiRouter stops queuing reconnects, so a lost router stays lost until a
     * later call reaches getMultiRouter.
     */
    private              boolean keepConnection           = true;
    private static final int     MSG_CHECK_ROUTER         = 1;
    private static final int     MSG_RETRY_REGISTER       = 2;
    private static final int     MSG_RECONNECT            = 3;
    private static final int     MSG_REREGISTER_ALL = 4;
    private static final int     MSG_SET_ROUTER           = 5;
    /**
     * Death type used for server binders linked in updateServerBinder; onDied acts only on this
     * type.
     */
    public static final int      BINDER_DIED_REMOTE_SERVER = 1;
    /**
     * Shared by every LocalRouter in the process through getHandler.
     */
    private static Handler coreHandler;
    private        Handler main;

    public LocalRouter(Context context, String uri) {
        this.uri = uri;
        this.context = context.getApplicationContext();
        // handleMessage therefore runs on ipc_core, the same thread as every runnable posted to
        // main.
        this.main = new Handler(getHandler().getLooper(), this);
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * Returns the cached router while its binder is alive; otherwise it queries a new one. On the
     * core thread the result is applied at once. From other threads it is applied 100 ms later
     * through MSG_SET_ROUTER, so the caller gets the fresh router before the field changes. A null
     * result still goes through connectMultiRouter, which queues the reconnect.
     */
    private IMultiRouter getMultiRouter() {
        IMultiRouter routerS = null;
        try {
            routerS = multiRouter;
            if (multiRouter == null ||
                !multiRouter.asBinder().isBinderAlive()) {
                routerS = getMultiRouterDirect();
                if (Looper.myLooper() == main.getLooper()) {
                    // A pending deferred apply is dropped because the router just queried is
                    // newer.
                    main.removeMessages(MSG_SET_ROUTER);
                    connectMultiRouter(routerS, true);
                } else {
                    scheduleConnect(routerS, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.error(TAG, "getMultiRouter fail" + e.toString());
        }
        return routerS;
    }

    /**
     * Returns null when no binder comes back or the query throws.
     */
    private IMultiRouter getMultiRouterDirect() {
        IMultiRouter routerS = null;
        try {
            Log.debug(TAG, "start to getMultiRouterDirect  1 uri = " + uri);
            IBinder binder = Utils.queryBinder(getContext(), uri);
            Log.debug(TAG, "end to getMultiRouterDirect  2 uri = " + uri + ", binder = " + binder);
            if (binder != null) {
                routerS = IMultiRouter.Stub.asInterface(binder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return routerS;
    }

    /**
     * Advances the entry's own backoff index and stores it back, so each further retry of the same
     * server uses the next step.
     */
    private long computeRetryDelay(RegisterInfo serverInfo) {
        int retryIndex = serverInfo.getRetryIndex();
        retryIndex = Consts.nextBackoffIndex(retryIndex);
        serverInfo.setRetryIndex(retryIndex);
        return Consts.randomBackoffDelay(retryIndex);
    }

    /**
     * Gives the router this process's pid, package name and stub so it can call back; failures are
     * only printed.
     */
    private void registerLocalRouter(IMultiRouter multiRouter, Bundle param) {
        try {
            multiRouter.registerLocalRouter(
                android.os.Process.myPid(),
                context.getPackageName(),
                LocalRouter.this, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the latest request survives: a new call removes any pending MSG_SET_ROUTER, so several
     * calls within 100 ms collapse into one connectMultiRouter with the last router. arg1 carries
     * the registerRouter flag.
     */
    private void scheduleConnect(IMultiRouter multiRouter, boolean manual) {
        main.removeMessages(MSG_SET_ROUTER);
        main.sendMessageDelayed(
            Message.obtain(main, MSG_SET_ROUTER, manual ? 1 : 0, 0, multiRouter),
            100L);
    }

    /**
     * Double-checked lazy creation of the one ipc_core thread; nothing in this class quits it.
     */
    public static Handler getHandler() {
        if (coreHandler == null) {
            synchronized (LocalRouter.class) {
                if (coreHandler == null) {
                    HandlerThread thread = new HandlerThread("ipc_core");
                    thread.start();
                    coreHandler = new Handler(thread.getLooper());
                }
            }
        }
        return coreHandler;
    }

    public void registerServer(Class<?> clz, RegisterInfo serverInfo) {
        registerServer(clz.getCanonicalName(), serverInfo);
    }

    /**
     * Marks the entry as registered here, then files it by availability. A local entry is only
     * stored, while a remote one is stored and sent to the router. An entry that is neither is
     * logged and not stored. Registering a name again replaces the earlier entry in that map.
     */
    public void registerServer(String serverName, RegisterInfo serverInfo) {
        serverInfo.setLocalProcess(true);
        RegisterInfo oldServerInfo = null;
        if (serverInfo.isLocalAvailable()) {
            oldServerInfo = localServers.put(serverName, serverInfo);
            Log.debug(TAG, "register local server = " + serverInfo.toString());
        } else if (serverInfo.isRemoteAvailable()) {
            oldServerInfo = remoteServers.put(serverName, serverInfo);
            Log.debug(TAG, "register remote server = " + serverInfo.toString());
            registerRemote(getMultiRouter(), serverName, serverInfo);
        } else {
            Log.error(TAG, " fail param register server = " + serverInfo.toString());
        }
        if (oldServerInfo != null && oldServerInfo != serverInfo) {
            Log.error(TAG, "remove has old server = " + oldServerInfo.toString());
        }
    }

    private void registerRemote(IMultiRouter multiRouter, String serverName,
                                RegisterInfo serverInfo) {
        // Only non-local entries registered from this process go to the router, so cached router
        // binders are never sent back.
        final boolean legal = serverInfo != null && !serverInfo.isLocal() &&
                              serverInfo.isLocalProcess();
        if (!legal) {
            Log.error(TAG, "multi router= " + multiRouter +
                           ", info = " + (serverInfo != null ? serverInfo.toString() : "null"));
            return;
        }

        boolean success = false;
        if (multiRouter != null) {
            try {
                Bundle param = new Bundle();
                param.putInt("type", serverInfo.getType());
                // The router receives the type and the binder, with uri sent as null.
                param.putString("uri", null);
                multiRouter.registerRemoteServer(serverName, serverInfo.getBinder(),
                    param);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.error(TAG, "register multi router fail ");
            }
        } else {
            Log.error(TAG, "multi router null ");
        }
        // On failure, at most one retry per server name is queued, keyed by the name in msg.obj,
        // with a delay taken from the entry's backoff index.
        if (!success && !main.hasMessages(MSG_RETRY_REGISTER, serverName)) {
            main.sendMessageDelayed(Message.obtain(main, MSG_RETRY_REGISTER, serverName),
                computeRetryDelay(serverInfo));
        }
    }

    /**
     * Works on a copy because registerServer writes back into remoteServers during the loop. Only
     * entries registered from this process are re-sent. An entry whose binder has died fails the
     * check in registerServer and is only logged.
     */
    private void reregisterRemoteServers() {
        Map<String, RegisterInfo> tmp = new HashMap<>();
        tmp.putAll(remoteServers);
        Set<String> serverNames = tmp.keySet();
        for (String key : serverNames) {
            RegisterInfo info = tmp.get(key);
            if (info != null &&
                !info.isLocal() &&
                info.isLocalProcess()) {
                registerServer(key, info);
            }
        }
    }

    /**
     * Runs only on the core thread, either directly from getMultiRouter or through MSG_SET_ROUTER.
     * When the router changes, the death link moves from the old binder to the new one before the
     * field is set. A null or dead router queues MSG_RECONNECT with the next backoff delay, unless
     * one is pending or keepConnection is false. A live router resets the backoff and, if it is
     * new and registerRouter is set, has this LocalRouter registered with it.
     */
    private void connectMultiRouter(IMultiRouter multiRouterS, boolean registerRouter) {
        final boolean isSame = (multiRouter == multiRouterS);
        if (!isSame) {
            final IMultiRouter oldRouter = multiRouter;
            if (oldRouter != null) {
                try {
                    oldRouter.asBinder().unlinkToDeath(this, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (multiRouterS != null) {
                try {
                    multiRouterS.asBinder().linkToDeath(this, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            multiRouter = multiRouterS;
        }

        if (multiRouterS == null ||
            !multiRouterS.asBinder().isBinderAlive()) {
            Log.error(TAG, "multi router  = " + multiRouterS);
            if (keepConnection && !main.hasMessages(MSG_RECONNECT)) {
                retryTime = Consts.nextBackoffIndex(retryTime);
                long times = Consts.randomBackoffDelay(retryTime);
                main.sendEmptyMessageDelayed(MSG_RECONNECT, times);
                Log.error(TAG, "try to reconnect multi router, retryTime = " + times);
            }
        } else {
            retryTime = 0;
            // A router that was already applied is not registered again, so repeated checks
            // against the same live router make no registration call.
            if (!isSame && registerRouter) {
                registerLocalRouter(multiRouterS, null);
            }
        }
    }

    /**
     * Replaces the binder kept for one server, moves its death link, then notifies SvrConnMgr on
     * the core thread. Passing the same binder returns early with no notification. A null or dead
     * binder clears the entry, so listeners receive null.
     */
    private void updateServerBinder(final String serverName, final RegisterInfo info,
                                    IBinder binder) {
        IBinder oldBinder = info.getBinder();
        if (binder == oldBinder) {
            return;
        }

        BinderDeath death = info.getData();
        if (oldBinder != null && death != null) {
            death.unlinkToDeath(oldBinder);
            info.setData(null);
        }
        boolean availabe = binder != null && binder.isBinderAlive();
        if (availabe) {
            BinderDeath newDeath = new BinderDeath(this, BINDER_DIED_REMOTE_SERVER, serverName);
            newDeath.linkToDeath(binder);
            info.setData(newDeath);
            info.setBinder(binder);
        } else {
            info.setBinder(null);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The binder is read when the runnable runs, so if another update lands first,
                    // both notifications carry the newest binder.
                    getSvrConnMgr().onServerStatusChange(serverName, info.getBinder());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void unregisterServer(Class<?> clz) {
        unregisterServer(clz.getCanonicalName());
    }

    /**
     * The local entry is removed unconditionally. A remote entry is removed and unregistered at
     * the router only if it was registered here, so a cached binder for another process's server
     * stays cached.
     */
    public void unregisterServer(String serverName) {
        RegisterInfo oldServerInfo = localServers.remove(serverName);
        if (oldServerInfo != null) {
            Log.error(TAG, "remove local server = " + oldServerInfo.toString());
        }
        RegisterInfo remoteServerInfo = remoteServers.get(serverName);
        if (remoteServerInfo != null && remoteServerInfo.isLocalProcess()) {
            remoteServers.remove(serverName);
            unregisterRemoteServer(getMultiRouter(), serverName);
            Log.error(TAG, "remove remote server = " + remoteServerInfo.toString());
        }
    }

    private void unregisterRemoteServer(IMultiRouter multiRouter, String serverName) {
        if (multiRouter == null) {
            Log.error(TAG, "multi router null, unregister server = " + serverName);
            return;
        }
        try {
            multiRouter.unregisterRemoteServer(serverName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * If multi router is die , then connect to multi router again
     */
    @Override
    public void binderDied() {
        Log.error(TAG, "multi router is Died");
        // Applying null clears the dead router, and connectMultiRouter then queues MSG_RECONNECT,
        // which looks up a new router through getMultiRouter.
        scheduleConnect(null, true);
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Serves lookups arriving through the stub with getServer, and returns null for type 3 entries
     * because they are plain objects rather than binders.
     */
    @Override
    public IBinder getRemoteServer(String serverName) {
        Object server = getServer(serverName);
        return server instanceof IBinder ? (IBinder) server : null;
    }

    /**
     * Looks in three places in order and returns the first hit. For example, for a name not
     * registered here, the first call asks the router, stores its live binder as a new non-local
     * entry and links its death. A second call returns that binder from remoteServers without IPC.
     * After the binder dies, the alive check fails and the router is asked again.
     */
    public Object getServer(String serverName) {
        IBinder rBinder;
        Context context = getContext();
        RegisterInfo serverInfo = localServers.get(serverName);
        if (serverInfo != null) {
            int type = serverInfo.getType();
            if (type == 3) {
                return serverInfo.getServer();
            }
            // Type 0 returns the stored binder as is, while type 1 re-queries its uri only when
            // the binder is missing or dead.
            if (type != 0 && type != 1) {
                Log.error(TAG, "no support local server = " + serverName);
                return null;
            }
            rBinder = serverInfo.getBinder();
            if (type == 1 &&
                (rBinder == null || !rBinder.isBinderAlive())) {
                // localhost connect by binder
                rBinder = Utils.queryBinder(context, serverInfo.getUri());
                Log.error(TAG, "get local server binder from content provider serverName = " +
                               serverName + " binder = " + rBinder);
                // Storing through updateServerBinder links a death recipient, so connection
                // listeners hear when the uri-backed server dies.
                updateServerBinder(serverName, serverInfo, rBinder);
            }
            return rBinder;
        }

        serverInfo = remoteServers.get(serverName);
        if (serverInfo != null) {
            final IBinder binder = serverInfo.getBinder();
            if (binder != null && binder.isBinderAlive()) {
                return binder;
            }
        }

        try {
            IMultiRouter multiRouter = getMultiRouter();
            if (multiRouter == null) {
                Log.error(TAG, "get multi router fail,  server name = " + serverName);
                return null;
            }
            IBinder remoteServer = multiRouter.getServer(serverName);
            if (remoteServer != null && remoteServer.isBinderAlive()) {
                // An entry created here has isLocalProcess false, which keeps it out of
                // re-registration and out of unregistering at the router.
                if (serverInfo == null) {
                    serverInfo = new RegisterInfo(false, null);
                    remoteServers.put(serverName, serverInfo);
                }
                updateServerBinder(serverName, serverInfo, remoteServer);
            } else {
                remoteServer = null;
            }
            Log.error(TAG, "get remote server name= " + serverName + ", binder = " + remoteServer);
            return remoteServer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Double-checked lazy creation; the manager is given the core handler and this router.
     */
    public SvrConnMgr getSvrConnMgr() {
        if (svrConnMgr == null) {
            synchronized (this) {
                if (svrConnMgr == null) {
                    svrConnMgr = new SvrConnMgr(getHandler(), this);
                }
            }
        }
        return svrConnMgr;
    }

    public String getUri() {
        return uri;
    }

    /**
     * MSG_RECONNECT falls through to MSG_CHECK_ROUTER, and both just call getMultiRouter, which on
     * this thread queries and applies a router at once. Returning true marks every message as
     * handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RETRY_REGISTER:
                final String serverName = (String) msg.obj;
                // The entry is looked up again at run time, so a server unregistered before the
                // retry fires is not re-sent.
                final RegisterInfo remoteServerInfo = remoteServers.get(serverName);
                if (remoteServerInfo != null) {
                    registerRemote(getMultiRouter(), serverName, remoteServerInfo);
                }
                break;
            case MSG_RECONNECT:
                // check multi router
            case MSG_CHECK_ROUTER:
                getMultiRouter();
                break;
            case MSG_SET_ROUTER:
                connectMultiRouter((IMultiRouter) msg.obj, msg.arg1 != 0);
                break;
            case MSG_REREGISTER_ALL:
                reregisterRemoteServers();
                break;
        }
        return true;
    }

    @Override
    public Bundle onCommu(int type, Bundle data) throws RemoteException {
        return null;
    }

    /**
     * Reached through the ILocalRouter stub. The router is applied after 100 ms with
     * registerRouter false, and a re-send of every remote server registered here is queued with
     * the same delay after it. Re-registration therefore runs once the new router is in place.
     */
    @Override
    public void onConnMultiRouter(IBinder binder) throws RemoteException {
        final IMultiRouter multiRouter = IMultiRouter.Stub.asInterface(binder);
        Log.error(TAG, "onConnMultiRouter  multiRouter = " + binder);
        scheduleConnect(multiRouter, false);
        main.removeMessages(MSG_REREGISTER_ALL);
        main.sendMessageDelayed(Message.obtain(main, MSG_REREGISTER_ALL), 100L);
    }

    /**
     * Only server deaths are handled, by posting the server's name to SvrConnMgr with a null
     * binder. The entry keeps its dead binder, which getServer skips because it is no longer
     * alive.
     */
    @Override
    public void onDied(int type, final Object userData) {
        Log.error(TAG, "onDied-> type = " + type + " userData = " +
                       (userData != null ? userData.toString() : null));
        if (type == BINDER_DIED_REMOTE_SERVER) {
            try {
                final String serverName = (String) userData;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getSvrConnMgr().onServerStatusChange(serverName, null);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Events arriving from the router are handed to the local EventBus on the core thread.
     */
    @Override
    public void onEvent(final Event event) throws RemoteException {
        main.post(new Runnable() {
            @Override
            public void run() {
                getEventBus().onEvent(event);
            }
        });
    }

    /**
     * Dropping the cached entry makes the next getServer for this name ask the router again.
     */
    @Override
    public void onUnregisterRemoteServer(String serverName) throws RemoteException {
        remoteServers.remove(serverName);
    }

    /**
     * Events need a non-empty name. The sender's package and pid are stamped before local delivery
     * is posted, and the same event then goes to the router. A null router makes that call throw,
     * and the catch swallows it.
     */
    @Override
    public void publish(final Event event) {
        final boolean legal = event != null && !TextUtils.isEmpty(event.getName());
        if (!legal) {
            Log.error(TAG, "event = " + (event != null ? event.toString() : "null"));
            return;
        }
        event.setPackageName(getContext().getPackageName());
        event.setPid(android.os.Process.myPid());
        main.post(new Runnable() {
            @Override
            public void run() {
                getEventBus().publish(event);
            }
        });
        try {
            IMultiRouter multiRouter = getMultiRouter();
            multiRouter.publish(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null name or connection is rejected with a log. Otherwise the listener is added on the
     * core thread, which keeps every SvrConnMgr call in this class on that one thread.
     */
    public void registerServerConnection(final String serverName,
                                         final ISvrConn serverConnection,
                                         final boolean isLocal) {
        boolean legal = serverName != null && serverConnection != null;
        if (!legal) {
            Log.error(TAG, "registerServerConnection, fail serverName = " + serverName +
                           ",serverConnection = " + serverConnection);
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                getSvrConnMgr().addListener(serverName, serverConnection, isLocal);
            }
        });
    }

    public void setKeepConnection(boolean keepConnection) {
        this.keepConnection = keepConnection;
    }

    /**
     * getMultiRouter runs first on the core thread, so subscribing also connects to the router if
     * needed; the listener itself is recorded only in the local EventBus.
     */
    @Override
    public void subscribe(final String name,
                          final OnEventListener eventListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                getMultiRouter();
                getEventBus().subscribe(name, eventListener);
            }
        });
    }

    /**
     * Applies the same null rules and the same core thread as registerServerConnection.
     */
    public void unregisterServerConnection(final String serverName,
                                           final ISvrConn serverConnection) {
        boolean legal = serverName != null && serverConnection != null;
        if (!legal) {
            Log.error(TAG, "unregisterServerConnection, fail serverName = " + serverName +
                           ",serverConnection = " + serverConnection);
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                getSvrConnMgr().removeListener(serverName, serverConnection);
            }
        });
    }

    /**
     * Removes the listener only from the local EventBus; the router is not contacted.
     */
    @Override
    public void unsubscribe(final String name,
                            final OnEventListener eventListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                getEventBus().unsubscribe(name, eventListener);
            }
        });
    }

}
