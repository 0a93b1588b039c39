package com.yunos.tv.alitvasr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback: progress of a TTS playback a client asked for.
 */
public interface IAliTVASRTTSCallback extends IInterface {

    void onTtsStart(String tts) throws RemoteException;

    void onTtsStop() throws RemoteException;

    void onException(String code) throws RemoteException;

    abstract class Stub extends Binder implements IAliTVASRTTSCallback {
        private static final String DESCRIPTOR = "com.yunos.tv.alitvasr.IAliTVASRTTSCallback";
        static final int TRANSACTION_onTtsStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onTtsStop = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onException = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAliTVASRTTSCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAliTVASRTTSCallback) {
                return (IAliTVASRTTSCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onTtsStart:
                    data.enforceInterface(DESCRIPTOR);
                    onTtsStart(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onTtsStop:
                    data.enforceInterface(DESCRIPTOR);
                    onTtsStop();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onException:
                    data.enforceInterface(DESCRIPTOR);
                    onException(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAliTVASRTTSCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, String arg, boolean hasArg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (hasArg) {
                        data.writeString(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTtsStart(String tts) throws RemoteException {
                call(TRANSACTION_onTtsStart, tts, true);
            }

            @Override
            public void onTtsStop() throws RemoteException {
                call(TRANSACTION_onTtsStop, null, false);
            }

            @Override
            public void onException(String code) throws RemoteException {
                call(TRANSACTION_onException, code, true);
            }
        }
    }
}
