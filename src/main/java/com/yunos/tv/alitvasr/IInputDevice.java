/*
 * Defines a Binder IPC contract through which a caller pushes recording events to an
 * implementation that may live in another process: start and stop, byte chunks with a length, text
 * stream updates with two flags, volume, and error codes. Stub receives transactions, checks the
 * interface token and dispatches each code to the matching abstract method. Proxy, which
 * asInterface returns for binders not in this process, writes arguments into a Parcel in the same
 * order the Stub reads them. When a transaction is not delivered, Proxy falls back to a
 * process-wide default registered once through setDefaultImpl; Default supplies do-nothing methods
 * returning 0.
 */
package com.yunos.tv.alitvasr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInputDevice extends IInterface {
    public int onFeed(byte[] data, int length) throws RemoteException;

    public void onStream(String text, boolean firstFlag, boolean secondFlag) throws RemoteException;

    public void onVolume(int volume) throws RemoteException;

    public int onError(int errorCode) throws RemoteException;

    public int onStartRecord(int value) throws RemoteException;

    public int onStopRecord() throws RemoteException;

    abstract class Stub
            extends Binder
            implements IInputDevice {
        /**
         * Every Proxy call writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both sides must use exactly the same descriptor.
         */
        private static final String DESCRIPTOR = "com.yunos.tv.alitvasr.IInputDevice";
        /**
         * Stub's switch and Proxy's transact calls use the literal numbers 1 to 6, so these
         * constants must keep the same values as those literals.
         */
        static final int TRANSACTION_onStartRecord = 1;
        static final int TRANSACTION_onFeed = 2;
        static final int TRANSACTION_onStream = 3;
        static final int TRANSACTION_onVolume = 4;
        static final int TRANSACTION_onError = 5;
        static final int TRANSACTION_onStopRecord = 6;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it when caller and implementation share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object itself when it is in this process,
         * so calls skip marshalling. Any other binder is wrapped in a Proxy that forwards each
         * call through transact.
         */
        public static IInputDevice asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IInputDevice) {
                return (IInputDevice) iInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * The first non-null argument is stored and true returned. Once a default is set, any
         * later call throws IllegalStateException, even with null. A null argument before any
         * default is set returns false.
         */
        public static boolean setDefaultImpl(IInputDevice iInputDevice) {
            if (Proxy.sDefaultImpl == null && iInputDevice != null) {
                Proxy.sDefaultImpl = iInputDevice;
                return true;
            }
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }

        public static IInputDevice getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = true;
            switch (code) {
                // Although listed first, default only matches codes not named below, and those go
                // to Binder's own handling.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
                // INTERFACE_TRANSACTION
                case 1598968902: {
                    reply.writeString(DESCRIPTOR);
                    return handled;
                }
                case 6: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.onStopRecord();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return handled;
                }
                case 5: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.onError(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return handled;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onVolume(data.readInt());
                    reply.writeNoException();
                    return handled;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    String text = data.readString();
                    // Booleans travel as ints, and any non-zero value counts as true, which
                    // matches the 1 or 0 that Proxy writes.
                    boolean firstFlag = data.readInt() != 0;
                    boolean secondFlag = data.readInt() != 0;
                    this.onStream(text, firstFlag, secondFlag);
                    reply.writeNoException();
                    return handled;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    // The byte array is read before the length because Proxy writes them in that
                    // order; the length is passed on as received and is not checked against the
                    // array.
                    int result = this.onFeed(data.createByteArray(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return handled;
                }
                // Code 1 has no statements, so control leaves the switch and reaches the
                // onStartRecord handling below.
                case 1: 
            }
            data.enforceInterface(DESCRIPTOR);
            int result = this.onStartRecord(data.readInt());
            reply.writeNoException();
            reply.writeInt(result);
            return handled;
        }

        private static class Proxy
                implements IInputDevice {
            /**
             * Shared by all Proxy instances; it is set only through Stub.setDefaultImpl and
             * consulted when transact returns false.
             */
            public static IInputDevice sDefaultImpl;
            /**
             * Binder this proxy forwards to; asBinder returns it rather than the proxy itself.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int onFeed(byte[] bytes, int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(bytes);
                    data.writeInt(length);
                    boolean sent = this.mRemote.transact(2, data, reply, 0);
                    if (!sent && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().onFeed(bytes, length);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStream(String text, boolean firstFlag, boolean secondFlag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(text);
                    // Each boolean is encoded as 1 or 0 because the Stub decodes it with readInt.
                    int flag = firstFlag ? 1 : 0;
                    data.writeInt(flag);
                    flag = secondFlag ? 1 : 0;
                    data.writeInt(flag);
                    // The method returns nothing, yet the call uses flags 0 and waits for a reply,
                    // so readException can surface a failure from the remote side.
                    boolean sent = this.mRemote.transact(3, data, reply, 0);
                    if (!sent && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onStream(text, firstFlag, secondFlag);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onVolume(int volume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(volume);
                    boolean sent = this.mRemote.transact(4, data, reply, 0);
                    if (!sent && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onVolume(volume);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int onError(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    boolean sent = this.mRemote.transact(5, data, reply, 0);
                    if (!sent && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().onError(errorCode);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int onStartRecord(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    // The Stub handles code 1 on the path after its switch, not inside a case
                    // block.
                    boolean sent = this.mRemote.transact(1, data, reply, 0);
                    if (!sent && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().onStartRecord(value);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int onStopRecord() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is written, and the Stub reads nothing else for code 6.
                    boolean sent = this.mRemote.transact(6, data, reply, 0);
                    if (!sent && Stub.getDefaultImpl() != null) {
                        int result = Stub.getDefaultImpl().onStopRecord();
                        return result;
                    }
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }

    /**
     * Every int method returns 0, the void methods do nothing, and asBinder returns null, so this
     * type has no binder to transact through. It matches the interface, so it can be passed to
     * setDefaultImpl.
     */
    class Default
            implements IInputDevice {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int onFeed(byte[] data, int length) throws RemoteException {
            return 0;
        }

        @Override
        public void onStream(String text, boolean firstFlag, boolean secondFlag) throws RemoteException {
        }

        @Override
        public void onVolume(int volume) throws RemoteException {
        }

        @Override
        public int onError(int errorCode) throws RemoteException {
            return 0;
        }

        @Override
        public int onStartRecord(int value) throws RemoteException {
            return 0;
        }

        @Override
        public int onStopRecord() throws RemoteException {
            return 0;
        }
    }

}
