/*
 * Client-side Binder stub without a cache: read, contains, readAll, flush and transact go straight
 * to the IpcTransfer.Server, and the only local state is the listener list. Listeners hear of
 * local transactions only after the server accepts them. They hear of remote changes through
 * onRemoteValueChanged, which always reports them with async true.
 */
package com.tencent.qqmusic.splib.impl;

import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.IKeyValueFile;
import com.tencent.qqmusic.splib.IpcTransactor;
import com.tencent.qqmusic.splib.IpcTransfer;
import com.tencent.qqmusic.splib.OpUnit;
import com.tencent.qqmusic.splib.Transaction;
import com.tencent.qqmusic.splib.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleClientIpc extends IpcTransactor.Stub {

    private final static String TAG = "SimpleIpcServerTransfer";

    private final IpcTransfer.Server server;

    @NonNull
    private final List<IKeyValueFile.Listener> listeners;

    public SimpleClientIpc(IpcTransfer.Server server) {
        this.server = server;
        this.listeners = new ArrayList<>();
    }

    /**
     * Callbacks run while the list's monitor is held, so they never overlap register and
     * unregister calls made from other threads.
     */
    private void notifyListeners(@NonNull String spName, @NonNull Transaction transaction, boolean async) {
        synchronized (listeners) {
            for (IKeyValueFile.Listener listener : listeners) {
                listener.onTransactCommitted(spName, transaction, async);
            }
        }
    }

    @Override
    public boolean contains(@NonNull String spName, @NonNull String key) throws RemoteException {
        return server.contains(spName, key);
    }

    @Override
    public void flush() throws RemoteException {
        server.flush();
    }

    @Override
    public void onClientConnection(@NonNull IBinder server, int callingProcess) throws RemoteException {
        this.server.onClientConnection(server, callingProcess);
    }

    @Override
    public void onRemoteValueChanged(@NonNull String spName, @NonNull List<OpUnit> opUnits) throws RemoteException {
        if (Logger.isLoggable(2)) {
            Logger.verbose(TAG, "[onRemoteValueChanged] enter. spName: %s, keys: %s", spName, opUnits);
        }
        // The op units are wrapped in a new Transaction; no other state here changes.
        notifyListeners(spName, new Transaction(opUnits), true);
    }

    @Nullable
    @Override
    public Object read(@NonNull String spName, @NonNull String key, int valueType, @Nullable Object defaultValue) throws RemoteException {
        // Unlike SimpleServerIpc and the caching client, this forwards the caller's own default to
        // the server.
        return server.read(spName, key, valueType, defaultValue);
    }

    @NonNull
    @Override
    public Map<String, ?> readAll(@NonNull String spName) throws RemoteException {
        return server.readAll(spName);
    }

    @Override
    public void registerListener(@NonNull IKeyValueFile.Listener listener) {
        // Duplicates are ignored, so each listener is called once per event.
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
    }

    @Override
    public boolean transact(@NonNull String spName, @NonNull Transaction transaction, boolean async) throws RemoteException {
        // A failed transaction is not reported; on success listeners get the caller's async flag.
        boolean success = server.transact(spName, transaction, async);
        if (success) {
            notifyListeners(spName, transaction, async);
        }

        return success;
    }

    @Override
    public void unregisterListener(@NonNull IKeyValueFile.Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
