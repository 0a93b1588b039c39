/*
 * Declares a two-call Binder interface: a version query and a Bundle-in, Bundle-out exchange. A
 * service extends Stub to receive calls, and callers get a Proxy from asInterface to send them. A
 * Proxy method writes the interface token and its arguments into a pooled Parcel, calls transact
 * with a transaction code and reads the reply. Stub.onTransact checks the token, reads the same
 * fields in the same order, calls the subclass's implementation and writes the result back. Both
 * sides depend on DESCRIPTOR and the transaction codes being identical in every process that uses
 * this interface.
 */
package com.alibaba.ailabs.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * 进程间通信
 *
 */
public interface ICommu extends IInterface {

    int getVersion() throws RemoteException;

    Bundle onCommu(int clientVersion, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements ICommu {
        /**
         * Every Proxy call writes this token first, and enforceInterface on the Stub side throws
         * SecurityException if the token does not match.
         */
        private static final String DESCRIPTOR = "com.alibaba.ailabs.ipc.ICommu";
        /**
         * These codes are the wire identity of each method, so renumbering one breaks calls
         * between processes that hold different numbers.
         */
        static final int TRANSACTION_getVersion = 1;
        static final int TRANSACTION_onCommu = 2;

        public Stub() {
            // Registers this object as its own local interface, so queryLocalInterface on this
            // binder returns it and same-process callers skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICommu asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                // In the same process the Stub itself is returned and calls are direct; otherwise
                // a Proxy wraps the binder and marshals every call.
                return (iInterface != null && iInterface instanceof ICommu) ? (ICommu)iInterface : new Proxy(binder);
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
                    // Answers the standard descriptor query, which is what
                    // IBinder.getInterfaceDescriptor on a remote handle returns.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int i = this.getVersion();
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                }
                case TRANSACTION_onCommu: {
                    data.enforceInterface(DESCRIPTOR);
                    int clientVersion = data.readInt();
                    Bundle bundle;
                    // A nullable Bundle travels as an int flag (1 present, 0 null) followed by its
                    // contents, so this read must mirror the Proxy's write order exactly.
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }

                    Bundle extras = this.onCommu(clientVersion, bundle);
                    reply.writeNoException();
                    if (extras != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as a method result rather
                        // than an argument.
                        extras.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
                default: {
                    // Codes not handled here fall back to Binder's default handling, which returns
                    // false for codes it does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ICommu {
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

            public int getVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int i;
                try {
                    int _result;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_getVersion, data, reply, 0);
                    // Rethrows any exception the Stub recorded instead of writeNoException, and
                    // must run before the result is read.
                    reply.readException();
                    _result = reply.readInt();
                    i = _result;
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }

                return i;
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
                        // Flag 0 is used because this Bundle is an argument, not a return value.
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(Stub.TRANSACTION_onCommu, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        _result = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }

                    bundle = _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return bundle;
            }
        }
    }
}
