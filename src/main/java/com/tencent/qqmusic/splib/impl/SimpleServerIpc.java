/*
 * Server-side Binder stub that forwards contains, flush, read, readAll and transact to an
 * IpcTransfer.Server and keeps its own listener list. Writes reach it only through transact, and
 * onRemoteValueChanged is refused with IllegalStateException. Listeners are told of each
 * transaction the server reports as successful.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleServerIpc extends IpcTransactor.Stub {

    @NonNull
    private final IpcTransfer.Server server;
    private final List<IKeyValueFile.Listener> listeners;

    public SimpleServerIpc(@NonNull IpcTransfer.Server server) {
        this.server = server;
        listeners = new ArrayList<>();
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
    public void onRemoteValueChanged(@NonNull String spName, @NonNull List<OpUnit> opUnits) {
        // Every call throws, because writes are accepted only through transact.
        throw new IllegalStateException("Client must use transact to send a transaction!");
    }

    @Nullable
    @Override
    public Object read(@NonNull String spName, @NonNull String key, int valueType, @Nullable Object defaultValue) throws RemoteException {
        // The caller's default is dropped and null sent instead, so a null result marks a missing
        // key and the caller fills in its own default, as CacheIpcClientTransfer.read does.
        return server.read(spName, key, valueType, null);
    }

    @NonNull
    @Override
    public Map<String, ?> readAll(@NonNull String spName) throws RemoteException {
        return server.readAll(spName);
    }

    @Override
    public void registerListener(@NonNull IKeyValueFile.Listener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
    }

    @Override
    public boolean transact(@NonNull String spName, @NonNull Transaction transaction, boolean async) throws RemoteException {
        // Listeners are called under the list's monitor only when the server reports success, with
        // the caller's async flag.
        boolean success = server.transact(spName, transaction, async);
        if (success) {
            synchronized (listeners) {
                for (IKeyValueFile.Listener listener : listeners) {
                    listener.onTransactCommitted(spName, transaction, async);
                }
            }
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
