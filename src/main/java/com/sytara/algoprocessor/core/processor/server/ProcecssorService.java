/*
 * A bound service whose single binder, ProcessorStub, lets clients submit image and video jobs,
 * change dump, debug and audio settings, and register callbacks. The stub creates the image and
 * video processor servers lazily, using double-checked locking on volatile fields; each gets a
 * queue limit of 10 and whatever dump directory is known at that moment. Events from both servers
 * go to one ListenerServer, which keeps callbacks in a RemoteCallbackList keyed by processorId and
 * posts each delivery to the main thread. When a client quits with no peer, its work is removed,
 * and if no callbacks remain registered the process kills itself.
 */
package com.sytara.algoprocessor.core.processor.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytara.algoprocessor.IProcessor;
import com.sytara.algoprocessor.IProcessorCallback;
import com.sytara.algoprocessor.core.data.OutputFileInfo;
import com.sytara.algoprocessor.core.data.ProcessOutput;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stub is built once in onCreate and every bind returns that same instance, so all clients
 * share one pair of processor servers.
 */
public class ProcecssorService extends Service {
    private static final String TAG = "ProcessorService";

    private ProcessorStub mProcessor;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The stub keeps the application context, not the service, and passes it to each server it
        // creates.
        mProcessor = new ProcessorStub(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mProcessor;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binder calls arrive on binder pool threads, possibly several at a time. That is why the
     * server fields are volatile and are only created inside synchronized(this).
     */
    private static class ProcessorStub extends IProcessor.Stub {
        private final Context mContext;
        /**
         * Null until the first image call or setDebug. getProcessingCount, setDump and
         * notifyClientQuit read it without locking and skip it while it is null.
         */
        private volatile ImageProcessorServer mImageProcessor;
        /**
         * Null until the first video call, video setting or setDebug. pauseVideoDecode and
         * resumeVideoDecode do nothing before then.
         */
        private volatile VideoProcessorServer mVideoProcessor;
        private final ListenerServer mListenerServer = new ListenerServer();

        /**
         * The last value given to setDump. Servers created later receive it in their constructor.
         * setVideoDump does not change it.
         */
        private String mDumpDir;

        private ProcessorStub(Context context) {
            mContext = context.getApplicationContext();
        }

        @Override
        public boolean genDefaultImage(String processorId, Bundle args) throws RemoteException {
            // The first null check spares later calls the lock. The second check, made inside the
            // lock, stops two binder threads from each creating a server. Every other lazy
            // creation in this stub follows the same pattern.
            if (mImageProcessor == null) {
                synchronized (this) {
                    if (mImageProcessor == null) {
                        // Passed to the server as its queue limit, which becomes the initial
                        // capacity of its entry list.
                        final int limit = 10;
                        mImageProcessor = new ImageProcessorServer(mContext, mListenerServer, limit, mDumpDir);
                    }
                }
            }

            return mImageProcessor.genDefaultImage(processorId, args);
        }

        @Override
        public int getProcessingCount(String processorId) throws RemoteException {
            // Adds the counts of whichever servers exist and gives 0 if neither has been created.
            // A null id sums both servers' stored totals.
            int count = 0;
            if (mImageProcessor != null) {
                count += mImageProcessor.getProcessingCount(processorId);
            }
            if (mVideoProcessor != null) {
                count += mVideoProcessor.getProcessingCount(processorId);
            }
            return count;
        }

        @Override
        public void registerCallback(IProcessorCallback callback) { mListenerServer.addListener(callback); }

        @Override
        public void unregisterCallback(IProcessorCallback callback) {
            mListenerServer.removeListener(callback);
        }

        @Override
        public void setDump(String dumpDir) throws RemoteException
        {
            // Stored before it is pushed out, so a server created later starts with the same
            // directory.
            mDumpDir = dumpDir;
            if (mImageProcessor != null) {
                mImageProcessor.setDump(mDumpDir);
            }

            if (mVideoProcessor != null) {
                mVideoProcessor.setDump(mDumpDir);
            }
        }


        /**
         * Only the video server receives dumpDir here, and mDumpDir stays unchanged. A later
         * setDump then replaces the video server's directory as well.
         */
        @Override
        public void setVideoDump(int dumpType, String dumpDir) throws RemoteException {
            // Creating the server here keeps settings that arrive before the first video job
            // instead of dropping them.
            if (mVideoProcessor == null) {
                synchronized (this) {
                    if (mVideoProcessor == null) {
                        final int limit = 10;
                        mVideoProcessor = new VideoProcessorServer(mContext, mListenerServer, limit, mDumpDir);
                    }
                }
            }
            mVideoProcessor.setVideoDump(dumpType, dumpDir);
        }

        @Override
        public void setFrameInterval(int inter) throws RemoteException {
            if (mVideoProcessor == null) {
                synchronized (this) {
                    if (mVideoProcessor == null) {
                        final int limit = 10;
                        mVideoProcessor = new VideoProcessorServer(mContext, mListenerServer, limit, mDumpDir);
                    }
                }
            }
            mVideoProcessor.setFrameInterval(inter);
        }

        @Override
        public void setAudioProcess(boolean open, String audioPath, float volmueLevel, int nnaecFlag) throws RemoteException {
            if (mVideoProcessor == null) {
                synchronized (this) {
                    if (mVideoProcessor == null) {
                        final int limit = 10;
                        mVideoProcessor = new VideoProcessorServer(mContext, mListenerServer, limit, mDumpDir);
                    }
                }
            }
            mVideoProcessor.setAudioProcess(open, audioPath, volmueLevel, nnaecFlag);
        }

        /**
         * The server's return value is passed straight back to the client.
         */
        @Override
        public boolean processJpeg(String processorId, String path, List<String> outputPaths, String preset) throws RemoteException {
            if (mImageProcessor == null) {
                synchronized (this) {
                    if (mImageProcessor == null) {
                        final int limit = 10;
                        mImageProcessor = new ImageProcessorServer(mContext, mListenerServer, limit, mDumpDir);
                    }
                }
            }

            return mImageProcessor.process(processorId, path, outputPaths, preset);
        }

        /**
         * The server's return value, including its handling of dumpMode, is passed straight back
         * to the client.
         */
        @Override
        public boolean processVideo(String processorId, String path, String outputPath, String preset, int dumpMode) throws RemoteException {
            if (mVideoProcessor == null) {
                synchronized (this) {
                    if (mVideoProcessor == null) {
                        final int limit = 10;
                        mVideoProcessor = new VideoProcessorServer(mContext, mListenerServer, limit, mDumpDir);
                    }
                }
            }

            return mVideoProcessor.process(processorId, path, outputPath, preset, dumpMode);
        }

        @Override
        public void setEnableAudioMix(boolean enable) throws RemoteException {
            if (mVideoProcessor == null) {
                synchronized (this) {
                    if (mVideoProcessor == null) {
                        final int limit = 10;
                        mVideoProcessor = new VideoProcessorServer(mContext, mListenerServer, limit, mDumpDir);
                    }
                }
            }

            mVideoProcessor.setEnableAudioMix(enable);
        }

        /**
         * Both servers are created so that each applies the logging settings. The log fields are
         * static, so the second enableAlgoDebug call repeats the same values. Both servers hold
         * the same mListenerServer, so LogUtil ends up with that listener either way.
         */
        @Override
        public void setDebug(String tag, int logLevel, int arcLogLevel, int audioLogFlag, int audioLogLevel, String logPath) throws RemoteException {
            if (mImageProcessor == null) {
                synchronized (this) {
                    if (mImageProcessor == null) {
                        final int limit = 10;
                        mImageProcessor = new ImageProcessorServer(mContext, mListenerServer, limit, mDumpDir);
                    }
                }
            }

            if (mVideoProcessor == null) {
                synchronized (this) {
                    if (mVideoProcessor == null) {
                        final int limit = 10;
                        mVideoProcessor = new VideoProcessorServer(mContext, mListenerServer, limit, mDumpDir);
                    }
                }
            }

            mImageProcessor.enableAlgoDebug(tag, logLevel, arcLogLevel, audioLogFlag, audioLogLevel, logPath);
            mVideoProcessor.enableAlgoDebug(tag, logLevel, arcLogLevel, audioLogFlag, audioLogLevel, logPath);
        }

        /**
         * Delegates to the image server's bundle entry point and returns its result.
         */
        @Override
        public boolean processJpegBundle(String processorId, Bundle args) throws RemoteException {
            if (mImageProcessor == null) {
                synchronized (this) {
                    if (mImageProcessor == null) {
                        final int limit = 10;
                        mImageProcessor = new ImageProcessorServer(mContext, mListenerServer, limit, mDumpDir);
                    }
                }
            }

            return mImageProcessor.processBundle(processorId, args);
        }

        /**
         * Delegates to the video server's bundle entry point and returns its result.
         */
        @Override
        public boolean processVideoBundle(String processorId, Bundle args) throws RemoteException {
            if (mVideoProcessor == null) {
                synchronized (this) {
                    if (mVideoProcessor == null) {
                        final int limit = 10;
                        mVideoProcessor = new VideoProcessorServer(mContext, mListenerServer, limit, mDumpDir);
                    }
                }
            }

            return mVideoProcessor.processBundle(processorId, args);
        }

        /**
         * When hasPeer is true nothing happens. Otherwise this client's entries are removed from
         * each server that exists.
         */
        @Override
        public void notifyClientQuit(String processId, boolean hasPeer) throws RemoteException {
            if (!hasPeer) {
                if (mImageProcessor != null) {
                    mImageProcessor.remove(processId);
                }

                if (mVideoProcessor != null) {
                    mVideoProcessor.remove(processId);
                }
            }

            // The whole service process ends only when no peer keeps this client's work and no
            // other client's callback is still registered; otherwise their jobs would be dropped.
            if (!hasPeer && mListenerServer.mCallbacks.getRegisteredCallbackCount() == 0) {
                // killProcess ends this process immediately, so neither onDestroy nor quit runs
                // afterwards.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        /**
         * Quits whichever servers exist and skips any that were never created.
         */
        public void quit() {
            if (mImageProcessor != null) {
                mImageProcessor.quit();
            }

            if (mVideoProcessor != null) {
                mVideoProcessor.quit();
            }
        }

        /**
         * Forwarded only when the video server exists. A pause sent before that is dropped rather
         * than remembered.
         */
        @Override
        public void pauseVideoDecode(){
            LogUtils.i(TAG, "pauseVideoDecode");
            if (mVideoProcessor != null) {
                mVideoProcessor.pauseDecode();
            }
        }

        @Override
        public void resumeVideoDecode(){
            LogUtils.i(TAG, "resumeVideoDecode");
            if (mVideoProcessor != null) {
                mVideoProcessor.resumeDecode();
            }
        }

        /**
         * Routes server events to client callbacks. Each callback's getProcessorId is asked over
         * binder, only one callback may hold a given id, and every delivery runs on the main
         * looper.
         */
        private static class ListenerServer implements BaseProcessorServer.ProcessorListenerServer {
            private final RemoteCallbackList<IProcessorCallback> mCallbacks;
            private final Set<String> mProcessorIds;
            private final Handler mHandler;

            private ListenerServer() {
                mCallbacks = new RemoteCallbackListInner();
                // Guards against duplicate ids. The set is synchronized on its own, but the check
                // and the add in addListener also hold mCallbacks so they happen as one step.
                mProcessorIds = Collections.synchronizedSet(new HashSet<String>());
                // Every client call is posted here, so deliveries run one at a time on the main
                // thread in the order they were posted.
                mHandler = new Handler(Looper.getMainLooper());
            }

            /**
             * getProcessorId is a binder call made before taking the lock. A null id or an id
             * already present is logged and refused; for example, a second client that also
             * reports id "A" is not registered. The id is recorded only if register succeeds, and
             * register returns false for a binder that is already dead.
             */
            public void addListener(IProcessorCallback listener) {
                try {
                    String processorId = listener.getProcessorId();
                    if (processorId == null) {
                        Log.e(TAG, "try to add a null processor");
                        return;
                    }

                    synchronized (mCallbacks) {
                        if (mProcessorIds.contains(processorId)) {
                            Log.e(TAG, "try to add a duplicate processor");
                            return;
                        }

                        if (mCallbacks.register(listener)) {
                            mProcessorIds.add(processorId);
                        }
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "error!!! addListener " + e.getMessage());
                }
            }

            /**
             * A RemoteException from getProcessorId is ignored so that unregister still runs for
             * the callback.
             */
            public void removeListener(IProcessorCallback listener) {
                synchronized (mCallbacks) {
                    try {
                        mProcessorIds.remove(listener.getProcessorId());
                    } catch (RemoteException e) {
                    }
                    mCallbacks.unregister(listener);
                }
            }

            /**
             * Broadcasts the start of a process sequence to the listeners of the processor.
             */
            @Override
            public void onProcessSequenceStarted(@NonNull String processorId, @NonNull String sequenceId) {
                // processorId is used only to choose the callback, and the call made to the client
                // leaves it out.
                broadcastToProcessor(processorId, new CallbackAction() {
                    @Override
                    public void call(IProcessorCallback cb) throws RemoteException {
                        cb.onProcessSequenceStarted(sequenceId);
                    }
                });
            }

            /**
             * Broadcasts the failure of a process to all the created listeners.
             */
            @Override
            public void onProcessSequenceFailed(@NonNull String processorId, @NonNull String sequenceId, int errorCode, @Nullable String message) {
                final String errorMessage = message;
                final int code = errorCode;
                // The message may be null and is passed to the client as is.
                broadcastToProcessor(processorId, new CallbackAction() {
                    @Override
                    public void call(IProcessorCallback cb) throws RemoteException {
                        cb.onProcessSequenceFailed(sequenceId, code, errorMessage);
                    }
                });
            }

            @Override
            public void onProcessSequenceCanceled(@NonNull String processorId, @Nullable String info) {
                broadcastToProcessor(processorId, new CallbackAction() {
                    @Override
                    public void call(IProcessorCallback cb) throws RemoteException {
                        cb.onProcessSequenceCanceled(info);
                    }
                });
            }

            @Override
            public void onProcessSequenceCompleted(@NonNull String processorId, @NonNull String sequenceId, int statusCode, @Nullable String error, OutputFileInfo outputFileInfo) {
                final String msg = error;
                final int code = statusCode;
                broadcastToProcessor(processorId, new CallbackAction() {
                    @Override
                    public void call(IProcessorCallback cb) throws RemoteException {
                        cb.onProcessSequenceCompleted(sequenceId, code, msg, outputFileInfo);
                    }
                });
            }

            @Override
            public void onProcessStarted(@NonNull String processorId, @NonNull String src) {
            }

            @Override
            public void onProcessFailed(@NonNull String processorId, @NonNull String msg, int code) {
            }

            @Override
            public void onProcessCompleted(@NonNull String processorId, @NonNull ProcessOutput output, @Nullable String src) {
            }

            /**
             * Broadcasts the progress of a process to all the created listeners.
             */
            @Override
            public void onFrameProgress(@NonNull String processorId, @NonNull String src, int current, int total) {
                // src is passed through as the stage name, together with the frame position and
                // the total.
                broadcastToProcessor(processorId, new CallbackAction() {
                    @Override
                    public void call(IProcessorCallback cb) throws RemoteException {
                        cb.onFrameProgress(src, current, total);
                    }
                });
            }

            /**
             * Broadcasts the progress of a audio process to all the created listeners.
             */
            @Override
            public void onAudioProcess(@NonNull String processorId, @NonNull String srcFile, int result, @Nullable String outPcm) {
                // The source file, result status and output path are forwarded unchanged to the
                // matching client.
                broadcastToProcessor(processorId, new CallbackAction() {
                    @Override
                    public void call(IProcessorCallback cb) throws RemoteException {
                        cb.onAudioProcess(srcFile, result, outPcm);
                    }
                });
            }

            /**
             * Broadcasts log messages to all the created listeners.
             */
            @Override
            public void onLog(@NonNull String processorId, int level, @NonNull String src) {
                broadcastToProcessor(processorId, new CallbackAction() {
                    @Override
                    public void call(IProcessorCallback cb) throws RemoteException {
                        cb.onLog(level, src);
                    }
                });
            }

            /**
             * Broadcasts log messages to all the created listeners.
             */
            @Override
            public void onArcLog(@NonNull String processorId, int level, @NonNull String src) {
                broadcastToProcessor(processorId, new CallbackAction() {
                    @Override
                    public void call(IProcessorCallback cb) throws RemoteException {
                        cb.onArcLog(level, src);
                    }
                });
            }

            @Override
            public void onAliAudioLog(@NonNull String processorId, int type, @NonNull String src) {
                broadcastToProcessor(processorId, new CallbackAction() {
                    @Override
                    public void call(IProcessorCallback cb) throws RemoteException {
                        cb.onAliAudioLog(type, src);
                    }
                });
            }

            /**
             * Holds mCallbacks for the whole broadcast, since RemoteCallbackList allows only one
             * beginBroadcast at a time and addListener and removeListener take the same lock. Each
             * callback's id is fetched over binder while the lock is held. A matching callback
             * gets the action posted to the main handler instead of run here, so the client is
             * called after finishBroadcast, on the main thread. Because addListener refuses
             * duplicate ids, normally at most one callback matches.
             */
            private void broadcastToProcessor(@NonNull String processorId, @NonNull final CallbackAction action) {
                synchronized (mCallbacks) {
                    // count is a snapshot of the callbacks registered right now; callbacks
                    // registered during the loop are not included.
                    int count = mCallbacks.beginBroadcast();
                    try {
                        for (int i = 0; i < count; ++i) {
                            IProcessorCallback cb = mCallbacks.getBroadcastItem(i);
                            try {
                                // When getProcessorId fails for a callback, the error is logged,
                                // that callback is skipped and the loop carries on with the rest.
                                if (processorId.equals(cb.getProcessorId())) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // A RemoteException from the client, including a
                                                // dead binder, is logged and dropped on the main
                                                // thread, so other deliveries go ahead.
                                                action.call(cb);
                                            } catch (RemoteException e) {
                                                Log.e(TAG, "error!!! broadcastToProcessor " + e.getMessage());
                                            }
                                        }
                                    });
                                }
                            } catch (RemoteException e) {
                                Log.e(TAG, "error!!! getProcessorId " + e.getMessage());
                            }
                        }
                    } finally {
                        // Running this in finally ends the broadcast even after an unexpected
                        // exception. Otherwise the next beginBroadcast would throw
                        // IllegalStateException.
                        mCallbacks.finishBroadcast();
                    }
                }
            }

            /**
             * Adds a log line when a client's binder dies, and RemoteCallbackList drops the dead
             * callback itself. The two-argument override defers to the base, which calls the
             * one-argument form, so the line is logged once per death.
             */
            private static class RemoteCallbackListInner extends RemoteCallbackList<IProcessorCallback> {
                @Override
                public void onCallbackDied(IProcessorCallback cb, Object cookie) {
                    super.onCallbackDied(cb, cookie);
                }

                @Override
                public void onCallbackDied(IProcessorCallback cb) {
                    super.onCallbackDied(cb);
                    Log.e(TAG, "onCallbackDied for " + "listener");
                }
            }

            /**
             * One client call to run against a chosen callback, which lets every event type share
             * the routing and error handling in broadcastToProcessor.
             */
            private interface CallbackAction {
                void call(IProcessorCallback cb) throws RemoteException;
            }
        }
    }
}
