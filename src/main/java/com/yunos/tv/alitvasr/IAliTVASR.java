/*
 * Defines the Binder contract between voice client apps and the voice assistant service, with a
 * Stub that the implementing side extends and a Proxy that callers in another process get back
 * from asInterface. A Proxy call writes the interface token and its arguments into a Parcel, sends
 * them under the method's transaction code, rethrows any exception the far side reported, and then
 * reads the result. On the other side, Stub.onTransact checks the token, reads the same fields in
 * the same order, calls the real method and writes the reply. Both sides must share DESCRIPTOR,
 * the code numbering and the wire layout of every argument, so a change to one must be mirrored in
 * the other and in every peer built against this interface. Bundles cross as an int flag followed
 * by the Bundle, and booleans cross as an int 1 or 0.
 */
package com.yunos.tv.alitvasr;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the voice assistant service offered to client apps: register voice clients,
 * send events to the cloud, play TTS, switch ASR modes and exchange messages.
 */
public interface IAliTVASR extends IInterface {
    /**
     * The callback crosses as a binder, so unless both ends share a process, the service receives
     * a Proxy whose calls run back in the client's process.
     */
    void registerCallback(String componentName, IAliTVASRCallback callback, boolean showFloatingView) throws RemoteException;
    void unregisterCallback(String componentName) throws RemoteException;
    /**
     * Returns whatever binder the implementation hands back, or null; the caller has to wrap it
     * with the asInterface of the matching interface itself.
     */
    IBinder getService(int serviceType, Bundle extraData) throws RemoteException;
    Bundle updateAppScene(Bundle bundle) throws RemoteException;
    Bundle onFarDeviceData(Bundle bundle) throws RemoteException;
    /**
     * Returns the int written by the implementation; the Proxy passes it through unchanged.
     */
    int sendEventToServer(String action, String nlp, String extraInfo, IAliTVASRResponseCallback callback) throws RemoteException;
    void showASRUI(String componentName, boolean display) throws RemoteException;
    boolean playTTS(String ttsText) throws RemoteException;
    boolean playTTSWithCallback(String ttsText, IAliTVASRTTSCallback callback) throws RemoteException;
    void stopTTS() throws RemoteException;
    void setAliTVASREnable(String componentName, boolean enable) throws RemoteException;
    void setASRMode(String componentName, int mode) throws RemoteException;
    void setResultMode(String componentName, int mode) throws RemoteException;
    Bundle clientToAsr(int clientMessageType, Bundle clientMessageBundle) throws RemoteException;

    /**
     * Base class for the object that really implements the interface. Subclasses supply the
     * methods, and this class turns incoming transactions into calls on them.
     */
    abstract class Stub extends Binder implements IAliTVASR {
        /**
         * Interface token written first into every request and checked by enforceInterface before
         * any argument is read. A peer built with a different string has its calls rejected with
         * an exception instead of having its arguments misread.
         */
        private static final String DESCRIPTOR = "com.yunos.tv.alitvasr.IAliTVASR";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; for example,
         * getService is FIRST_CALL_TRANSACTION + 2. Proxy and Stub must agree on every number, so
         * inserting a method anywhere but the end shifts the codes of all later methods for peers
         * built earlier.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getService = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_updateAppScene = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onFarDeviceData = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_sendEventToServer = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_showASRUI = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_playTTS = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_playTTSWithCallback = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_stopTTS = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setAliTVASREnable = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setASRMode = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setResultMode = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_clientToAsr = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            // Registers this object under DESCRIPTOR, which lets queryLocalInterface in
            // asInterface find it when the binder is used inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the object itself when the binder is a local
         * Stub with this descriptor, so calls stay plain Java calls with no parceling. Otherwise
         * it returns a new Proxy that marshals each call to the remote side; a new Proxy is built
         * on every call with a remote binder.
         */
        public static IAliTVASR asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAliTVASR) {
                return (IAliTVASR) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so passing it to writeStrongBinder hands out this
            // object.
            return this;
        }

        /**
         * Writes a presence flag before the Bundle so that null can cross: a present Bundle
         * becomes 1 followed by its parcel form, and null becomes a single 0. readBundle must
         * consume exactly this layout, or every later field would be read from the wrong place.
         */
        static void writeBundle(Parcel p, Bundle b) {
            if (b != null) {
                p.writeInt(1);
                b.writeToParcel(p, 0);
            } else {
                p.writeInt(0);
            }
        }

        static Bundle readBundle(Parcel p) {
            // Consumes the flag int and, on 0, returns null without reading further, so the next
            // field starts right after the flag.
            return p.readInt() != 0 ? Bundle.CREATOR.createFromParcel(p) : null;
        }

        /**
         * Dispatches an incoming call by its code. Each case reads arguments in the order the
         * Proxy wrote them, calls the subclass method and writes writeNoException before any
         * result. Codes not listed fall through to Binder's own handling, which answers framework
         * transactions and returns false for unknown ones.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query; this is the one case that does not
                // enforce the token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback: {
                    // Every case checks the token before reading any argument, so a request with a
                    // foreign token is refused before the method runs.
                    data.enforceInterface(DESCRIPTOR);
                    String componentName = data.readString();
                    // A null binder becomes a null callback. Otherwise the service gets a Proxy
                    // for the client's callback, unless the callback lives in this same process.
                    IAliTVASRCallback callback = IAliTVASRCallback.Stub.asInterface(data.readStrongBinder());
                    // Booleans travel as ints and any nonzero value reads as true, matching the
                    // Proxy, which writes 1 or 0.
                    boolean showFloatingView = data.readInt() != 0;
                    registerCallback(componentName, callback, showFloatingView);
                    // The no-exception header must come before any result, because the Proxy's
                    // readException consumes it first.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String componentName = data.readString();
                    unregisterCallback(componentName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getService: {
                    data.enforceInterface(DESCRIPTOR);
                    int serviceType = data.readInt();
                    // Reads the flag and the optional Bundle, so a null Bundle sent by the Proxy
                    // arrives here as null.
                    Bundle extraData = readBundle(data);
                    IBinder result = getService(serviceType, extraData);
                    reply.writeNoException();
                    // A null result is written as a null binder and read back as null by the
                    // Proxy.
                    reply.writeStrongBinder(result);
                    return true;
                }
                case TRANSACTION_updateAppScene: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle = readBundle(data);
                    Bundle result = updateAppScene(bundle);
                    reply.writeNoException();
                    // The result uses the same flag-plus-Bundle layout, so a null reply Bundle
                    // reaches the caller as null.
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_onFarDeviceData: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle = readBundle(data);
                    Bundle result = onFarDeviceData(bundle);
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_sendEventToServer: {
                    data.enforceInterface(DESCRIPTOR);
                    String action = data.readString();
                    String nlp = data.readString();
                    String extraInfo = data.readString();
                    // The three strings are read in the order action, nlp, extraInfo before the
                    // callback binder; swapping any two would silently mix the values up.
                    IAliTVASRResponseCallback callback = IAliTVASRResponseCallback.Stub.asInterface(data.readStrongBinder());
                    int result = sendEventToServer(action, nlp, extraInfo, callback);
                    reply.writeNoException();
                    // The int result follows the no-exception header, matching the Proxy's readInt
                    // after readException.
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_showASRUI: {
                    data.enforceInterface(DESCRIPTOR);
                    String componentName = data.readString();
                    boolean display = data.readInt() != 0;
                    showASRUI(componentName, display);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playTTS: {
                    data.enforceInterface(DESCRIPTOR);
                    String ttsText = data.readString();
                    boolean result = playTTS(ttsText);
                    reply.writeNoException();
                    // The boolean result is sent as 1 or 0 and turned back into a boolean by the
                    // Proxy's comparison with zero.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_playTTSWithCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String ttsText = data.readString();
                    IAliTVASRTTSCallback callback = IAliTVASRTTSCallback.Stub.asInterface(data.readStrongBinder());
                    boolean result = playTTSWithCallback(ttsText, callback);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_stopTTS: {
                    data.enforceInterface(DESCRIPTOR);
                    // Takes no arguments; the request carries only the token.
                    stopTTS();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAliTVASREnable: {
                    data.enforceInterface(DESCRIPTOR);
                    String componentName = data.readString();
                    boolean enable = data.readInt() != 0;
                    setAliTVASREnable(componentName, enable);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setASRMode: {
                    data.enforceInterface(DESCRIPTOR);
                    String componentName = data.readString();
                    int mode = data.readInt();
                    setASRMode(componentName, mode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setResultMode: {
                    data.enforceInterface(DESCRIPTOR);
                    String componentName = data.readString();
                    int mode = data.readInt();
                    setResultMode(componentName, mode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clientToAsr: {
                    data.enforceInterface(DESCRIPTOR);
                    int clientMessageType = data.readInt();
                    Bundle clientMessageBundle = readBundle(data);
                    Bundle result = clientToAsr(clientMessageType, clientMessageBundle);
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                default:
                    // Unknown codes, including ones from a peer whose numbering differs, are left
                    // to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAliTVASR {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this Proxy on to another call sends the
                // original service binder rather than a new wrapper.
                return remote;
            }

            @Override
            public void registerCallback(String componentName, IAliTVASRCallback callback, boolean showFloatingView) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(componentName);
                    // A null callback is sent as a null binder, which the Stub turns back into
                    // null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(showFloatingView ? 1 : 0);
                    // Flags 0 make this a two-way call, so the caller blocks until the service has
                    // run the method and filled the reply.
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply, and otherwise
                    // consumes the no-exception header so that any result can be read next.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(String componentName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(componentName);
                    remote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getService(int serviceType, Bundle extraData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(serviceType);
                    // Uses the shared flag-plus-Bundle layout after the int, matching the Stub's
                    // readBundle after readInt.
                    writeBundle(data, extraData);
                    remote.transact(TRANSACTION_getService, data, reply, 0);
                    reply.readException();
                    // The result is read only after readException, because it sits after the
                    // header in the reply.
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle updateAppScene(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_updateAppScene, data, reply, 0);
                    reply.readException();
                    // The returned Bundle is built from the reply Parcel and is not tied to the
                    // reply, so it outlives the recycle in finally.
                    return readBundle(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle onFarDeviceData(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_onFarDeviceData, data, reply, 0);
                    reply.readException();
                    return readBundle(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendEventToServer(String action, String nlp, String extraInfo, IAliTVASRResponseCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(action);
                    data.writeString(nlp);
                    data.writeString(extraInfo);
                    // The callback is written last, after the three strings, which matches the
                    // Stub's read order.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_sendEventToServer, data, reply, 0);
                    reply.readException();
                    // Returns the int written by the service right after its no-exception header.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void showASRUI(String componentName, boolean display) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(componentName);
                    // The boolean is encoded as 1 or 0, which the Stub reads back by comparing
                    // with zero.
                    data.writeInt(display ? 1 : 0);
                    remote.transact(TRANSACTION_showASRUI, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean playTTS(String ttsText) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ttsText);
                    remote.transact(TRANSACTION_playTTS, data, reply, 0);
                    reply.readException();
                    // The service writes 1 for true and 0 for false; any nonzero value reads as
                    // true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean playTTSWithCallback(String ttsText, IAliTVASRTTSCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ttsText);
                    // As in registerCallback, a null callback crosses as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_playTTSWithCallback, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopTTS() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Only the token is sent; the call still waits for the reply so that a
                    // service-side exception reaches the caller.
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopTTS, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAliTVASREnable(String componentName, boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(componentName);
                    data.writeInt(enable ? 1 : 0);
                    remote.transact(TRANSACTION_setAliTVASREnable, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setASRMode(String componentName, int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(componentName);
                    // The mode int is passed through unchanged; its meaning is set by the
                    // implementation.
                    data.writeInt(mode);
                    remote.transact(TRANSACTION_setASRMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setResultMode(String componentName, int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(componentName);
                    data.writeInt(mode);
                    remote.transact(TRANSACTION_setResultMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle clientToAsr(int clientMessageType, Bundle clientMessageBundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(clientMessageType);
                    writeBundle(data, clientMessageBundle);
                    remote.transact(TRANSACTION_clientToAsr, data, reply, 0);
                    reply.readException();
                    // Returns null when the service replied with a null Bundle, because the flag
                    // int then reads as 0.
                    return readBundle(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
