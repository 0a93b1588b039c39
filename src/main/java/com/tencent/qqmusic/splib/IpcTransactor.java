/*
 * Defines the binder protocol through which a preferences server and its clients in different
 * processes call each other, joining IpcTransfer's server and client calls with local listener
 * registration. Stub is the receiving side: for each transaction code it reads the arguments from
 * the Parcel in a fixed order, calls the matching method and writes the reply. Proxy is the
 * sending side, writing the same arguments in the same order and reading the reply, so writes in
 * Proxy and reads in onTransact must stay matched. asInterface returns the local object within its
 * own process and a Proxy otherwise.
 */
package com.tencent.qqmusic.splib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The binder interface of the preferences protocol (written out as AIDL would generate it). Both
 * sides implement it; listeners are local to a process and are not carried over.
 */
public interface IpcTransactor extends IInterface, IpcTransfer.Server, IpcTransfer.Client {

    /**
     * Listeners stay in the calling process; Proxy rejects both calls with
     * UnsupportedOperationException.
     */
    void registerListener(@NonNull IKeyValueFile.Listener listener);

    void unregisterListener(@NonNull IKeyValueFile.Listener listener);

    abstract class Stub extends Binder implements IpcTransactor {
        /**
         * Written into every request and checked by enforceInterface, so both processes must use
         * the same string; asInterface also finds the local object by it.
         */
        private static final String DESCRIPTOR = "com.tencent.qqmusic.splib.IpcTransactor";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION; onTransact's range check takes
         * onRemoteValueChanged as the highest, so a new code belongs after it and the check must
         * include it.
         */
        static final int TRANSACTION_read = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_readAll = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_transact = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_contains = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_flush = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onClientConnection = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onRemoteValueChanged = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface returns it in its
            // own process.
            attachInterface(this, DESCRIPTOR);
        }

        @Nullable
        public static IpcTransactor asInterface(@Nullable IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the binder yields the Stub itself and calls skip parceling;
            // otherwise a Proxy marshals each call.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IpcTransactor) {
                return (IpcTransactor) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean isAlive() {
            // For a local Binder this returns true.
            return isBinderAlive();
        }

        @Override
        protected boolean onTransact(int code, @NonNull Parcel data, @Nullable Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the system's descriptor query; it is answered before
            // enforceInterface because that request carries no interface token.
            if (code == INTERFACE_TRANSACTION) {
                if (reply != null) {
                    reply.writeString(DESCRIPTOR);
                }
                return true;
            }
            // Codes outside the protocol go to Binder's own handling, so the default branch below
            // is reached only for TRANSACTION_onRemoteValueChanged.
            if (code < TRANSACTION_read || code > TRANSACTION_onRemoteValueChanged) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the token written by Proxy.start does not match,
            // before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_read: {
                    // Arguments are read in the order Proxy.read writes them: sp, key, value type,
                    // default.
                    String sp = data.readString();
                    String key = data.readString();
                    int type = data.readInt();
                    Object def = ParcelValues.read(data);
                    Object ret = read(sp, key, type, def);
                    // The exception header goes first because Proxy.call reads it with
                    // readException before any result.
                    reply.writeNoException();
                    ParcelValues.write(reply, ret);
                    return true;
                }
                case TRANSACTION_readAll: {
                    Map<String, ?> ret = readAll(data.readString());
                    reply.writeNoException();
                    ParcelValues.writeMap(reply, ret);
                    return true;
                }
                case TRANSACTION_transact: {
                    String sp = data.readString();
                    // Rebuilt through the Parcelable CREATOR, mirroring writeToParcel in
                    // Proxy.transact.
                    Transaction t = Transaction.CREATOR.createFromParcel(data);
                    // Booleans travel as ints, 1 for true and 0 for false, read back with readInt
                    // on both sides.
                    boolean async = data.readInt() != 0;
                    boolean ret = transact(sp, t, async);
                    reply.writeNoException();
                    reply.writeInt(ret ? 1 : 0);
                    return true;
                }
                case TRANSACTION_contains: {
                    String sp = data.readString();
                    String key = data.readString();
                    boolean ret = contains(sp, key);
                    reply.writeNoException();
                    reply.writeInt(ret ? 1 : 0);
                    return true;
                }
                case TRANSACTION_flush: {
                    flush();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onClientConnection: {
                    // The other side's binder object arrives as a live reference, not a copy.
                    IBinder b = data.readStrongBinder();
                    int mode = data.readInt();
                    onClientConnection(b, mode);
                    reply.writeNoException();
                    return true;
                }
                // Reached only for TRANSACTION_onRemoteValueChanged given the range check above;
                // the op units are rebuilt as a typed list with OpUnit.CREATOR.
                default: {
                    String sp = data.readString();
                    List<OpUnit> ops = new ArrayList<>();
                    data.readTypedList(ops, OpUnit.CREATOR);
                    onRemoteValueChanged(sp, ops);
                    reply.writeNoException();
                    return true;
                }
            }
        }

        /** Calls a Stub of another process through its binder. */
        private static class Proxy implements IpcTransactor {
            /**
             * The other process's binder; every call goes through its transact.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isAlive() {
                return remote.isBinderAlive();
            }

            /**
             * Sends the request synchronously (flags 0) and hands back the reply, which the caller
             * must recycle; the request Parcel is always recycled, and on failure the reply is
             * recycled too before the exception is rethrown.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the Stub wrote into the reply; after writeNoException
                    // it just skips the header.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Every request starts with the interface token that Stub.onTransact checks with
             * enforceInterface.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Nullable
            @Override
            public Object read(@NonNull String sp, @NonNull String key, int valueType, @Nullable Object defaultValue) throws RemoteException {
                Parcel data = start();
                data.writeString(sp);
                data.writeString(key);
                data.writeInt(valueType);
                // Written after sp, key and type, the order Stub reads them.
                ParcelValues.write(data, defaultValue);
                Parcel reply = call(TRANSACTION_read, data);
                // The reply is recycled in finally even if reading the value throws, since call
                // passed its ownership here.
                try {
                    return ParcelValues.read(reply);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public Map<String, ?> readAll(@NonNull String sp) throws RemoteException {
                Parcel data = start();
                data.writeString(sp);
                Parcel reply = call(TRANSACTION_readAll, data);
                try {
                    return ParcelValues.readMap(reply);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean transact(@NonNull String sp, @NonNull Transaction transaction, boolean isAsync) throws RemoteException {
                Parcel data = start();
                data.writeString(sp);
                transaction.writeToParcel(data, 0);
                data.writeInt(isAsync ? 1 : 0);
                Parcel reply = call(TRANSACTION_transact, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean contains(@NonNull String sp, @NonNull String key) throws RemoteException {
                Parcel data = start();
                data.writeString(sp);
                data.writeString(key);
                Parcel reply = call(TRANSACTION_contains, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void flush() throws RemoteException {
                // Sends only the token and reads no result, but still waits for the reply so a
                // remote exception is raised here.
                call(TRANSACTION_flush, start()).recycle();
            }

            @Override
            public void onClientConnection(@NonNull IBinder transactor, int mode) throws RemoteException {
                Parcel data = start();
                // Passes this side's binder so the receiver gets a live reference to it, not a
                // copy.
                data.writeStrongBinder(transactor);
                data.writeInt(mode);
                call(TRANSACTION_onClientConnection, data).recycle();
            }

            @Override
            public void onRemoteValueChanged(@NonNull String sp, @NonNull List<OpUnit> opUnits) throws RemoteException {
                Parcel data = start();
                data.writeString(sp);
                // Written as a typed list so Stub can rebuild it with OpUnit.CREATOR.
                data.writeTypedList(opUnits);
                call(TRANSACTION_onRemoteValueChanged, data).recycle();
            }

            @Override
            public void registerListener(@NonNull IKeyValueFile.Listener listener) {
                throw new UnsupportedOperationException("listeners stay in their own process");
            }

            @Override
            public void unregisterListener(@NonNull IKeyValueFile.Listener listener) {
                throw new UnsupportedOperationException("listeners stay in their own process");
            }
        }
    }
}
