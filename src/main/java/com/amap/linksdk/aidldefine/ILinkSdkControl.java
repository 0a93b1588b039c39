/*
 * Binder control interface that a client uses to authenticate, run string requests, check
 * liveness, and add or remove ILinkSdkCallback listeners on a service in another process. Proxy
 * turns each call into a Parcel tagged with DESCRIPTOR and a transaction code, sends it with
 * transact, and then reads an exception status followed by a string or an int-encoded boolean. On
 * the service side, Stub.onTransact reads the same layout, calls the abstract method and writes
 * the result back. Listeners travel as strong binders and are turned back into callbacks by
 * ILinkSdkCallback.Stub.asInterface. When transact returns false, a default implementation set
 * through setDefaultImpl answers locally, if one exists.
 */
package com.amap.linksdk.aidldefine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILinkSdkControl
        extends IInterface {

    static abstract class Stub extends Binder implements ILinkSdkControl {

        /**
         * Sent as the interface token and checked by enforceInterface. The client and the service
         * must use the identical string, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.amap.linksdk.aidldefine.ILinkSdkControl";
        /**
         * Codes 1 to 5 must stay identical in Stub and Proxy, because onTransact dispatches on
         * them. Any other code falls to Binder.onTransact.
         */
        public static final int TRANSACTION_authenticate = 1;
        public static final int TRANSACTION_execute = 2;
        public static final int TRANSACTION_registerListener = 3;
        public static final int TRANSACTION_unregisterListener = 4;
        public static final int TRANSACTION_ping = 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local ILinkSdkControl when the service is in this process, and otherwise
         * returns a Proxy over the binder. A null binder gives null.
         */
        public static ILinkSdkControl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && ((localInterface instanceof ILinkSdkControl))) {
                return (ILinkSdkControl) localInterface;
            }
            return new Stub.Proxy(binder);
        }

        public static ILinkSdkControl getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Only one default is allowed per process: a second call throws. A null argument returns
         * false without storing anything.
         */
        public static boolean setDefaultImpl(ILinkSdkControl impl) {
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

        /**
         * Each case checks the token, calls the method, writes the no-exception marker and then
         * the result. Proxy reads these values in the same order, so any reordering on one side
         * breaks the other.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_ping:
                    data.enforceInterface(DESCRIPTOR);
                    boolean pingResult = ping();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false. Proxy treats any
                    // nonzero value as true.
                    reply.writeInt(pingResult ? 1 : 0);
                    return true;
                case TRANSACTION_unregisterListener:
                    data.enforceInterface(DESCRIPTOR);
                    // asInterface turns the received binder back into a callback. A null binder
                    // arrives as a null callback, and a callback from this same process arrives as
                    // its local object.
                    boolean unregisterResult = unregisterListener(ILinkSdkCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(unregisterResult ? 1 : 0);
                    return true;
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    boolean registerResult = registerListener(ILinkSdkCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(registerResult ? 1 : 0);
                    return true;
                case TRANSACTION_execute:
                    data.enforceInterface(DESCRIPTOR);
                    String executeResult = execute(data.readString());
                    reply.writeNoException();
                    // A null result is written as a null string, and Proxy reads it back as null.
                    reply.writeString(executeResult);
                    return true;
                // This case has no statements and leaves the switch, so the authenticate handling
                // below runs only for this code.
                case TRANSACTION_authenticate:
            }
            data.enforceInterface(DESCRIPTOR);
            String authResult = authenticate();
            reply.writeNoException();
            reply.writeString(authResult);
            return true;
        }

        public static class Proxy implements ILinkSdkControl {

            /**
             * All Proxy instances in the process share this field, and it is assigned only through
             * Stub.setDefaultImpl.
             */
            public static ILinkSdkControl sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String authenticate()
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The status must be read before the result. readException consumes the marker
                    // written by writeNoException and rethrows any remote exception.
                    if ((this.mRemote.transact(TRANSACTION_authenticate, data, reply, 0)) || (Stub.getDefaultImpl() == null)) {
                        reply.readException();
                        String result = reply.readString();
                        return result;
                    }
                    // Reached only when transact returns false and a default implementation is
                    // set.
                    return Stub.getDefaultImpl().authenticate();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String execute(String request)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(request);
                    if ((this.mRemote.transact(TRANSACTION_execute, data, reply, 0)) || (Stub.getDefaultImpl() == null)) {
                        reply.readException();
                        String result = reply.readString();
                        return result;
                    }
                    return Stub.getDefaultImpl().execute(request);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public boolean ping()
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // The result starts false, so only a nonzero reply int makes it true. For example,
                // a reply of 1 returns true and a reply of 0 returns false.
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if ((this.mRemote.transact(TRANSACTION_ping, data, reply, 0)) || (Stub.getDefaultImpl() == null)) {
                        reply.readException();
                        int value = reply.readInt();
                        if (0 != value) {
                            result = true;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().ping();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean registerListener(ILinkSdkCallback callback)
                    throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder. The service side turns it back
                    // into a null callback through asInterface.
                    IBinder callbackBinder = callback != null ? callback.asBinder() : null;
                    data.writeStrongBinder(callbackBinder);
                    // This is the same rule as in the other methods, written with the condition
                    // inverted. The default is called only when transact returns false and one is
                    // set; otherwise the reply is read.
                    if ((!this.mRemote.transact(TRANSACTION_registerListener, data, reply, 0)) && (Stub.getDefaultImpl() != null)) {
                        return Stub.getDefaultImpl().registerListener(callback);
                    }
                    reply.readException();
                    int value = reply.readInt();
                    if (0 != value) {
                        result = true;
                    }
                    return result;
                } finally {
                    // The parcels go back to the pool on every path, including the fallback return
                    // and any exception.
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean unregisterListener(ILinkSdkCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // This takes the same null handling as registerListener, so the service sees a
                    // null binder for a null callback.
                    if (callback != null) {
                        IBinder callbackBinder = callback.asBinder();
                        data.writeStrongBinder(callbackBinder);
                    } else {
                        data.writeStrongBinder(null);
                    }
                    if ((this.mRemote.transact(TRANSACTION_unregisterListener, data, reply, 0)) || (Stub.getDefaultImpl() == null)) {
                        reply.readException();
                        int value = reply.readInt();
                        if (0 != value) {
                            result = true;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().unregisterListener(callback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Returns null for strings, false for booleans and a null binder. When installed with
     * setDefaultImpl, it makes calls whose transact returns false look like failed calls.
     */
    class Default implements ILinkSdkControl {

        public String authenticate()
                throws RemoteException {
            return null;
        }

        public IBinder asBinder() {
            return null;
        }

        public String execute(String request)
                throws RemoteException {
            return null;
        }

        public boolean ping()
                throws RemoteException {
            return false;
        }

        public boolean registerListener(ILinkSdkCallback callback)
                throws RemoteException {
            return false;
        }

        public boolean unregisterListener(ILinkSdkCallback callback)
                throws RemoteException {
            return false;
        }
    }

    String authenticate()
            throws RemoteException;

    String execute(String request)
            throws RemoteException;

    /**
     * Returns whatever boolean the service reports. Through Proxy, a remote failure surfaces as a
     * RemoteException from transact rather than as false.
     */
    boolean ping()
            throws RemoteException;

    boolean registerListener(ILinkSdkCallback callback)
            throws RemoteException;

    boolean unregisterListener(ILinkSdkCallback callback)
            throws RemoteException;
}
