/*
 * Binder contract between the processor service and a client for progress, result and log
 * callbacks. The client subclasses Stub, and the service wraps the received binder with
 * asInterface, which gives it a Proxy. Each Proxy method writes an interface token and its
 * arguments into a Parcel and sends them with a transaction code. Stub.onTransact checks the
 * token, reads the arguments back in the same order and calls the client's method. Both sides must
 * agree on the codes, the argument order and the null-flag rule for OutputFileInfo, or calls
 * arrive at the wrong method or read garbage.
 */
package com.sytara.algoprocessor;

/**
 * Binder interface by which the processor service (process ":processor") reports progress, results
 * and logs back to the client that registered it through {@link IProcessor#registerCallback}.
 */
public interface IProcessorCallback extends android.os.IInterface {

    /** Receiving side: the client's callback object; onTransact turns incoming Parcels into calls. */
    public static abstract class Stub extends android.os.Binder implements com.sytara.algoprocessor.IProcessorCallback {
        /**
         * Interface token that every Proxy call writes first and every Stub case checks with
         * enforceInterface, so a parcel built for another interface is rejected instead of
         * misread.
         */
        private static final java.lang.String DESCRIPTOR = "com.sytara.algoprocessor.IProcessorCallback";
        /**
         * Transaction codes are the wire contract: the Proxy sends and the Stub switches on the
         * same number for each method, so renumbering on one side only dispatches calls to the
         * wrong method.
         */
        static final int TRANSACTION_getProcessorId = 1;
        static final int TRANSACTION_onProcessStarted = 2;
        static final int TRANSACTION_onFrameProgress = 3;
        static final int TRANSACTION_onProcessCompleted = 4;
        static final int TRANSACTION_onProcessFailed = 5;
        static final int TRANSACTION_onProcessSequenceStarted = 6;
        static final int TRANSACTION_onProcessSequenceCompleted = 7;
        static final int TRANSACTION_onProcessSequenceFailed = 8;
        static final int TRANSACTION_onProcessSequenceCanceled = 9;
        static final int TRANSACTION_onAudioProcess = 10;
        static final int TRANSACTION_onLog = 11;
        static final int TRANSACTION_onArcLog = 12;
        static final int TRANSACTION_onAliAudioLog = 13;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface on it, within the
         * same process, returns it directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process
         * (calls then skip parceling), and otherwise a Proxy that marshals each call into a
         * transaction.
         */
        public static com.sytara.algoprocessor.IProcessorCallback asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof com.sytara.algoprocessor.IProcessorCallback) {
                return (com.sytara.algoprocessor.IProcessorCallback) local;
            }
            return new Proxy(binder);
        }

        /**
         * The Stub is its own binder, which is what gets passed to the service.
         */
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Runs on a binder thread of the client for each incoming call, so implementations must
         * tolerate calls from threads other than the main one.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Binder's descriptor query: the answer is just the descriptor string, with no token
            // check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                // The only two-way case: the reply carries the exception header and then the id
                // string that the Proxy reads.
                case TRANSACTION_getProcessorId: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getProcessorId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_onProcessStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    onProcessStarted(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFrameProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the id, current and total are
                    // read in the order the Proxy wrote them.
                    onFrameProgress(data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProcessCompleted: {
                    data.enforceInterface(DESCRIPTOR);
                    onProcessCompleted(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProcessFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    onProcessFailed(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProcessSequenceStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    onProcessSequenceStarted(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProcessSequenceCompleted: {
                    data.enforceInterface(DESCRIPTOR);
                    // An int flag precedes the optional OutputFileInfo: non-zero means a parcelled
                    // object follows, zero means null and nothing more is read.
                    onProcessSequenceCompleted(data.readString(), data.readInt(), data.readString(), (data.readInt() != 0) ? com.sytara.algoprocessor.core.data.OutputFileInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProcessSequenceFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order is id, start index, then message, matching the Proxy's writes.
                    onProcessSequenceFailed(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProcessSequenceCanceled: {
                    data.enforceInterface(DESCRIPTOR);
                    onProcessSequenceCanceled(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAudioProcess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order is session id, code, then path, matching the Proxy's writes.
                    onAudioProcess(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLog: {
                    data.enforceInterface(DESCRIPTOR);
                    // The three log calls share one layout, int type first and then the message
                    // string.
                    onLog(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onArcLog: {
                    data.enforceInterface(DESCRIPTOR);
                    onArcLog(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAliAudioLog: {
                    data.enforceInterface(DESCRIPTOR);
                    onAliAudioLog(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                // Codes outside this list go to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Sending side, held by the service: each call is one transaction to the client. */
        private static class Proxy implements com.sytara.algoprocessor.IProcessorCallback {
            /**
             * Remote binder of the client's Stub; every call is a transaction on it.
             */
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Each Proxy method follows the same shape: obtain two pooled parcels, write token and
             * arguments, transact, read the exception header, then recycle both parcels.
             */
            @Override
            public String getProcessorId() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous: the service thread blocks until the
                    // client's onTransact returns.
                    mRemote.transact(TRANSACTION_getProcessorId, data, reply, 0);
                    // Rethrows here any exception the client recorded in the reply; after a normal
                    // return it only consumes the header.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProcessStarted(String processorId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(processorId);
                    mRemote.transact(TRANSACTION_onProcessStarted, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFrameProgress(String processorId, int current, int total) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(processorId);
                    // current and total go on the wire as two ints after the id; the Stub's read
                    // order must match.
                    data.writeInt(current);
                    data.writeInt(total);
                    mRemote.transact(TRANSACTION_onFrameProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProcessCompleted(String processorId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(processorId);
                    mRemote.transact(TRANSACTION_onProcessCompleted, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProcessFailed(String processorId, int errorCode) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(processorId);
                    data.writeInt(errorCode);
                    mRemote.transact(TRANSACTION_onProcessFailed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProcessSequenceStarted(String processorId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(processorId);
                    mRemote.transact(TRANSACTION_onProcessSequenceStarted, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProcessSequenceCompleted(String sequenceId, int startIndex, String imageRange, com.sytara.algoprocessor.core.data.OutputFileInfo imageInfo) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sequenceId);
                    data.writeInt(startIndex);
                    data.writeString(imageRange);
                    // Writes 1 and the parcelled object for a non-null imageInfo, or just 0 for
                    // null, so the Stub can tell the two apart.
                    if (imageInfo != null) { data.writeInt(1); imageInfo.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(TRANSACTION_onProcessSequenceCompleted, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProcessSequenceFailed(String processId, int startIndex, String message) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(processId);
                    data.writeInt(startIndex);
                    // The message string goes after the start index, which is the order the Stub
                    // reads.
                    data.writeString(message);
                    mRemote.transact(TRANSACTION_onProcessSequenceFailed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProcessSequenceCanceled(String processId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(processId);
                    mRemote.transact(TRANSACTION_onProcessSequenceCanceled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAudioProcess(String sessionId, int audioCode, String audioPath) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    // The code comes between the two strings; swapping the writes here would need
                    // the same swap in onTransact.
                    data.writeInt(audioCode);
                    data.writeString(audioPath);
                    mRemote.transact(TRANSACTION_onAudioProcess, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onLog(int type, String msg) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The type int is written before the message string, as the Stub expects.
                    data.writeInt(type);
                    data.writeString(msg);
                    mRemote.transact(TRANSACTION_onLog, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onArcLog(int type, String msg) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(msg);
                    mRemote.transact(TRANSACTION_onArcLog, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAliAudioLog(int type, String msg) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(msg);
                    mRemote.transact(TRANSACTION_onAliAudioLog, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Answered by the client, so each call is a round trip that blocks the caller.
     */
    String getProcessorId() throws android.os.RemoteException;

    void onProcessStarted(String processorId) throws android.os.RemoteException;

    /**
     * Progress for one processor id as a current count out of total.
     */
    void onFrameProgress(String processorId, int current, int total) throws android.os.RemoteException;

    void onProcessCompleted(String processorId) throws android.os.RemoteException;

    /**
     * errorCode is delivered as given; no mapping happens in this binder layer.
     */
    void onProcessFailed(String processorId, int errorCode) throws android.os.RemoteException;

    void onProcessSequenceStarted(String processorId) throws android.os.RemoteException;

    /**
     * startIndex and imageRange are strings and ints passed as given; imageInfo may be null.
     */
    void onProcessSequenceCompleted(String sequenceId, int startIndex, String imageRange, com.sytara.algoprocessor.core.data.OutputFileInfo imageInfo) throws android.os.RemoteException;

    void onProcessSequenceFailed(String processId, int startIndex, String message) throws android.os.RemoteException;

    void onProcessSequenceCanceled(String processId) throws android.os.RemoteException;

    void onAudioProcess(String sessionId, int audioCode, String audioPath) throws android.os.RemoteException;

    /**
     * onLog, onArcLog and onAliAudioLog have the same signature and differ only in transaction
     * code.
     */
    void onLog(int type, String msg) throws android.os.RemoteException;

    void onArcLog(int type, String msg) throws android.os.RemoteException;

    void onAliAudioLog(int type, String msg) throws android.os.RemoteException;
}
