/*
 * Presents one named key-value file that goes through an IPC server while one is attached, and
 * through a local SpSystemImpl otherwise. Reads, commits, contains checks and getAll try the
 * server first. They fall back to the system file when no server is set or the call throws
 * RemoteException, and a DeadObjectException also detaches the server and reloads the system file.
 * The owner calls onServerConnected and onServerDisconnected, which swap server, transactor and
 * component name under the write lock. Change events from the system file and the transactor
 * arrive in onTransactCommitted and reach registered listeners only when they name this file.
 */
package com.tencent.qqmusic.splib;

import android.content.ComponentName;
import android.os.DeadObjectException;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 复合型的 kv file 实现。内部自动维护 remote service 状态，对外提供统一的接口
 */
class SpCompositeImpl implements IKeyValueFile, IKeyValueFile.Listener {

    private static final String TAG = Logger.buildTag("SpCompositeImpl");

    /**
     * The write lock is taken wherever server, transactor or componentName change. Only getAll
     * takes the read lock; get, commit and contains just copy the server field into a local.
     */
    @NonNull private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    @NonNull private final SpSystemImpl systemImpl;

    // non-null if connected. otherwise - null
    @Nullable private IpcTransfer.Server server;

    /**
     * Held so this file can unregister from the transactor's events when the server goes away; it
     * is not nulled then, only overwritten by the next onServerConnected.
     */
    @Nullable private IpcTransactor transactor;

    @Nullable private ComponentName componentName;

    @NonNull private final String name;
    /**
     * Guarded by synchronizing on the list itself; registerListener keeps it free of duplicates.
     */
    @NonNull private final List<IKeyValueFile.Listener> listeners;

    SpCompositeImpl(@NonNull SpSystemImpl spImpl) {
        this.listeners = new ArrayList<>();
        this.name = spImpl.getName();
        this.systemImpl = spImpl;
        // Commits made through the system file come back through onTransactCommitted, where they
        // are filtered by name and passed to listeners.
        systemImpl.registerListener(this);
    }

    /**
     * 标注 system cache 为 dirty，后续操作可以强制走系统读 sp
     */
    private void invalidateSystemCache() {
        // Called once the server is gone, so later fallback reads and commits start from a
        // reloaded system file.
        Logger.debug(TAG, "[invalidateSystemCache] enter.");

        // force reload sp of system impl.
        systemImpl.reload();

        Logger.debug(TAG, "[invalidateSystemCache] done.");

        // now `get`/`commit` function will go by the system impl instead of ipc.
    }

    /**
     * 修改底层数据后，通知已注册的监听者执行回调
     *
     * @param transaction trans commit
     * @param isAsync whether the transaction was applied asynchronously
     */
    private void notifyListeners(@NonNull Transaction transaction, boolean isAsync) {
        // fire sp-file change listener(s)
        synchronized (listeners) {
            for (Listener listener : listeners) {
                listener.onTransactCommitted(name, transaction, isAsync);
            }
        }
    }

    /**
     * Only DeadObjectException changes state; any other RemoteException leaves the server
     * attached, and the calling method still falls back to the system file for that one call.
     */
    private void handleRemoteException(@NonNull RemoteException e) {
        if (e instanceof DeadObjectException) {
            lock.writeLock().lock();
            Logger.warn(TAG, "[onRemoteExceptionWriteLocked] dead object! clear exist server and componentName!");

            if (transactor != null) {
                transactor.unregisterListener(this);
            }
            // With server cleared, every later get, commit and contains goes straight to the
            // system file until onServerConnected attaches a new one.
            server = null;
            componentName = null;

            lock.writeLock().unlock();

            invalidateSystemCache();

        }
    }

    // ----------------------------------------
    //  implements IKeyValueFile.Listener ...
    // ----------------------------------------

    @Override
    public void onTransactCommitted(@NonNull String sp, @NonNull Transaction transaction, boolean isAsync) {
        // Events here can carry any file name, so those not equal to this file's name are dropped.
        if (sp.equals(name)) {
            // route changing events for current file.
            notifyListeners(transaction, isAsync);
        }
    }

    // ----------------------------------------
    //  implements IKeyValueFile ...
    // ----------------------------------------

    @Nullable
    @Override
    public Object get(@NonNull String key, int valueType, @Nullable Object defaultValue) {
        // Copied once so a concurrent disconnect that nulls the field cannot cause a
        // NullPointerException between the check and the call.
        IpcTransfer.Server server = this.server;
        if (server != null) {
            try {
                Object ret = server.read(name, key, valueType, defaultValue);
                // A null answer from the server becomes the caller's default; for example, null
                // with default 5 returns 5.
                ret = ret == null ? defaultValue : ret;
                if (Logger.isLoggable(2)) {
                    Logger.verbose(TAG,
                            "[get][proxy] sp: %s, key: %s, valueType: %d, value: %s, default: %s",
                            name, key, valueType, ret, defaultValue);
                }
                return ret;
            } catch (RemoteException e) {
                Logger.warn(TAG, "failed to read!", e);
                // Execution then falls through to the system file below, so the caller still gets
                // a value.
                handleRemoteException(e);
            }
        }

        // read failed in ipc, or no ipc channel. read from the system impl instead.
        Object ret = systemImpl.get(key, valueType, defaultValue);
        if (Logger.isLoggable(2)) {
            Logger.verbose(TAG,
                    "[get][system] sp: %s, key: %s, valueType: %d, value: %s, default: %s",
                    name, key, valueType, ret, defaultValue);
        }
        return ret;
    }

    @Override
    public boolean commit(@NonNull Transaction transaction, boolean isAsync) {
        IpcTransfer.Server server = this.server;
        if (server != null) {
            try {
                boolean ret = server.transact(name, transaction, isAsync);
                if (Logger.isLoggable(2)) {
                    Logger.verbose(TAG, "[transact][proxy] sp: %s, trans: %s. ret: %b",
                            name, transaction, ret);
                }
                // Listeners hear only of commits the server accepted; a false result notifies
                // nobody.
                if (ret) {
                    notifyListeners(transaction, isAsync);
                }
                // A false from the server is final and is not retried on the system file; only a
                // RemoteException leads to the fallback below.
                return ret; // return directly in anyway
            } catch (RemoteException e) {
                Logger.warn(TAG, "failed to transact!", e);
                handleRemoteException(e);
                // some exception in ipc, try the system impl instead.
            }
        }

        // use system api to commit. no hook.
        boolean ret = systemImpl.commit(transaction, isAsync);
        if (Logger.isLoggable(2)) {
            Logger.verbose(TAG, "[transact][system] sp: %s, trans: %s, ret: %b",
                    name, transaction, ret);
        }
        return ret;
    }

    @Override
    public boolean contains(@NonNull String key) {
        IpcTransfer.Server server = this.server;
        if (server != null) {
            try {
                boolean ret = server.contains(name, key);
                if (Logger.isLoggable(2)) {
                    Logger.verbose(TAG, "[contains][proxy] sp: %s, key: %s, contains: %b",
                            name, key, ret);
                }
                return ret;
            } catch (RemoteException e) {
                Logger.warn(TAG, "failed to contains!", e);
                handleRemoteException(e);
            }
        }

        // Reached when no server is attached or the IPC call threw.
        return systemImpl.contains(key);
    }

    /**
     * The wrapped system file is flushed by SpManager through its own list of system files, not
     * through this object.
     */
    @Override
    public void flush() {
        // do nothing to composite file.
    }

    void onServerConnected(@NonNull IpcTransfer.Server ipcForClient, @NonNull IpcTransactor transactor, @NonNull ComponentName componentName) {
        lock.writeLock().lock();

        try {
            // The server is told about this client first; if that throws, none of the fields below
            // are touched, so any earlier server stays in place.
            ipcForClient.onClientConnection(transactor.asBinder(), 1);

            server = ipcForClient;
            this.componentName = componentName;
            this.transactor = transactor;
            // From here on, remote changes arrive through onTransactCommitted.
            transactor.registerListener(this);

            Logger.debug(TAG, "[onServerConnected] all done. new server accepted!");
        } catch (RemoteException e) {
            Logger.error(TAG, "[onServerConnected] failed to notify server about client connection!", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @NonNull
    @Override
    public Map<String, ?> getAll() {
        // acquire the read lock.
        lock.readLock().lock();
        // The read lock stops onServerConnected, onServerDisconnected and handleRemoteException,
        // which all take the write lock, from swapping the server during the call.
        IpcTransfer.Server server = this.server; // aquire a local variable for null-safety check.
        if (server != null) {
            try {
                Map<String, ?> all = server.readAll(name);
                lock.readLock().unlock();

                Logger.verbose(TAG, "[getAll][proxy]");
                return all;
            } catch (RemoteException e) {
                // Released before handleRemoteException because that takes the write lock, and
                // ReentrantReadWriteLock cannot upgrade a held read lock; keeping it would block
                // this thread.
                lock.readLock().unlock();
                Logger.warn(TAG, "failed to getAll!", e);
                handleRemoteException(e);
            }
        } else {
            lock.readLock().unlock();
        }
        // Reached without the lock held, both when no server was set and after a failed IPC call.
        return systemImpl.getAll();
    }

    void onServerDisconnected() {
        lock.writeLock().lock();
        Logger.warn(TAG, "[onServerDisconnected] server disconnected!");

        // Same order as handleRemoteException: detach under the write lock, then reload the system
        // file outside it.
        server = null;
        componentName = null;

        if (transactor != null) {
            transactor.unregisterListener(this);
        }
        lock.writeLock().unlock();

        invalidateSystemCache();
    }

    @Override
    public void registerListener(@NonNull Listener listener) {
        synchronized (listeners) {
            // A listener already present is ignored, so each listener gets one callback per event
            // however often it registers.
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(@NonNull Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
