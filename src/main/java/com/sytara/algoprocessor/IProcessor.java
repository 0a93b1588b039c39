/*
 * Defines a Binder contract through which a client asks a separate service process to work on JPEG
 * and video inputs, change dump, debug, audio and frame-interval settings, pause or resume video
 * decoding, and register callbacks. On the client side, Stub.asInterface wraps a remote IBinder in
 * Proxy, whose methods write the arguments into a Parcel in a fixed order, send them with a
 * transaction code and read back the reply. On the service side, a subclass of Stub receives each
 * call in onTransact, reads the arguments back in the same order, runs its own implementation and
 * writes the result. The transaction codes and the field order of each method are the only link
 * between the two sides, so both must change together. A single static fallback implementation,
 * set once through setDefaultImpl, takes over any call whose transaction is not handled.
 */
package com.sytara.algoprocessor;

/**
 * Binder interface for the com.sytara.algoprocessor service. Every method may throw
 * RemoteException when the receiving process dies or the transaction fails.
 */
public interface IProcessor extends android.os.IInterface {
    /**
     * Abstract service-side base: a concrete service extends it and supplies the interface
     * methods, and Binder hands incoming calls to onTransact. It also holds the client-side
     * helpers: asInterface, the nested Proxy and the static fallback slot.
     */
    public static abstract class Stub extends android.os.Binder implements com.sytara.algoprocessor.IProcessor {
        /**
         * Interface token written first into every request and checked by enforceInterface on the
         * receiving side. It is also the key under which the constructor registers the local
         * object and under which asInterface looks it up, so both processes must agree on this
         * exact string.
         */
        private static final java.lang.String DESCRIPTOR = "com.sytara.algoprocessor.IProcessor";
        /**
         * Transaction codes, one per method and unique within 1 to 17. Proxy sends them and
         * onTransact switches on them, so renumbering on one side alone would route calls to the
         * wrong method.
         */
        static final int TRANSACTION_genDefaultImage = 15;
        static final int TRANSACTION_getProcessingCount = 12;
        static final int TRANSACTION_notifyClientQuit = 11;
        static final int TRANSACTION_pauseVideoDecode = 16;
        static final int TRANSACTION_processJpeg = 7;
        static final int TRANSACTION_processJpegBundle = 13;
        static final int TRANSACTION_processVideo = 8;
        static final int TRANSACTION_processVideoBundle = 14;
        static final int TRANSACTION_registerCallback = 9;
        static final int TRANSACTION_resumeVideoDecode = 17;
        static final int TRANSACTION_setAudioProcess = 3;
        static final int TRANSACTION_setDebug = 5;
        static final int TRANSACTION_setDump = 1;
        static final int TRANSACTION_setEnableAudioMix = 6;
        static final int TRANSACTION_setFrameInterval = 4;
        static final int TRANSACTION_setVideoDump = 2;
        static final int TRANSACTION_unregisterCallback = 10;

        private static class Proxy implements com.sytara.algoprocessor.IProcessor {
            /**
             * Static slot shared by every Proxy instance. It stays null until setDefaultImpl
             * stores an object and can't be replaced after that.
             */
            public static com.sytara.algoprocessor.IProcessor sDefaultImpl;
            /**
             * Binder handle to the service. Every call goes through it, and asBinder hands it back
             * so the proxy can be wrapped again or compared.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            public boolean genDefaultImage(java.lang.String name, android.os.Bundle bundle) throws android.os.RemoteException {
                // Starts true and is cleared only when the reply int is 0, so any non-zero reply,
                // not just 1, counts as success.
                boolean result = true;
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    data.writeString(name);
                    // A leading int marks whether a Bundle follows: 1 followed by the bundle's
                    // contents, or 0 alone for null. onTransact reads this marker first and leaves
                    // its bundle null when it sees 0.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returning false means the remote side did not handle the code. Only
                    // then, and only if a fallback is registered, is the call redirected to it
                    // with the original arguments, and the reply parcel is never read.
                    if (!this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_genDefaultImage, data, reply, 0) && com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() != null) {
                        return com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().genDefaultImage(name, bundle);
                    }
                    // Rethrows an exception the service recorded in the reply. It must come before
                    // readInt because the service writes the exception header ahead of the result.
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Reports the same token that the proxy writes into every request.
             */
            public java.lang.String getInterfaceDescriptor() {
                return com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR;
            }

            /**
             * Returns the int the service wrote after the exception header, unchanged. When the
             * fallback handles the call, the fallback's value is returned instead.
             */
            public int getProcessingCount(java.lang.String name) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    data.writeString(name);
                    if (!this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_getProcessingCount, data, reply, 0) && com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() != null) {
                        return com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().getProcessingCount(name);
                    }
                    reply.readException();
                    int count = reply.readInt();
                    return count;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void notifyClientQuit(java.lang.String name, boolean flag) throws android.os.RemoteException {
                // Booleans travel as ints: true becomes 1 and false becomes 0. onTransact treats
                // any non-zero value as true.
                int flagValue = 0;
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    data.writeString(name);
                    if (flag) {
                        flagValue = 1;
                    }
                    data.writeInt(flagValue);
                    // Inverted form of the fallback test used by the value-returning methods. If
                    // transact succeeded, or there is no fallback to use, the reply's exception
                    // header is read and the method ends. Only an unhandled transaction with a
                    // fallback set reaches the redirect below.
                    if (this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_notifyClientQuit, data, reply, 0) || com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().notifyClientQuit(name, flag);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends only the interface token. The request carries no arguments and the reply
             * carries only the exception header.
             */
            public void pauseVideoDecode() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    if (this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_pauseVideoDecode, data, reply, 0) || com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().pauseVideoDecode();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes four fields in the order name, value, list, extra, and onTransact reads them
             * back with readString, readString, createStringArrayList and readString. A null list
             * is written as the Parcel null marker rather than skipped, so the positions of later
             * fields don't move.
             */
            public boolean processJpeg(java.lang.String name, java.lang.String value, java.util.List<java.lang.String> values, java.lang.String extra) throws android.os.RemoteException {
                boolean result = false;
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    data.writeString(name);
                    data.writeString(value);
                    data.writeStringList(values);
                    data.writeString(extra);
                    if (!this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_processJpeg, data, reply, 0) && com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() != null) {
                        return com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().processJpeg(name, value, values, extra);
                    }
                    reply.readException();
                    // Non-zero means true. With a starting value of false, this gives the same
                    // decoding as genDefaultImage even though the test is the opposite way round.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same request layout as genDefaultImage: name, presence marker, optional bundle. Only
             * the transaction code differs, so the parcel format alone can't tell the two calls
             * apart.
             */
            public boolean processJpegBundle(java.lang.String name, android.os.Bundle bundle) throws android.os.RemoteException {
                boolean result = true;
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    data.writeString(name);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_processJpegBundle, data, reply, 0) && com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() != null) {
                        return com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().processJpegBundle(name, bundle);
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Three strings follow the name, then one int, in a fixed order that onTransact
             * mirrors. For example, a call with number 30 puts the int 30 last, after the fourth
             * string.
             */
            public boolean processVideo(java.lang.String name, java.lang.String value, java.lang.String secondValue, java.lang.String thirdValue, int number) throws android.os.RemoteException {
                boolean result = false;
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    data.writeString(name);
                    data.writeString(value);
                    data.writeString(secondValue);
                    data.writeString(thirdValue);
                    data.writeInt(number);
                    if (!this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_processVideo, data, reply, 0) && com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() != null) {
                        return com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().processVideo(name, value, secondValue, thirdValue, number);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Bundle form of the video call under code 14, with the same marker-then-bundle layout
             * as processJpegBundle.
             */
            public boolean processVideoBundle(java.lang.String name, android.os.Bundle bundle) throws android.os.RemoteException {
                boolean result = true;
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    data.writeString(name);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_processVideoBundle, data, reply, 0) && com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() != null) {
                        return com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().processVideoBundle(name, bundle);
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerCallback(com.sytara.algoprocessor.IProcessorCallback callback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    // Sends the callback's binder rather than the object, so the service can call
                    // back into this process. A null callback is written as a null binder and is
                    // not rejected here.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_registerCallback, data, reply, 0) || com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().registerCallback(callback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same empty-request shape as pauseVideoDecode, sent under code 17 instead of 16.
             */
            public void resumeVideoDecode() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    if (this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_resumeVideoDecode, data, reply, 0) || com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().resumeVideoDecode();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setAudioProcess(boolean enabled, java.lang.String name, float value, int number) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    // Field order is flag int, name, float, int. The stub reads the flag in a
                    // separate statement before the rest, which keeps it aligned with this order.
                    data.writeInt(enabled ? 1 : 0);
                    data.writeString(name);
                    data.writeFloat(value);
                    data.writeInt(number);
                    if (this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_setAudioProcess, data, reply, 0) || com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().setAudioProcess(enabled, name, value, number);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * A string, four ints and a string, in that order. Null strings are carried as Parcel
             * null markers, and the ints are sent as given with no range checks.
             */
            public void setDebug(java.lang.String name, int first, int second, int third, int fourth, java.lang.String extra) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    data.writeString(name);
                    data.writeInt(first);
                    data.writeInt(second);
                    data.writeInt(third);
                    data.writeInt(fourth);
                    data.writeString(extra);
                    if (this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_setDebug, data, reply, 0) || com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().setDebug(name, first, second, third, fourth, extra);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Single-string request under code 1. A null value is written as the Parcel null
             * marker and read back as null.
             */
            public void setDump(java.lang.String value) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    data.writeString(value);
                    if (this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_setDump, data, reply, 0) || com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().setDump(value);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setEnableAudioMix(boolean enabled) throws android.os.RemoteException {
                int enabledValue = 0;
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    // Encoded as 1 for true and 0 otherwise, and onTransact turns only 0 back into
                    // false.
                    if (enabled) {
                        enabledValue = 1;
                    }
                    data.writeInt(enabledValue);
                    if (this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_setEnableAudioMix, data, reply, 0) || com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().setEnableAudioMix(enabled);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The interval is passed through as a raw int with no range check on this side, so
             * zero and negative values reach the service unchanged.
             */
            public void setFrameInterval(int interval) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    data.writeInt(interval);
                    if (this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_setFrameInterval, data, reply, 0) || com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().setFrameInterval(interval);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The int comes first and the string second, the reverse of most other calls.
             * onTransact reads them as readInt then readString, so swapping these writes would
             * misparse the request.
             */
            public void setVideoDump(int number, java.lang.String value) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    data.writeInt(number);
                    data.writeString(value);
                    if (this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_setVideoDump, data, reply, 0) || com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().setVideoDump(number, value);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses the same binder encoding as registerCallback, under code 10, so a callback
             * arrives at the service in the same form as when it was registered.
             */
            public void unregisterCallback(com.sytara.algoprocessor.IProcessorCallback callback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(com.sytara.algoprocessor.IProcessor.Stub.TRANSACTION_unregisterCallback, data, reply, 0) || com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    com.sytara.algoprocessor.IProcessor.Stub.getDefaultImpl().unregisterCallback(callback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Returns the static fallback, or null when none has been set. Proxy methods check it on
         * every call, so setting it later also affects proxies that already exist.
         */
        public static com.sytara.algoprocessor.IProcessor getDefaultImpl() {
            return com.sytara.algoprocessor.IProcessor.Stub.Proxy.sDefaultImpl;
        }

        /**
         * One-shot setter. Once a fallback is stored, any later call throws IllegalStateException,
         * even with null. Before that, null is refused with false, while a non-null object is
         * stored and true is returned.
         */
        public static boolean setDefaultImpl(com.sytara.algoprocessor.IProcessor impl) {
            if (com.sytara.algoprocessor.IProcessor.Stub.Proxy.sDefaultImpl != null) {
                throw new java.lang.IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                com.sytara.algoprocessor.IProcessor.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
         * object itself. This is what lets asInterface skip the proxy inside the same process.
         */
        public Stub() {
            attachInterface(this, com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
        }

        /**
         * A null binder gives null. If the binder carries a local object that implements
         * IProcessor, that object is returned and calls become direct method calls with no
         * parceling. Otherwise, including a local object of another type, a new Proxy is made on
         * each call of this method.
         */
        public static com.sytara.algoprocessor.IProcessor asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface localInterface = binder.queryLocalInterface(com.sytara.algoprocessor.IProcessor.Stub.DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof com.sytara.algoprocessor.IProcessor)) {
                return new com.sytara.algoprocessor.IProcessor.Stub.Proxy(binder);
            }
            return (com.sytara.algoprocessor.IProcessor) localInterface;
        }

        /**
         * The stub is itself the Binder, so it returns this.
         */
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Service-side dispatcher. Each case checks the token, reads the arguments in the order
         * the matching Proxy method wrote them, calls the implementation, writes the no-exception
         * header and then any result, and returns true to mark the call handled.
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // INTERFACE_TRANSACTION is answered below the switch by writing the descriptor,
            // without a token check.
            if (code != android.os.IBinder.INTERFACE_TRANSACTION) {
                // Locals shared by the cases. Each case returns, so at most one case uses them,
                // and their starting values serve as the false, null and true defaults when the
                // incoming marker calls for them.
                boolean flag = false;
                android.os.Bundle bundle = null;
                boolean enabled = true;
                switch (code) {
                    case TRANSACTION_setDump /*1*/:
                        data.enforceInterface(descriptor);
                        setDump(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setVideoDump /*2*/:
                        data.enforceInterface(descriptor);
                        setVideoDump(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setAudioProcess /*3*/:
                        data.enforceInterface(descriptor);
                        // The flag is read here, before the string, float and int, to match the
                        // proxy's write order. For example, a request of 1, name, 0.5f, 2 becomes
                        // setAudioProcess(true, name, 0.5f, 2).
                        if (data.readInt() != 0) {
                            flag = true;
                        }
                        setAudioProcess(flag, data.readString(), data.readFloat(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setFrameInterval /*4*/:
                        data.enforceInterface(descriptor);
                        setFrameInterval(data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setDebug /*5*/:
                        data.enforceInterface(descriptor);
                        // Reads six fields inside one call expression. They come off the parcel in
                        // the proxy's write order only because Java evaluates arguments from left
                        // to right.
                        setDebug(data.readString(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setEnableAudioMix /*6*/:
                        data.enforceInterface(descriptor);
                        // Only 0 gives false. Any other value, including values other than 1,
                        // keeps enabled true.
                        if (data.readInt() == 0) {
                            enabled = false;
                        }
                        setEnableAudioMix(enabled);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_processJpeg /*7*/:
                        data.enforceInterface(descriptor);
                        // The boolean result is written after the no-exception header as 1 or 0,
                        // the layout Proxy.processJpeg reads.
                        boolean processJpeg = processJpeg(data.readString(), data.readString(), data.createStringArrayList(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(processJpeg ? 1 : 0);
                        return true;
                    case TRANSACTION_processVideo /*8*/:
                        data.enforceInterface(descriptor);
                        boolean processVideo = processVideo(data.readString(), data.readString(), data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(processVideo ? 1 : 0);
                        return true;
                    case TRANSACTION_registerCallback /*9*/:
                        data.enforceInterface(descriptor);
                        // The incoming binder is turned back into an IProcessorCallback through
                        // that interface's own asInterface before the implementation sees it.
                        registerCallback(com.sytara.algoprocessor.IProcessorCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_unregisterCallback /*10*/:
                        data.enforceInterface(descriptor);
                        unregisterCallback(com.sytara.algoprocessor.IProcessorCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_notifyClientQuit /*11*/:
                        data.enforceInterface(descriptor);
                        // The name is read into a local before the flag int, so the two come off
                        // the parcel in the proxy's write order.
                        java.lang.String quitName = data.readString();
                        if (data.readInt() != 0) {
                            flag = true;
                        }
                        notifyClientQuit(quitName, flag);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getProcessingCount /*12*/:
                        data.enforceInterface(descriptor);
                        // The count is written unchanged after the header, with no defaulting or
                        // clamping on this side.
                        int processingCount = getProcessingCount(data.readString());
                        reply.writeNoException();
                        reply.writeInt(processingCount);
                        return true;
                    case TRANSACTION_processJpegBundle /*13*/:
                        data.enforceInterface(descriptor);
                        java.lang.String jpegName = data.readString();
                        // Marker 0 leaves bundle at its null default. Any other value means a
                        // Bundle follows; it is rebuilt with Bundle.CREATOR, which moves the
                        // parcel position past it.
                        if (data.readInt() != 0) {
                            bundle = android.os.Bundle.CREATOR.createFromParcel(data);
                        }
                        boolean processJpegBundle = processJpegBundle(jpegName, bundle);
                        reply.writeNoException();
                        reply.writeInt(processJpegBundle ? 1 : 0);
                        return true;
                    case TRANSACTION_processVideoBundle /*14*/:
                        data.enforceInterface(descriptor);
                        java.lang.String videoName = data.readString();
                        if (data.readInt() != 0) {
                            bundle = android.os.Bundle.CREATOR.createFromParcel(data);
                        }
                        boolean processVideoBundle = processVideoBundle(videoName, bundle);
                        reply.writeNoException();
                        reply.writeInt(processVideoBundle ? 1 : 0);
                        return true;
                    // Same marker-then-bundle parsing as codes 13 and 14, with the success flag
                    // returned as 1 or 0.
                    case TRANSACTION_genDefaultImage /*15*/:
                        data.enforceInterface(descriptor);
                        java.lang.String imageName = data.readString();
                        if (data.readInt() != 0) {
                            bundle = android.os.Bundle.CREATOR.createFromParcel(data);
                        }
                        boolean genDefaultImage = genDefaultImage(imageName, bundle);
                        reply.writeNoException();
                        reply.writeInt(genDefaultImage ? 1 : 0);
                        return true;
                    case TRANSACTION_pauseVideoDecode /*16*/:
                        data.enforceInterface(descriptor);
                        pauseVideoDecode();
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_resumeVideoDecode /*17*/:
                        data.enforceInterface(descriptor);
                        resumeVideoDecode();
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes outside 1 to 17 are left to Binder.onTransact, whose result is
                        // returned as is.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // The reply to INTERFACE_TRANSACTION is the descriptor string alone, with no exception
            // header.
            reply.writeString(descriptor);
            return true;
        }
    }

    /**
     * Do-nothing implementation: each value-returning method gives false or 0, and asBinder
     * returns null. Passing it to setDefaultImpl makes unhandled transactions return these neutral
     * values.
     */
    class Default implements com.sytara.algoprocessor.IProcessor {
        /**
         * Returns null because this object is not backed by any Binder, so it can't be sent to
         * another process.
         */
        public android.os.IBinder asBinder() {
            return null;
        }

        public boolean genDefaultImage(java.lang.String name, android.os.Bundle bundle) throws android.os.RemoteException {
            return false;
        }

        /**
         * A caller can't tell this 0 apart from a real count of zero returned by the service.
         */
        public int getProcessingCount(java.lang.String name) throws android.os.RemoteException {
            return 0;
        }

        public void notifyClientQuit(java.lang.String name, boolean flag) throws android.os.RemoteException {
        }

        public void pauseVideoDecode() throws android.os.RemoteException {
        }

        public boolean processJpeg(java.lang.String name, java.lang.String value, java.util.List<java.lang.String> values, java.lang.String extra) throws android.os.RemoteException {
            return false;
        }

        public boolean processJpegBundle(java.lang.String name, android.os.Bundle bundle) throws android.os.RemoteException {
            return false;
        }

        public boolean processVideo(java.lang.String name, java.lang.String value, java.lang.String secondValue, java.lang.String thirdValue, int number) throws android.os.RemoteException {
            return false;
        }

        public boolean processVideoBundle(java.lang.String name, android.os.Bundle bundle) throws android.os.RemoteException {
            return false;
        }

        public void registerCallback(com.sytara.algoprocessor.IProcessorCallback callback) throws android.os.RemoteException {
        }

        public void resumeVideoDecode() throws android.os.RemoteException {
        }

        public void setAudioProcess(boolean enabled, java.lang.String name, float value, int number) throws android.os.RemoteException {
        }

        public void setDebug(java.lang.String name, int first, int second, int third, int fourth, java.lang.String extra) throws android.os.RemoteException {
        }

        public void setDump(java.lang.String value) throws android.os.RemoteException {
        }

        public void setEnableAudioMix(boolean enabled) throws android.os.RemoteException {
        }

        public void setFrameInterval(int interval) throws android.os.RemoteException {
        }

        public void setVideoDump(int number, java.lang.String value) throws android.os.RemoteException {
        }

        public void unregisterCallback(com.sytara.algoprocessor.IProcessorCallback callback) throws android.os.RemoteException {
        }
    }

    /**
     * Takes a name and an optional Bundle and returns the service's success flag. The Bundle may
     * be null, which the proxy sends as marker 0.
     */
    boolean genDefaultImage(java.lang.String name, android.os.Bundle bundle) throws android.os.RemoteException;

    /**
     * Returns the service's int. When the fallback handles the call, the fallback's value is
     * returned instead.
     */
    int getProcessingCount(java.lang.String name) throws android.os.RemoteException;

    void notifyClientQuit(java.lang.String name, boolean flag) throws android.os.RemoteException;

    void pauseVideoDecode() throws android.os.RemoteException;

    /**
     * The list may be null; it is carried as a null marker and reaches the service as null.
     */
    boolean processJpeg(java.lang.String name, java.lang.String value, java.util.List<java.lang.String> values, java.lang.String extra) throws android.os.RemoteException;

    boolean processJpegBundle(java.lang.String name, android.os.Bundle bundle) throws android.os.RemoteException;

    boolean processVideo(java.lang.String name, java.lang.String value, java.lang.String secondValue, java.lang.String thirdValue, int number) throws android.os.RemoteException;

    boolean processVideoBundle(java.lang.String name, android.os.Bundle bundle) throws android.os.RemoteException;

    /**
     * Registration happens in the service; Proxy keeps no list of callbacks on this side.
     */
    void registerCallback(com.sytara.algoprocessor.IProcessorCallback callback) throws android.os.RemoteException;

    void resumeVideoDecode() throws android.os.RemoteException;

    /**
     * The parameter order here is also the order in which the fields are written into the request.
     */
    void setAudioProcess(boolean enabled, java.lang.String name, float value, int number) throws android.os.RemoteException;

    void setDebug(java.lang.String name, int first, int second, int third, int fourth, java.lang.String extra) throws android.os.RemoteException;

    void setDump(java.lang.String value) throws android.os.RemoteException;

    void setEnableAudioMix(boolean enabled) throws android.os.RemoteException;

    void setFrameInterval(int interval) throws android.os.RemoteException;

    /**
     * Unlike most methods here, the int comes before the string on the wire.
     */
    void setVideoDump(int number, java.lang.String value) throws android.os.RemoteException;

    void unregisterCallback(com.sytara.algoprocessor.IProcessorCallback callback) throws android.os.RemoteException;
}
