package com.tencent.qqmusic.splib;

import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/** The two sides of the preferences protocol between processes. */
public interface IpcTransfer {

    /** Holds the files; clients read and write through it. */
    interface Server {
        @Nullable
        Object read(@NonNull String sp, @NonNull String key, int valueType, @Nullable Object defaultValue) throws RemoteException;

        Map<String, ?> readAll(@NonNull String sp) throws RemoteException;

        boolean transact(@NonNull String sp, @NonNull Transaction transaction, boolean isAsync) throws RemoteException;

        boolean contains(@NonNull String sp, @NonNull String key) throws RemoteException;

        void flush() throws RemoteException;

        /** mode 1: the client behind the binder connects; 2: it leaves. */
        void onClientConnection(@NonNull IBinder transactor, int mode) throws RemoteException;

        boolean isAlive();
    }

    /** Told by the server of edits made elsewhere. */
    interface Client {
        void onRemoteValueChanged(@NonNull String sp, @NonNull List<OpUnit> opUnits) throws RemoteException;
    }
}
