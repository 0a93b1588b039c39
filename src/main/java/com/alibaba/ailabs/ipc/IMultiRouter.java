/*
 * Binder interface for a central router that servers and local routers register with. Its calls
 * register a local router, register or unregister a named server binder, look a server binder up
 * by name, publish an Event, and exchange a Bundle. Every Proxy call writes the interface token
 * and then each argument in declaration order, and Stub.onTransact reads them back in that same
 * order before calling the implementation. registerLocalRouter and publish are oneway: they return
 * without waiting and report no remote exception. registerRemoteServer, unregisterRemoteServer,
 * getServer and onCommu block until the Stub replies and rethrow any exception it recorded.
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

public interface IMultiRouter extends IInterface {

    IBinder getServer(String server) throws RemoteException;

    Bundle onCommu(int clientVersion, Bundle extras) throws RemoteException;

    void publish(Event event) throws RemoteException;

    void registerLocalRouter(int serverVersion, String serverName, IBinder binder, Bundle extras) throws RemoteException;

    void registerRemoteServer(String serverName, IBinder binder, Bundle extras) throws RemoteException;

    void unregisterRemoteServer(String server) throws RemoteException;

    abstract class Stub extends Binder implements IMultiRouter {
        private static final String DESCRIPTOR = "com.alibaba.ailabs.ipc.IMultiRouter";
        static final int TRANSACTION_getServer = 4;
        static final int TRANSACTION_onCommu = 6;
        static final int TRANSACTION_publish = 5;
        /**
         * These codes apply only within this interface; ILocalRouter reuses the same numbers for
         * different methods.
         */
        static final int TRANSACTION_registerLocalRouter = 1;
        static final int TRANSACTION_registerRemoteServer = 2;
        static final int TRANSACTION_unregisterRemoteServer = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMultiRouter asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                // A same-process caller gets the Stub directly, and any other caller gets a Proxy
                // that parcels every call.
                return (iInterface != null && iInterface instanceof IMultiRouter) ? (IMultiRouter) iInterface : new Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerLocalRouter: {
                    data.enforceInterface(DESCRIPTOR);
                    // The read order is int, string, binder, then flag and Bundle. It must match
                    // the write order in Proxy.registerLocalRouter exactly, or every later field
                    // is misread.
                    int serverVersion = data.readInt();
                    String serverName = data.readString();
                    IBinder binder = data.readStrongBinder();
                    Bundle bundle;
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }

                    this.registerLocalRouter(serverVersion, serverName, binder, bundle);
                    // No reply is written because the Proxy sends this call oneway.
                    return true;
                }
                case TRANSACTION_registerRemoteServer: {
                    data.enforceInterface(DESCRIPTOR);
                    String serverName = data.readString();
                    IBinder binder = data.readStrongBinder();
                    Bundle bundle;
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }

                    this.registerRemoteServer(serverName, binder, bundle);
                    // writeNoException lets the blocking Proxy's readException return normally, so
                    // the caller continues only after registration has run.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterRemoteServer: {
                    data.enforceInterface(DESCRIPTOR);
                    String serverName = data.readString();
                    this.unregisterRemoteServer(serverName);
                    // As with registration, the caller blocks until this header is written, so the
                    // unregistration has completed when the Proxy call returns.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getServer: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    IBinder binder = this.getServer(key);
                    reply.writeNoException();
                    // A null binder from the implementation is written as a null entry, and the
                    // Proxy then returns null.
                    reply.writeStrongBinder(binder);
                    return true;
                }
                case TRANSACTION_publish: {
                    data.enforceInterface(DESCRIPTOR);
                    Event event;
                    if (0 != data.readInt()) {
                        event = Event.CREATOR.createFromParcel(data);
                    } else {
                        event = null;
                    }

                    this.publish(event);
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

                    // The request variable is reused for the result, because the request Bundle is
                    // no longer needed at this point.
                    bundle = this.onCommu(clientVersion, bundle);
                    reply.writeNoException();
                    if (bundle != null) {
                        reply.writeInt(1);
                        bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMultiRouter {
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

            public IBinder getServer(String server) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                IBinder iBinder;
                try {
                    IBinder _result;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(server);
                    this.remote.transact(Stub.TRANSACTION_getServer, data, reply, 0);
                    reply.readException();
                    // The binder is a handle to a server that may live in another process, or the
                    // object itself in the same process. Callers wrap it with that server's own
                    // asInterface.
                    _result = reply.readStrongBinder();
                    iBinder = _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return iBinder;
            }

            public Bundle onCommu(int clientVersion, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Bundle bundle;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(clientVersion);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(Stub.TRANSACTION_onCommu, data, reply, 0);
                    reply.readException();
                    // A 0 flag means the implementation returned null, and no Bundle data follows.
                    if (0 != reply.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        bundle = null;
                    }
                } finally {
                    // Recycling in finally releases the pooled parcels even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return bundle;
            }

            public void publish(Event event) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Sent oneway with no reply parcel, so publish returns before the Event is
                    // handled and hears of no remote failure.
                    this.remote.transact(Stub.TRANSACTION_publish, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            public void registerLocalRouter(int serverVersion, String serverName, IBinder iBinder, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(serverVersion);
                    data.writeString(serverName);
                    // Written as a strong binder reference, so the receiving process gets a handle
                    // it can transact on.
                    data.writeStrongBinder(iBinder);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Oneway as well: a failure inside registerLocalRouter on the Stub side never
                    // reaches this caller.
                    this.remote.transact(Stub.TRANSACTION_registerLocalRouter, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            public void registerRemoteServer(String serverName, IBinder iBinder, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(serverName);
                    data.writeStrongBinder(iBinder);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Flag 0 makes this a blocking call, unlike registerLocalRouter, so the
                    // registration runs before this method returns.
                    this.remote.transact(Stub.TRANSACTION_registerRemoteServer, data, reply, 0);
                    // Rethrows an exception recorded by the Stub, which is how a failed
                    // registration surfaces to the caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void unregisterRemoteServer(String serverName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(serverName);
                    this.remote.transact(Stub.TRANSACTION_unregisterRemoteServer, data, reply, 0);
                    // There is no result to read; the reply carries only the exception header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
