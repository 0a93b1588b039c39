package com.yunos.tv.alitvasr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback: the assistant's answer to an event a client sent (session id, code, text).
 */
public interface IAliTVASRResponseCallback extends IInterface {

    void onResponseCallback(int sessionId, int code, String text) throws RemoteException;

    abstract class Stub extends Binder implements IAliTVASRResponseCallback {
        private static final String DESCRIPTOR = "com.yunos.tv.alitvasr.IAliTVASRResponseCallback";
        static final int TRANSACTION_onResponseCallback = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAliTVASRResponseCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAliTVASRResponseCallback) {
                return (IAliTVASRResponseCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onResponseCallback) {
                data.enforceInterface(DESCRIPTOR);
                onResponseCallback(data.readInt(), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAliTVASRResponseCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResponseCallback(int sessionId, int code, String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeInt(code);
                    data.writeString(text);
                    remote.transact(TRANSACTION_onResponseCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
