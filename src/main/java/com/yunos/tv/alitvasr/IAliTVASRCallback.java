/*
 * Defines the Binder callback through which the voice assistant service talks back to a registered
 * voice client, with a Stub that the client extends and a Proxy that the service side uses. It
 * keeps the same wire rules as IAliTVASR: the token goes first, Bundles cross as a flag int plus
 * the Bundle, and codes are numbered from FIRST_CALL_TRANSACTION in declaration order. Unlike that
 * interface, every Proxy method here goes through one helper, call, which writes an optional int
 * and a single Bundle. The caller then reads that method's result from the reply that call
 * returns.
 */
package com.yunos.tv.alitvasr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder callback of a voice client: the assistant hands it recognized commands, ASR status and
 * requests, and asks it for its app context and scene.
 */
public interface IAliTVASRCallback extends IInterface {

    Bundle asrToClient(int id, Bundle data) throws RemoteException;

    String getAppContextData(Bundle bundle) throws RemoteException;

    Map handleASRCommand(Bundle asrCommandBundle) throws RemoteException;

    void onASRStatusUpdate(Bundle status) throws RemoteException;

    Bundle getSceneInfo(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IAliTVASRCallback {
        /**
         * This token differs from IAliTVASR's, so a binder of one interface cannot be driven with
         * the other's calls without enforceInterface rejecting them.
         */
        private static final String DESCRIPTOR = "com.yunos.tv.alitvasr.IAliTVASRCallback";
        /**
         * asrToClient has code FIRST_CALL_TRANSACTION itself, and the rest follow by one each in
         * declaration order.
         */
        static final int TRANSACTION_asrToClient = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getAppContextData = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_handleASRCommand = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onASRStatusUpdate = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getSceneInfo = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same resolution as in IAliTVASR: null gives null, a local Stub is returned directly, and
         * anything else is wrapped in a new Proxy.
         */
        public static IAliTVASRCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAliTVASRCallback) {
                return (IAliTVASRCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static void writeBundle(Parcel p, Bundle b) {
            if (b != null) {
                p.writeInt(1);
                b.writeToParcel(p, 0);
            } else {
                p.writeInt(0);
            }
        }

        static Bundle readBundle(Parcel p) {
            return p.readInt() != 0 ? Bundle.CREATOR.createFromParcel(p) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_asrToClient: {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    // The id is read before the Bundle, matching call, which writes the id first
                    // when one is given.
                    Bundle result = asrToClient(id, readBundle(data));
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_getAppContextData: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getAppContextData(readBundle(data));
                    reply.writeNoException();
                    // The string result is written directly, with no presence flag.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_handleASRCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    Map result = handleASRCommand(readBundle(data));
                    reply.writeNoException();
                    // The result map is written with writeMap and read back by the Proxy with
                    // readHashMap, so its keys and values must be types a Parcel can write.
                    reply.writeMap(result);
                    return true;
                }
                case TRANSACTION_onASRStatusUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    // Nothing is returned, but writeNoException is still needed because the Proxy
                    // always calls readException.
                    onASRStatusUpdate(readBundle(data));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getSceneInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result = getSceneInfo(readBundle(data));
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAliTVASRCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the token, then the id only when it is non-null, then the Bundle with its
             * flag. It sends a blocking two-way transact and rethrows any remote exception. It
             * returns the same reply it was given, so the caller can read the result. The caller
             * owns the reply and recycles it, while the request Parcel is recycled here.
             */
            private Parcel call(int code, Integer id, Bundle arg, Parcel reply) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (id != null) {
                        data.writeInt(id);
                    }
                    writeBundle(data, arg);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public Bundle asrToClient(int id, Bundle data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // The int id is boxed into an Integer, so call writes it ahead of the Bundle.
                    // The other methods pass null and send only the Bundle.
                    return readBundle(call(TRANSACTION_asrToClient, id, data, reply));
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getAppContextData(Bundle bundle) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // The string is read straight after the no-exception header, with no presence
                    // flag, mirroring the Stub's writeString.
                    return call(TRANSACTION_getAppContextData, null, bundle, reply).readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public Map handleASRCommand(Bundle asrCommandBundle) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // readHashMap uses this class's loader to rebuild map values that need one,
                    // and the result comes back as a HashMap.
                    return call(TRANSACTION_handleASRCommand, null, asrCommandBundle, reply)
                            .readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void onASRStatusUpdate(Bundle status) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // The reply is still obtained and passed in, because call reads the exception
                    // header from it even though no result follows.
                    call(TRANSACTION_onASRStatusUpdate, null, status, reply);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public Bundle getSceneInfo(Bundle bundle) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Returns null when the client replied with a null Bundle, because the flag
                    // int then reads as 0.
                    return readBundle(call(TRANSACTION_getSceneInfo, null, bundle, reply));
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
