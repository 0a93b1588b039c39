/*
 * Hands out SharedPreferences objects by name and ties them to a remote IPC server when one
 * connects. A name requested with MODE_PRIVATE gets a proxy over a plain SpSystemImpl. Any other
 * mode gets a proxy over an SpCompositeImpl, whose system file also reports its commits to every
 * SpRemoteServer started here. The owner reports binding events through onServerConnected and
 * onServerDisconnected, which store the current transactor and component name and pass them to
 * every composite, including ones created later. flush pushes every system file, composite, remote
 * server and the transactor; release flushes, then drops all of this state.
 */
package com.tencent.qqmusic.splib;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpManager {

    private static final String TAG = Logger.buildTag("SpManager");

    @NonNull private final Context context;
    @NonNull private final Config config;

    /**
     * One proxy per name, kept until release; the mode of the first request decides its kind.
     */
    @NonNull private final Map<String, SpProxy> proxies;

    @NonNull private final List<SpSystemImpl> systemImpls;
    @NonNull private final List<SpCompositeImpl> compositeImpls;
    /**
     * Filled by startServer; the listener below forwards commits to each of them.
     */
    @NonNull private final List<SpRemoteServer> remoteServers;

    /**
     * Non-null only while a server is connected; it holds the factory-made client wrapping the
     * binder, not the raw stub.
     */
    @Nullable private IpcTransactor transactor;
    @Nullable private ComponentName componentName;

    public static Builder builder() {
        return new Builder();
    }

    SpManager(@NonNull Config config, @NonNull Context context) {
        this.config = config;
        this.context = context;

        remoteServers = new ArrayList<>();
        compositeImpls = new ArrayList<>();
        systemImpls = new ArrayList<>();
        proxies = new HashMap<>();
    }

    public synchronized void release() {
        // flush all
        flush();

        // Stops forwarding system-file commits to remote servers before the lists are cleared.
        for (SpSystemImpl spSystemImpl : systemImpls) {
            spSystemImpl.unregisterListener(listener);
        }
        componentName = null;
        transactor = null;

        // clear all
        for (SpRemoteServer spRemoteServer : remoteServers) {
            // Each server flushes and drops its cached files; the server objects are then
            // forgotten.
            spRemoteServer.clearAll();
        }
        remoteServers.clear();
        proxies.clear();
        compositeImpls.clear();
        systemImpls.clear();
    }

    public synchronized void flush() {
        for (SpSystemImpl spSystemImpl : systemImpls) {
            spSystemImpl.flush();
        }
        for (SpCompositeImpl spCompositeImpl : compositeImpls) {
            spCompositeImpl.flush();
        }
        for (SpRemoteServer spRemoteServer : remoteServers) {
            spRemoteServer.flush();
        }

        // The transactor doubles as an IpcTransfer.Server, so the connected server process is
        // asked to flush too; a RemoteException is only logged.
        IpcTransfer.Server ipcServer = this.transactor;
        if (ipcServer != null) {
            try {
                ipcServer.flush();
            } catch (RemoteException e) {
                Logger.errorWithThrowable(TAG, e, "[flush] failed to flush ipcForClient!");
            }
        }
    }

    @NonNull
    public synchronized SharedPreferences getSharedPreferences(@NonNull String name, int mode) {
        // A cached proxy is returned whatever mode is passed now: asking for "a" with MODE_PRIVATE
        // and later with another mode gives the system-only proxy both times.
        SpProxy proxy = proxies.get(name);
        if (proxy == null) {
            SpSystemImpl impl = new SpSystemImpl(config, name, 0);
            systemImpls.add(impl);
            if (mode == Context.MODE_PRIVATE) {
                Logger.debug(TAG, "[getSharedPreference] creating new [system sp]: %s @ %d", name, mode);
                proxy = new SpProxy(impl, config.spMonitor, mode);
            } else {
                // apply local listener when need
                impl.registerListener(listener);

                Logger.debug(TAG, "[getSharedPreference] creating new [composite sp]: %s @ %d", name, mode);
                SpCompositeImpl compositeImpl = new SpCompositeImpl(impl);
                compositeImpls.add(compositeImpl);

                // make local and remote linked
                if (transactor != null) {
                    // transactor and componentName are set together in onServerConnected, so
                    // finding one without the other aborts creation with IllegalStateException.
                    if (componentName == null) {
                        throw new IllegalStateException("component name is null!");
                    }
                    // A file created after the server connected is linked at once instead of
                    // waiting for the next connect event; the transactor serves as both the server
                    // and the transactor argument.
                    compositeImpl.onServerConnected(transactor, transactor, componentName);
                }

                proxy = new SpProxy(compositeImpl, config.spMonitor, mode);
            }
            proxies.put(name, proxy);
        }
        return proxy;
    }

    public synchronized void onServerConnected(@NonNull IBinder ipc, @NonNull ComponentName componentName) {
        Logger.debug(TAG, "[onServerConnected] enter. componentName: " + componentName);

        // ret means "accept the new binder". It stays true unless the same component is already
        // linked through a live transactor. A reconnect from the same component whose old
        // transactor reports isAlive false is accepted, and one from a different component
        // replaces the old link.
        boolean ret = true;
        if (this.componentName != null) {
            if (this.componentName.equals(componentName)) {
                // check exist ipc link, they're the same.
                if (transactor == null) {
                    Logger.warn(TAG, "[onServerConnected] weired condition. ipcServer is null while componentName is not null?!");
                    ret = true;
                } else {
                    if (!transactor.isAlive()) {
                        Logger.warn(TAG, "[onServerConnected] exist ipc seems to be dead. accept new one.");
                        ret = true;
                    } else {
                        ret = false;
                    }
                }
            }
        }
        if (!ret) {
            return;
        }

        // accept new ipc connection now!

        this.componentName = componentName;

        // connect to ipc server
        IpcTransactor transactor = IpcTransactor.Stub.asInterface(ipc);
        Logger.debug(TAG, "[onServerConnected] server: %s(%s). creating ipc for client...", transactor, componentName);
        // The stub is wrapped by the configured factory; the wrapped client, not the stub, is what
        // composites and flush use.
        this.transactor = config.ipcFactory.createCacheClient(transactor);
        Logger.debug(TAG, "[onServerConnected] ipc created. notify server");

        // tell sp impl to make all local sp alive.
        for (SpCompositeImpl compositeImpl : compositeImpls) {
            // Every existing composite switches to the new server, and each one announces itself
            // to it through onClientConnection.
            compositeImpl.onServerConnected(this.transactor, this.transactor, componentName);
        }

        // all done.
    }

    public synchronized void onServerDisconnected(@NonNull ComponentName componentName) {
        Logger.debug(TAG, "[onServerDisconnected] enter. componentName: " + componentName);

        // Events for a component other than the linked one, or any event when nothing is linked,
        // are ignored.
        if (!componentName.equals(this.componentName)) {
            Logger.debug(TAG, "[onServerDisconnected] conponentName not match. ignore.");
            return;
        }
        this.componentName = null;
        // Cleared before the composites detach, so files created from now on start on the system
        // path.
        this.transactor = null;

        for (SpCompositeImpl spCompositeImpl : compositeImpls) {
            spCompositeImpl.onServerDisconnected();
        }
    }

    @NonNull
    public SpRemoteServer startServer() {
        SpRemoteServer server = new SpRemoteServer(config);
        Logger.debug(TAG, "[startServer] new server started: " + server);
        synchronized (remoteServers) {
            remoteServers.add(server);
        }
        return server;
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before any
     * getSharedPreferences call registers it. It broadcasts each commit, with its file name, to
     * every remote server.
     */
    @NonNull private final IKeyValueFile.Listener listener = new IKeyValueFile.Listener() {
        @Override
        public void onTransactCommitted(@NonNull String sp, @NonNull Transaction transaction, boolean isAsync) {
            synchronized (remoteServers) {
                for (SpRemoteServer remoteServer : remoteServers) {
                    remoteServer.onTransactCommitted(sp, transaction, isAsync);
                }
            }
        }
    };

    /** Settings for a new SpManager; the loader is required. */
    public static class Builder {
        private SystemSpLoader spLoader;
        private ISpMonitor spMonitor;
        private IpcTransactorFactory ipcFactory;
        /**
         * Defaults apply when the matching setter is not called.
         */
        private int timestampCacheSize = 1000;
        private int logLevel = 3;
        private Logger.LogDelegate logDelegate;

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder logDelegate(Logger.LogDelegate logDelegate) {
            this.logDelegate = logDelegate;
            return this;
        }

        public Builder spLoader(@NonNull SystemSpLoader spLoader) {
            this.spLoader = spLoader;
            return this;
        }

        public Builder spMonitor(@Nullable ISpMonitor spMonitor) {
            this.spMonitor = spMonitor;
            return this;
        }

        public Builder ipcFactory(@Nullable IpcTransactorFactory ipcFactory) {
            this.ipcFactory = ipcFactory;
            return this;
        }

        public Builder timestampCacheSize(int size) {
            this.timestampCacheSize = size;
            return this;
        }

        @NonNull
        public SpManager build(@NonNull Context context) {
            // The loader is the only required setting; the others may stay null or at their
            // defaults.
            if (spLoader == null) {
                throw new IllegalStateException("spLoader is required");
            }
            Config config = new Config(spLoader, spMonitor, ipcFactory, timestampCacheSize, logLevel, logDelegate);
            // Logger.configure is static, so building a second manager reconfigures logging for
            // the first one as well.
            Logger.configure(config);
            return new SpManager(config, context);
        }
    }
}
