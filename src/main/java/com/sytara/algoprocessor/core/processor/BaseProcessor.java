/*
 * Manages one client's connection to a separately running algorithm service, and forwards that
 * service's progress, result and log events to a ProcessorListener. Public calls such as
 * enableLog, setDump and the count queries first go through getOrBindService. That method binds on
 * demand and blocks for up to MAX_BLOCK_TIME until ProcessorConnection or binderDied wakes it
 * through notifyAll on this object. mProcessor, mBinding and the death-recipient list are shared
 * state guarded by the instance monitor. quit tears down the callback registration and the binding
 * so a later call can bind again.
 */
package com.sytara.algoprocessor.core.processor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;

import com.sytara.algoprocessor.IProcessor;
import com.sytara.algoprocessor.IProcessorCallback;
import com.sytara.algoprocessor.core.data.OutputFileInfo;
import com.sytara.algoprocessor.core.data.ProcessOutput;
import com.sytara.algoprocessor.core.utils.LooperHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 基础处理器类，负责管理与算法服务进程的通信
 * 提供服务绑定、版本信息获取和基础进程管理功能
 */
public abstract class BaseProcessor implements IBinder.DeathRecipient {
    private static final String TAG = "BaseProcessor";
    public static final String VERSION_NAME = "2.0.30";
    public static final String SGP_VERSION_NAME = "1.1.4";
    // 算法服务的 action 和服务类名
    private static final String SERVICE_ACTION = "com.sytara.algo.ALGO_PROCESSOR";
    private static final String SERVICE_CLASSNAME = "com.sytara.algoprocessor.core.processor.server.ProcecssorService";
    protected final Context mContext;
    protected IProcessor mProcessor;
    private final ProcessorCallback mProcessorCallback;
    private final ProcessorConnection mConnection;
    /**
     * Runs connection callbacks inline on whatever thread the framework delivers them on, rather
     * than on the main looper, so they can arrive while another thread is blocked in
     * getOrBindService's wait.
     */
    private final Executor mExecutor = Runnable::run;
    protected ProcessorListener mListener;
    protected final static long MAX_BLOCK_TIME = 3000;
    /**
     * A random UUID per instance, sent with every request and returned by the callback's
     * getProcessorId, so the service can tell this client's work apart from other clients'.
     */
    protected String mProcessorId;
    /**
     * Set when bindService has actually been called and cleared only by quit, which uses it to
     * decide whether unbindService is needed.
     */
    private volatile boolean mBindTrigger;
    /**
     * True from the moment a bind is requested until the connection is established, lost or quit,
     * so concurrent callers do not issue duplicate binds.
     */
    private volatile boolean mBinding;
    protected int mLogLevel;
    private final List<IBinder.DeathRecipient> mDeathRecipients = new ArrayList<>();
    protected static volatile BaseProcessor sActiveProcessor;


    private static final LooperHandler mServiceHandler = new LooperHandler("_service");
    // 兜底用的单线程守护 Executor
    protected static final ExecutorService sFallbackExecutor =
            Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "Processor-Fallback");
                t.setDaemon(true);
                return t;
            });

    /**
     * 构造函数
     * @param context Android应用上下文
     * @param listener 进程监听器
     */
    public BaseProcessor(Context context, ProcessorListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
        mProcessorCallback = new ProcessorCallback();
        mConnection = new ProcessorConnection();
        mProcessorId = UUID.randomUUID().toString();
    }
    private class ProcessorConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Ignores connections for any other component; only the expected service class name
            // updates the state.
            if (SERVICE_CLASSNAME.equals(componentName.getClassName())) {
                synchronized (BaseProcessor.this) {
                    try {
                        // Registers for death notification before publishing mProcessor, so a
                        // crash after this point reaches binderDied; if the binder is already
                        // dead, the error is only logged.
                        iBinder.linkToDeath(BaseProcessor.this, 0);
                    } catch (RemoteException e) { // already dead
                        Log.e(TAG, "linkToDeath error: " + e.getMessage());
                    }
                    mBinding = false;
                    mProcessor = IProcessor.Stub.asInterface(iBinder);
                    try {
                        // Registers the callback stub so the service can push events to this
                        // client; a failure here still leaves mProcessor set.
                        mProcessor.registerCallback(mProcessorCallback);
                    } catch (RemoteException e) {
                        Log.e(TAG, "registerCallback error: " + e.getMessage());
                    }
                    // Wakes every thread waiting in getOrBindService so it re-checks
                    // isProcessorAlive.
                    BaseProcessor.this.notifyAll();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            synchronized (BaseProcessor.this) {
                // Only unlinks when a proxy exists; mBinding is cleared and waiters are woken in
                // every case, so a pending getOrBindService stops waiting early and may return
                // null.
                if (mProcessor != null) {
                    mProcessor.asBinder().unlinkToDeath(BaseProcessor.this, 0);
                    mProcessor = null;
                }
                mBinding = false;
                BaseProcessor.this.notifyAll();
            }
        }
    }
    /**
     * Each method runs on a binder thread when the service calls back and, if a listener is set,
     * passes the event through unchanged; a null listener drops events silently.
     */
    private class ProcessorCallback extends IProcessorCallback.Stub {

        @Override
        public String getProcessorId() {
            return mProcessorId;
        }

        @Override
        public void onProcessStarted(String processorId) throws RemoteException {
            if(null != mListener) {
                mListener.onProcessStarted(processorId);
            }
        }
        @Override
        public void onFrameProgress(String processorId, int current, int total) throws RemoteException {
            if(null != mListener) {
                mListener.onFrameProgress(processorId,current,total);
            }
        }

        @Override
        public void onProcessCompleted(String processorId) {
            if(null != mListener) {
                // No ProcessOutput travels over this callback, so the listener gets null output
                // and the processor id in the inputImagePath argument.
                mListener.onProcessCompleted(null,processorId);
            }
        }

        @Override
        public void onProcessFailed(String processorId, int errorCode) throws RemoteException {
            if(null != mListener) {
                mListener.onProcessFailed(processorId, errorCode);
            }
        }
        @Override
        public void onProcessSequenceStarted(String processorId) throws RemoteException {
            if(null != mListener) {
                mListener.onProcessSequenceStarted(processorId);
            }
        }

        @Override
        public void onProcessSequenceCompleted(String sequenceId, int startIndex, String imageRange, OutputFileInfo imageInfo) throws RemoteException {
            if(null != mListener) {
                mListener.onProcessSequenceCompleted(sequenceId, startIndex, imageRange, imageInfo);
            }
        }
        @Override
        public void onProcessSequenceFailed(String processId, int startIndex, String message) throws RemoteException {
            if(null != mListener) {
                mListener.onProcessSequenceFailed(processId, startIndex, message);
            }
        }
        @Override
        public void onProcessSequenceCanceled(String processId) throws RemoteException {
            if(null != mListener) {
                mListener.onProcessSequenceCanceled(processId);
            }
        }

        @Override
        public void onAudioProcess(String sessionId, int audioCode, String audioPath) throws RemoteException {
            if(null != mListener) {
                mListener.onAudioProcess(sessionId, audioCode, audioPath);
            }
        }

        @Override
        public void onLog(int type, String msg) throws RemoteException {
            if(null != mListener) {
                mListener.onLog(type, msg);
            }
        }

        @Override
        public void onArcLog(int type, String msg) throws RemoteException {
            if(null != mListener) {
                mListener.onArcLog(type, msg);
            }
        }

        @Override
        public void onAliAudioLog(int type, String msg) throws RemoteException {
            if(null != mListener) {
                mListener.onAliAudioLog(type, msg);
            }
        }
    }

    /**
     * 绑定算法进程服务
     */
    private void bindService() {
        synchronized (this) {
            if (!mBinding) {
                mBinding = true;
                mBindTrigger = true;
                // Only binds if no bind is in flight. BIND_AUTO_CREATE starts the service if
                // needed, and the other two flags raise the service's importance relative to this
                // client.
                mContext.bindService(getServiceIntent(),Context.BIND_AUTO_CREATE |
                        Context.BIND_IMPORTANT | Context.BIND_ABOVE_CLIENT, mExecutor, mConnection);
            }
        }
    }

    /**
     * 获取算法进程版本信息
     */
    public static String getAlgoProcessorVersion() {
        return "2.0.30";
    }

    /**
     * 构造绑定算法服务的Intent
     */
    private Intent getServiceIntent() {
        Intent intent = new Intent(SERVICE_ACTION);
        // Targets the explicit service class inside this app's own package, so the action alone
        // does not decide which component is bound.
        intent.setClassName(mContext.getPackageName(), SERVICE_CLASSNAME);
        return intent;
    }

    /**
     * 获取SGP版本信息
     */
    public static String getSgpVersion() {
        return "1.1.4";
    }

    /**
     * 获取完整版本信息，包括算法进程和各算法插件版本
     */
    public static String getVersion() {
        // Builds a newline-separated report: the two version lines first, followed by fixed
        // identifier strings for the bundled algorithm modules, with no trailing newline after the
        // last one.
        StringBuilder version = new StringBuilder();
        //算法进程
        version.append("algoprocessor version: v").
                append(getAlgoProcessorVersion())
                .append("\n");
        //服务SDK
        version.append("sgp_api version: v").
                append(getSgpVersion())
                .append("\n");
        version.append("ARCSOFT_GLASSVISIONCORE_2.0.125235137.40_07102025_LVLOG").append("\n");
        // 视频防抖
        version.append("ARCSOFT_VIDEOSTABILIZER_4.0.125235137.141801_03062026_LVLOG").append("\n");
        version.append("ARCSOFT_NIGHTHAWK_2.0.125235137.179_01202026_LVLOG").append("\n");
        // HDR
        version.append("ARCSOFT_HDR_2.1.125235137.2486_01062026_LVLOG").append("\n");
        version.append("ARCSOFT_LOWLIGHTSHOT_2.0.125235137.266_03162026_LVLOG").append("\n");
        // 低光HDR
        version.append("ARCSOFT_LOWLIGHTHDR_2.2.125235137.195_11112025_LVLOG").append("\n");
        // supernight
        version.append("ARCSOFT_SUPERNIGHT_2.0.125235137.586_03162026_LVLOG").append("\n");
        //色散
        version.append("ARCSOFT_FRINGEREMOVAL_1.1.125235137.855012005_04212025").append("\n");
        version.append("ARCSOFT_SKYLINECORRECTION_1.0.125235137.172_09232025_LVLOG").append("\n");
        //PDC
        version.append("ARCSOFT_PDC_1.2.125235137.194_09022025_LVLOG");
        return version.toString();
    }

    /**
     * deathRecipient的callback
     */
    @Override
    public void binderDied() {
        // Runs when the service process dies. It clears the proxy and binding state so the next
        // getOrBindService starts a fresh bind, and wakes any waiters.
        Log.e(TAG, "processor server died unexpectedly");
        synchronized (this) {
            if (mProcessor != null) {
                mProcessor.asBinder().unlinkToDeath(this, 0);
                mProcessor = null;
            }
            mBinding = false;
            BaseProcessor.this.notifyAll();
        }
        synchronized (this) {
            // Forwards the death to every recipient added through linkToDeath, in the order they
            // were added, while holding the monitor.
            for (IBinder.DeathRecipient deathRecipient : mDeathRecipients) {
                deathRecipient.binderDied();
            }
        }
    }

    /**
     * 开启debug
     * @param logLevel 日志级别
     */
    public void enableLog(int logLevel, int maxCount, int rotateScansMax, int scanIntervalMs, @Nullable String logOutputDir) {
        // The level is kept locally even when the service cannot be reached within the wait limit,
        // in which case nothing is sent.
        mLogLevel = logLevel;
        mProcessor = getOrBindService();
        if (mProcessor != null) {
            try {
                mProcessor.setDebug(mProcessorId,logLevel, maxCount, rotateScansMax, scanIntervalMs, logOutputDir);
            } catch (RemoteException e) {
                Log.e(TAG, "error!!! setDump " + e.getMessage());
            }
        }
    }

    /**
     * Returns at once if the current proxy's binder is alive; otherwise it requests a bind and
     * waits. It returns mProcessor, which may still be null if no connection arrives within
     * MAX_BLOCK_TIME.
     */
    protected IProcessor getOrBindService() {
        synchronized (this) {
            if (isProcessorAlive()) {
                return mProcessor;
            }
            if (!mBinding) {
                bindService();
            }
        }
        // Waits until the connection arrives or a fixed deadline passes. For example, starting at
        // 1000 ms, the deadline is 4000; a wake-up at 2500 with no live proxy waits again for the
        // remaining 1500 ms.
        long now = SystemClock.elapsedRealtime();
        long timeout = now + MAX_BLOCK_TIME;
        synchronized (this) {
            while (!isProcessorAlive() && now < timeout) {
                long delta = timeout - now;
                try {
                    wait(delta);
                } catch (InterruptedException ex) {
                    // An interrupt is logged and the loop continues with a fresh clock reading, so
                    // interruption does not shorten the wait.
                    Log.e(TAG, "wait interrupted: " + ex.getMessage());
                }
                now = SystemClock.elapsedRealtime();
            }
            return mProcessor;
        }
    }

    /**
     * 查询当前处理器id下正在处理的数量
     */
    public int getProcessingCount() {
        mProcessor = getOrBindService();
        if (mProcessor != null) {
            try {
                // Returns the number of requests the service is currently processing for this
                // processor id, or -1 when the service is unreachable or the call fails.
                return mProcessor.getProcessingCount(mProcessorId);
            } catch (RemoteException e) {
                Log.e(TAG, "getProcessingCount error: " + e.getMessage());
                return -1;
            }
        }
        return -1;
    }

    /**
     * 查询服务端全部正在处理的数量
     */
    public int getServerProcessingCount() {
        mProcessor = getOrBindService();
        if (mProcessor != null) {
            try {
                // Passing null instead of mProcessorId asks the service for its total across all
                // clients; it returns -1 on the same failures as getProcessingCount.
                return mProcessor.getProcessingCount(null);
            } catch (RemoteException e) {
                Log.e(TAG, "getProcessingCount error: " + e.getMessage());
                return -1;
            }
        }
        return -1;
    }

    public void linkToDeath(IBinder.DeathRecipient recipient) {
        synchronized (this) {
            // Adding the same recipient twice has no effect, so each recipient is notified at most
            // once per death.
            if (!mDeathRecipients.contains(recipient)) {
                mDeathRecipients.add(recipient);
            }
        }
    }

    public void quit(boolean force) {
        synchronized (this) {
            if (mProcessor != null) {
                try {
                    // Unlinks first so the service shutting down after notifyClientQuit is not
                    // reported through binderDied. If an earlier step throws, the remaining remote
                    // calls in this block are skipped.
                    mProcessor.asBinder().unlinkToDeath(this, 0);
                    mProcessor.unregisterCallback(mProcessorCallback);
                    mProcessor.notifyClientQuit(mProcessorId, force);
                } catch (RemoteException e) { // already dead
                    Log.e(TAG, "quit error: " + e.getMessage());
                } catch (NoSuchElementException e) { // not linked
                    // Thrown by unlinkToDeath when no death link exists for this recipient, as
                    // happens when linkToDeath failed during connection.
                    Log.w(TAG, "Death link already severed.");
                }
                mProcessor = null;
                mBinding = false;
            }
            // unbindService is only called when bindService was issued, since unbinding a
            // connection that was never bound throws; resetting both flags lets a later call bind
            // again.
            if (mBindTrigger) {
                mContext.unbindService(mConnection);
                mBindTrigger = false;
                mBinding = false;
            }
        }
    }

    /**
     * 设置dump配置
     */
    public void setDump(String json) {
        mProcessor = getOrBindService();
        if (mProcessor != null) {
            try {
                mProcessor.setDump(json);
            } catch (RemoteException e) {
                Log.e(TAG, "error!!! setDump " + e.getMessage());
            }
        }
    }

    private boolean isProcessorAlive() {
        synchronized (this) {
            // A non-null proxy alone is not enough, because the binder may have died before
            // binderDied has cleared mProcessor.
            return mProcessor != null && mProcessor.asBinder().isBinderAlive();
        }
    }

    public void unlinkToDeath(IBinder.DeathRecipient recipient) {
        synchronized (this) {
            // Removes the recipient if present; removing one that was never added is a no-op.
            mDeathRecipients.remove(recipient);
        }
    }

    /**
     * 算法处理结果回调接口定义
     * 用于接收算法处理过程中的各种事件通知
     */
    public interface ProcessorListener {
        void onProcessStarted(String imageId);
        /**
         * When called from the service callback, processOutput is null and the second argument
         * carries the processor id.
         */
        void onProcessCompleted(@Nullable ProcessOutput processOutput, String inputImagePath);
        void onProcessFailed(String imageId,int errorCode);
        void onProcessSequenceCompleted(String processId, int startIndex, String imageRange, OutputFileInfo imageInfo);
        void onProcessSequenceFailed(String processId, int startIndex, String msg);
        void onProcessSequenceCanceled(String processId);
        void onProcessSequenceStarted(String processId);
        void onFrameProgress(String processId, int index, int total);
        void onAudioProcess(String processId, int processCode, String audioPath);
        void onLog(int level, String log);
        void onArcLog(int level, String log);
        void onAliAudioLog(int level, String log);
    }
}
