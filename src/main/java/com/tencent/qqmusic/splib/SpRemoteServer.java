/*
 * Serves key-value files to a client process over IPC. Each file name maps to an SpSystemImpl
 * created on first use and kept in fileMap, and reads, contains and getAll go straight to that
 * file. transact marks stale ops abandoned by comparing their timestamps with the file's last
 * committed clear and with the last committed timestamp per key, then commits and records the new
 * stamps on success. Commits reported through onTransactCommitted are pushed to the client
 * attached by onClientConnection, if any.
 */
package com.tencent.qqmusic.splib;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.tencent.qqmusic.splib.logging.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpRemoteServer implements IKeyValueFile.Listener, IpcTransfer.Server {

    private static final String TAG = Logger.buildTag("SpRemoteServer");

    @NonNull
    private final Config config;

    @NonNull
    private final IpcTransfer.Server ipcServer;

    @NonNull
    private final IBinder binder;

    @NonNull
    private final Map<String, IKeyValueFile> fileMap;

    @Nullable
    private IpcTransfer.Client client;

    /**
     * Newest committed timestamp per file-and-key hash; being an LRU of config.timestampCacheSize
     * entries, an evicted key has only the clear stamp left to filter it.
     */
    @NonNull
    private final LruCache<Integer, Long> timestampCache;

    /**
     * Newest committed clear timestamp per file name; a file with no entry counts as cleared at 0.
     */
    @NonNull
    private final Map<String, Long> clearTimestamps;

    public SpRemoteServer(@NonNull Config config) {
        this.config = config;
        fileMap = new HashMap<>();
        timestampCache = new LruCache<>(config.timestampCacheSize);

        // The factory wraps this object; the cast requires the returned server to be an IInterface
        // so getBinder can expose its binder.
        ipcServer = config.ipcFactory.createSimpleServer(this);

        binder = ((IInterface) ipcServer).asBinder();
        clearTimestamps = new ConcurrentHashMap<>();

    }

    private static int computeKey(@NonNull String sp, @NonNull String key) {
        return sp.hashCode() * 31 + key.hashCode();
    }

    @NonNull
    private IKeyValueFile getOrCreateFile(@NonNull String sp) {
        // Synchronized so two first reads of one name do not create two SpSystemImpl objects.
        synchronized (fileMap) {
            IKeyValueFile file = fileMap.get(sp);
            if (file == null) {
                file = new SpSystemImpl(config, sp, 0);
                fileMap.put(sp, file);
            }
            return file;
        }
    }

    // ----------------------------------------
    //  implements Listener ...
    // ----------------------------------------

    @Override
    public void onTransactCommitted(@NonNull String sp, @NonNull Transaction transaction, boolean isAsync) {
        // Copied once because onClientConnection can null the field; a failed push is only logged
        // and does not undo the commit.
        IpcTransfer.Client channel = this.client;
        if (channel != null) {
            try {
                if (Logger.isLoggable(2)) {
                    Logger.verbose(TAG, "[onTransactCommitted] notify client onRemoteValueChanged. spName: " + sp);
                }
                channel.onRemoteValueChanged(sp, transaction.opUnits);
            } catch (RemoteException e) {
                Logger.error(TAG, "[onTransactCommitted] failed to notify client onRemoteValueChanged!", e);
            }
        }
    }

    // ----------------------------------------
    //  implements Server ...
    // ----------------------------------------

    @NonNull
    public IBinder getBinder() {
        return binder;
    }

    public void clearAll() {
        synchronized (fileMap) {
            // Flushes before dropping the files so buffered writes persist. The per-key cache is
            // emptied, but the clear stamps are kept.
            flush();
            // Files are recreated by getOrCreateFile on next access; the client link is left as it
            // is.
            fileMap.clear();
            timestampCache.evictAll();
        }
    }

    @Override
    public boolean contains(@NonNull String sp, @NonNull String key) throws RemoteException {
        return getOrCreateFile(sp).contains(key);
    }

    @Override
    public void flush() {
        synchronized (fileMap) {
            Collection<IKeyValueFile> files = fileMap.values();
            for (IKeyValueFile file : files) {
                file.flush();
            }
        }
    }

    @Override
    public boolean isAlive() {
        return ipcServer.isAlive();
    }

    @Override
    public void onClientConnection(@NonNull IBinder transactor, int mode) throws RemoteException {
        // Mode 1 attaches the client and replaces any earlier one, mode 2 detaches it, and other
        // modes are ignored.
        switch (mode) {
            case 1: {
                // link
                client = IpcTransactor.Stub.asInterface(transactor);
                Logger.debug(TAG, "[onClientConnection] client connected: " + client);
                break;
            }
            case 2: {
                // unlink
                client = null;
                break;
            }
            default: {
                break;
            }
        }
    }

    @Nullable
    @Override
    public Object read(@NonNull String sp, @NonNull String key, int valueType, @Nullable Object defaultValue) throws RemoteException {
        return getOrCreateFile(sp).get(key, valueType, defaultValue);
    }

    @NonNull
    @Override
    public Map<String, ?> readAll(@NonNull String sp) throws RemoteException {
        return getOrCreateFile(sp).getAll();
    }

    @Override
    public boolean transact(@NonNull String sp, @NonNull Transaction transaction, boolean isAsync) throws RemoteException {
        // filter out the ops before commit
        Long clearTimestamp = clearTimestamps.get(sp);
        // With no recorded clear, only ops stamped 0 or below fail the clear check.
        long spClearTimestamp = clearTimestamp != null ? clearTimestamp : 0;
        for (final OpUnit op : transaction.opUnits) {

            // check with value clear-up timestamp
            if (op.timeStamp <= spClearTimestamp) {
                // With a clear stamp of 100, an op stamped 90 or 100 is abandoned and one stamped
                // 101 goes on to the per-key check.
                op.abandon();
                continue;
            }

            // Clear ops skip the per-key check. The file's clear stamp advances only after a
            // successful commit.
            if (op.operation == 3) {
                // a clear-up op is recorded after the commit.
                continue;
            }

            // check if there's a newer op already
            Long topTimeStamp = timestampCache.get(computeKey(sp, op.key));
            // Equal timestamps also count as stale: with 130 cached for the key, an op stamped 130
            // or 120 is abandoned and one stamped 131 passes.
            if (topTimeStamp != null && op.timeStamp <= topTimeStamp) {
                op.abandon();
            }
        }

        // Abandoned ops stay in the transaction handed to the file.
        boolean committed = getOrCreateFile(sp).commit(transaction, isAsync);
        if (committed) {
            // record the committed timestamps

            for (final OpUnit op : transaction.opUnits) {
                if (op.operation == 3) {
                    // record the newest clear tick
                    if (op.timeStamp > spClearTimestamp) {
                        // The local is raised too, so when one transaction holds several clears,
                        // only a newer one overwrites the stored stamp.
                        spClearTimestamp = op.timeStamp;
                        clearTimestamps.put(sp, op.timeStamp);
                    }
                } else {
                    // only set the timestamp as top tick.
                    Long topTimeStamp = timestampCache.get(computeKey(sp, op.key));
                    // Stamps only move forward, so an older op committed later cannot lower the
                    // key's entry.
                    if (topTimeStamp == null || op.timeStamp > topTimeStamp) {
                        timestampCache.put(computeKey(sp, op.key), op.timeStamp);
                    }
                }
            }
        }
        return committed;

    }
}
