/*
 * Binder interface for a per-process router: one blocking Bundle exchange plus three oneway
 * notifications. The notifications deliver a binder, deliver an Event, or report a server name as
 * unregistered. Stub and Proxy use the same layout as ICommu: the token first, then the arguments
 * in order. The three notifications are sent with FLAG_ONEWAY and a null reply, so the caller
 * returns once the data is handed off and never sees an exception thrown by the receiver. Only
 * onCommu waits for a reply and reads it.
 */
package com.alibaba.ailabs.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.alibaba.ailabs.ipc.event.Event;

public interface ILocalRouter extends IInterface {

    Bundle onCommu(int clientVersion, Bundle extras) throws RemoteException;

    void onConnMultiRouter(IBinder binder) throws RemoteException;

    void onEvent(Event event) throws RemoteException;

    void onUnregisterRemoteServer(String server) throws RemoteException;

    abstract class Stub extends Binder implements ILocalRouter {
        private static final String DESCRIPTOR = "com.alibaba.ailabs.ipc.ILocalRouter";
        /**
         * These codes are numbered independently of ICommu's: onCommu is 4 here but 2 there. A
         * binder must therefore be wrapped with the interface whose descriptor it attached.
         */
        static final int TRANSACTION_onCommu = 4;
        static final int TRANSACTION_onConnMultiRouter = 1;
        static final int TRANSACTION_onEvent = 3;
        static final int TRANSACTION_onUnregisterRemoteServer = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILocalRouter asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                return (iInterface != null && iInterface instanceof ILocalRouter)?(ILocalRouter)iInterface:new Proxy(binder);
            }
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
                case TRANSACTION_onConnMultiRouter: {
                    data.enforceInterface(DESCRIPTOR);
                    // The receiving side gets either a proxy handle or, in the same process, the
                    // original binder object.
                    IBinder binder = data.readStrongBinder();
                    this.onConnMultiRouter(binder);
                    // Nothing is written back, because the Proxy sends this call oneway and never
                    // reads a reply.
                    return true;
                }
                case TRANSACTION_onUnregisterRemoteServer: {
                    data.enforceInterface(DESCRIPTOR);
                    String server = data.readString();
                    this.onUnregisterRemoteServer(server);
                    return true;
                }
                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    Event event;
                    // An int flag precedes the Event. Event.CREATOR must read exactly what
                    // Event.writeToParcel wrote, or the parcel position goes out of step.
                    if (0 != data.readInt()) {
                        event = Event.CREATOR.createFromParcel(data);
                    } else {
                        event = null;
                    }

                    this.onEvent(event);
                    return true;
                }
                case TRANSACTION_onCommu: {
                    data.enforceInterface(DESCRIPTOR);
                    int clientVersion = data.readInt();
                    Bundle bundle;
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }

                    Bundle extras = this.onCommu(clientVersion, bundle);
                    // Unlike the three notifications, onCommu is a blocking call, so the Proxy
                    // expects the exception header followed by the result flag.
                    reply.writeNoException();
                    if (extras != null) {
                        reply.writeInt(1);
                        // The result uses the same 1/0 presence flag as the request, with the
                        // return-value write flag.
                        extras.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ILocalRouter {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public Bundle onCommu(int clientVersion, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Bundle bundle;
                try {
                    Bundle _result;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(clientVersion);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(Stub.TRANSACTION_onCommu, data, reply, 0);
                    // Rethrows an exception recorded by the Stub before the presence flag is read.
                    reply.readException();
                    if (0 != reply.readInt()) {
                        _result = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }

                    bundle = _result;
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even if
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }

                return bundle;
            }

            public void onConnMultiRouter(IBinder binder) throws RemoteException {
                // Only a data parcel is obtained, because a oneway transaction carries no reply.
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(binder);
                    // FLAG_ONEWAY makes transact return without waiting for onConnMultiRouter to
                    // run, so failures in the receiver are not reported here.
                    this.remote.transact(Stub.TRANSACTION_onConnMultiRouter, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            public void onEvent(Event event) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (event != null) {
                        data.writeInt(1);
                        // Writes the 1 flag before the Event's contents so the Stub knows to call
                        // Event.CREATOR; a null Event sends only 0.
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(Stub.TRANSACTION_onEvent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void onUnregisterRemoteServer(String server) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(server);
                    // Parcel.writeString carries null, so a null server name arrives as null on
                    // the Stub side.
                    this.remote.transact(Stub.TRANSACTION_onUnregisterRemoteServer, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
