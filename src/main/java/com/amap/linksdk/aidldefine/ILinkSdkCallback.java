/*
 * Binder callback interface through which one process delivers a string message, optionally with a
 * file descriptor, to another. Stub is the receiving side: onTransact unpacks a Parcel by
 * transaction code and calls the abstract methods. Proxy is the sending side: it writes the
 * interface token and arguments into a Parcel and calls transact on the remote binder. When
 * transact returns false and a process-wide default implementation was set through setDefaultImpl,
 * Proxy calls that default locally instead. Default is a no-op implementation whose asBinder
 * returns null.
 */
package com.amap.linksdk.aidldefine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface ILinkSdkCallback
        extends IInterface {

    static abstract class Stub extends Binder implements ILinkSdkCallback {

        /**
         * Written as the interface token on each outgoing call and checked by enforceInterface on
         * receipt. Both sides must use the same string, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.amap.linksdk.aidldefine.ILinkSdkCallback";
        /**
         * Stub and Proxy share these transaction codes, and onTransact dispatches on them. A code
         * that is not listed goes to Binder's own handling.
         */
        public static final int TRANSACTION_onAmapCallback = 1;
        public static final int TRANSACTION_onAmapCallbackWithFd = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * When the binder lives in this process and was registered under DESCRIPTOR, this returns
         * the local object so calls skip parceling. Otherwise it wraps the binder in a Proxy. A
         * null binder yields null.
         */
        public static ILinkSdkCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && ((localInterface instanceof ILinkSdkCallback))) {
                return (ILinkSdkCallback) localInterface;
            }
            return new Stub.Proxy(binder);
        }

        public static ILinkSdkCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * The default can be set only once per process: any later call throws. A null argument
         * returns false and stores nothing.
         */
        public static boolean setDefaultImpl(ILinkSdkCallback impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // Lets a caller learn the descriptor without invoking any method.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onAmapCallbackWithFd:
                    data.enforceInterface(DESCRIPTOR);
                    String message = data.readString();
                    ParcelFileDescriptor descriptor = null;
                    // A leading int flags whether a descriptor follows. 0 means null; any other
                    // value means the descriptor was written next, which matches Proxy's 1 or 0
                    // marker.
                    if (0 != data.readInt()) {
                        descriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    }
                    onAmapCallbackWithFd(message, descriptor);
                    reply.writeNoException();
                    return true;
                // This case has no statements and leaves the switch, so the onAmapCallback
                // handling below runs only for this code. Every other case returns inside the
                // switch.
                case TRANSACTION_onAmapCallback:
            }
            data.enforceInterface(DESCRIPTOR);
            onAmapCallback(data.readString());
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements ILinkSdkCallback {

            /**
             * All Proxy instances in the process share this field, and it is set only through
             * Stub.setDefaultImpl.
             */
            public static ILinkSdkCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onAmapCallback(String message)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(message);
                    // readException rethrows any exception the remote side reported. The default
                    // implementation runs only when transact returns false and one is set.
                    if ((this.mRemote.transact(TRANSACTION_onAmapCallback, data, reply, 0)) || (Stub.getDefaultImpl() == null)) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onAmapCallback(message);
                } finally {
                    // Both parcels come from a pool through obtain and are returned here whether
                    // the call succeeds, throws or falls back.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onAmapCallbackWithFd(String message, ParcelFileDescriptor descriptor)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(message);
                    // Writes 1 and then the descriptor, or 0 alone, which is the layout onTransact
                    // reads.
                    if (descriptor != null) {
                        data.writeInt(1);
                        descriptor.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if ((this.mRemote.transact(TRANSACTION_onAmapCallbackWithFd, data, reply, 0)) || (Stub.getDefaultImpl() == null)) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onAmapCallbackWithFd(message, descriptor);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Suitable as the argument to setDefaultImpl. Because asBinder returns null, passing it to
     * ILinkSdkControl.registerListener sends a null binder.
     */
    class Default implements ILinkSdkCallback {

        public IBinder asBinder() {
            return null;
        }

        public void onAmapCallback(String message)
                throws RemoteException {
        }

        public void onAmapCallbackWithFd(String message, ParcelFileDescriptor descriptor)
                throws RemoteException {
        }
    }

    void onAmapCallback(String message)
            throws RemoteException;

    void onAmapCallbackWithFd(String message, ParcelFileDescriptor descriptor)
            throws RemoteException;
}
