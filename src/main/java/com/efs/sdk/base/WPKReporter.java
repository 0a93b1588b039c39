/*
 * Singleton entry point of the reporting SDK. Construction stores app identity and config in
 * GlobalEnvironment and posts MSG_INIT to a background looper. Handling MSG_INIT registers log
 * processors, initialises remote config and, when logEnabled is set, starts the collector. Logs
 * given to log() before that setup finishes are queued as MSG_LOG behind MSG_INIT on the same
 * looper, so they are dispatched only once processors exist. Each dispatched log goes through
 * processors and listeners on a worker thread, then becomes a LogRecord sent through LogSender.
 * Several setters write straight into the shared GlobalEnvironment state.
 */
package com.efs.sdk.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.sdk.base.core.cache.CacheManager;
import com.efs.sdk.base.core.cache.CacheScheduler;
import com.efs.sdk.base.core.collect.DefaultCollector;
import com.efs.sdk.base.core.config.GlobalEnvironment;
import com.efs.sdk.base.core.config.remote.RemoteConfigManager;
import com.efs.sdk.base.core.model.LogRecord;
import com.efs.sdk.base.core.processor.AppContextProcessor;
import com.efs.sdk.base.core.processor.CommonProcessor;
import com.efs.sdk.base.core.processor.CustomInfoProcessor;
import com.efs.sdk.base.core.processor.EnvironmentProcessor;
import com.efs.sdk.base.core.processor.ScheduledProcessor;
import com.efs.sdk.base.core.sender.LogSender;
import com.efs.sdk.base.core.util.ActivityLifeCycleManager;
import com.efs.sdk.base.core.util.DebugBridge;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.NamespaceHolder;
import com.efs.sdk.base.core.util.concurrent.BackGroundThreadUtil;
import com.efs.sdk.base.core.util.concurrent.WorkThreadUtil;
import com.efs.sdk.base.framework.collector.CollectorManager;
import com.efs.sdk.base.framework.collector.ICollector;
import com.efs.sdk.base.framework.processor.ILogProcessor;
import com.efs.sdk.base.framework.processor.ProcessorRegistry;
import com.efs.sdk.base.http.HttpResponse;
import com.efs.sdk.base.listener.IWPKConfigListener;
import com.efs.sdk.base.listener.IWPKLogListener;
import com.efs.sdk.base.processor.action.ILogEncryptAction;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.io.File;
import java.util.Map;

/**
 * Usage: init with application context, appId and secret.
 */
public class WPKReporter implements Handler.Callback {
    /**
     * Codes for Message.what. MSG_INIT and MSG_FLUSH are posted by the reporter itself, and
     * MSG_LOG carries a pending log in msg.obj.
     */
    private final int MSG_INIT = 0;
    private final int MSG_LOG = 1;
    private final int MSG_RESERVED = 2;
    private final int MSG_FLUSH = 3;

    /**
     * Volatile so the double-checked locking in initWithConfig publishes a fully built reporter.
     * It stays null until the first successful call.
     */
    private static volatile WPKReporter instance = null;

    /**
     * Bound to the background looper, so messages are handled one at a time in posting order, with
     * MSG_INIT first.
     */
    private Handler handler;
    /**
     * Written at the end of MSG_INIT on the background thread and read by log() on caller threads,
     * which is why it is volatile.
     */
    private volatile boolean initialized = false;

    private WPKReporter(Application application, String appId, String appSecret, WPKConfig cfg) {
        // The globals are filled before MSG_INIT is posted, because handling it reads appContext,
        // appId and config from GlobalEnvironment.
        GlobalEnvironment.appContext = application;
        GlobalEnvironment.appId = appId;
        GlobalEnvironment.secret = appSecret;

        GlobalEnvironment.config = cfg;

        ActivityLifeCycleManager.getInstance().init(application);
        NamespaceHolder.setNamespace(cfg.namespace);

        // Setup is posted instead of run here, so the constructor returns at once; later messages
        // queue behind it on the same looper.
        handler = new Handler(BackGroundThreadUtil.handlerThread.getLooper(), this);
        handler.sendEmptyMessage(MSG_INIT);
    }

    public static WPKReporter init(Application application, String appId, String appSecret,
                                   boolean isDebug) {
        // Passes a null config, so a default WPKConfig is used.
        return initWithConfig(application, appId, appSecret, isDebug, null);
    }

    public static WPKReporter initWithConfig(final Application application, String appId, String appSecret,
                                             boolean isDebug, WPKConfig cfg) {
        // Only the first successful call builds the reporter. Later calls skip validation and
        // return the existing instance, ignoring every argument, including isDebug and cfg.
        // Validation happens inside the lock, so a failing first call throws and leaves instance
        // null, and a later call can try again. TextUtils.isEmpty treats both null and "" as
        // empty.
        if (instance == null) {
            synchronized (WPKReporter.class) {
                if (instance == null) {
                    if (application == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                        throw new RuntimeException("context cann't be null, appId and secret can not be empty");
                    }

                    // debug mode
                    DebugBridge.setDebug(isDebug);

                    if (cfg == null) {
                        cfg = new WPKConfig();
                    }

                    instance = new WPKReporter(application, appId, appSecret, cfg);
                }
            }
        }

        return instance;
    }

    public static WPKReporter getInstance() {
        // Returns null until initWithConfig has succeeded.
        return instance;
    }

    public WPKConfig getConfig() {
        return GlobalEnvironment.config;
    }

    public void setConfig(WPKConfig cfg) {
        // Replaces the whole config object rather than merging fields, and ignores null so this
        // setter never nulls it. Fields read per log, such as traceEnabled, take effect on the
        // next dispatch.
        if (cfg == null) {
            return;
        }

        GlobalEnvironment.config = cfg;
    }

    public void setConfigRefreshAction(IConfigRefreshAction action) {
        RemoteConfigManager.getInstance().refreshAction = action;
    }

    public void addConfigListener(IWPKConfigListener listener) {
        RemoteConfigManager.getInstance().configListeners.add(listener);
    }

    public void setEnabled(boolean enabled) {
        // Writes the flag to three places so they stay in step. MSG_INIT re-applies config.enabled
        // after it creates the collector, so a call made before init is not lost.
        GlobalEnvironment.config.enabled = enabled;
        RemoteConfigManager.getInstance().switcher.setEnabled(enabled);
        CollectorManager.setEnabled(GlobalEnvironment.config.enabled);
    }

    public void setUserId(String userId) {
        GlobalEnvironment.config.userId = userId;
    }

    public void putCustomValue(String key, String value) {
        CustomInfoProcessor processor = CustomInfoProcessor.Holder.getInstance();
        // A put runs only while the map holds 30 or fewer entries; with 31 or more, every put is
        // dropped, even for a key already present.
        if (processor.customValues.size() <= 30) {
            processor.customValues.put(key, value);
        }
    }

    public String getCustomValue(String key, String defaultV) {
        // Reads values held by RemoteConfigManager, not the map filled by putCustomValue.
        return RemoteConfigManager.getInstance().getValue(key, defaultV);
    }

    public Map<String, String> getCustomValues() {
        return RemoteConfigManager.getInstance().getAllValues();
    }

    public void setLogEncryptAction(ILogEncryptAction action) {
        GlobalEnvironment.encryptAction = action;
    }

    public void log(ILogProtocol log) {
        // While initialized is false, the log is wrapped in a MSG_LOG message. Because MSG_INIT
        // was posted first on the same looper, it is handled only after setup. Once initialized is
        // true, the log is dispatched straight from the caller.
        if (!initialized) {
            Message msg = Message.obtain();
            msg.what = MSG_LOG;
            msg.obj = log;
            handler.sendMessage(msg);
            return;
        }

        dispatchLog(log);
    }

    public void addLogListener(IWPKLogListener listener) {
        GlobalEnvironment.logListeners.add(listener);
    }

    public Context getContext() {
        return GlobalEnvironment.appContext;
    }

    /**
     * 上传文件
     */
    @Nullable
    public HttpResponse uploadFile(String path, int type, String typeName, boolean isSync, File content) {
        // Builds a file-body record and sends it on the calling thread. prepare() is called after
        // the file, type name, type code and sync flag are set. The return value is whatever
        // record.control.response holds after send, which may be null.
        LogRecord record = new LogRecord(path, (byte) 2);
        record.setBodyType(1);
        record.file = content;
        record.setTypeName(typeName);
        record.setTypeCode(type);
        record.control.sync = isSync;
        record.prepare();

        LogSender.Holder.getInstance().channel.send(record);
        return record.control.response;
    }

    /**
     * 本地日志分发
     */
    private void dispatchLog(final ILogProtocol log) {
        // A null log is dropped silently; the MSG_LOG handling also filters it out before calling
        // here.
        if (log == null) {
            return;
        }

        // All processing moves to a worker thread, so the caller is not held up by processors or
        // listeners.
        WorkThreadUtil.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every registered processor handles the log before any listener sees it and
                    // before it becomes a LogRecord, so changes a processor makes are visible
                    // downstream.
                    for (ILogProcessor listener : ProcessorRegistry.Holder.getInstance().processors) {
                        listener.process(log);
                    }

                    // Logs whose type is "wa", compared ignoring case, skip the listeners. Each
                    // listener call has its own try, so one throwing listener does not stop the
                    // others or the send.
                    if (!"wa".equalsIgnoreCase(log.getLogType())) {
                        for (int i = 0; i < GlobalEnvironment.logListeners.size(); i++) {
                            try {
                                GlobalEnvironment.logListeners.get(i).onLog(log);
                            } catch (Throwable e) {
                                Log.logThrowable("WPK.Log", e);
                            }
                        }
                    }
                    // Checked after processors and listeners have run, so turning tracing off
                    // stops only the sending.
                    if (!GlobalEnvironment.config.traceEnabled) {
                        return;
                    }

                    // The record is built inside the outer try, so a conversion failure is logged
                    // as "log send error". The send itself runs in a second worker task outside
                    // that try, so its exceptions are not caught here.
                    final LogRecord record = LogRecord.fromLog(log);
                    final LogSender sender = LogSender.Holder.getInstance();
                    WorkThreadUtil.submit(new Runnable() {
                        @Override
                        public void run() {
                            sender.channel.send(record);
                        }
                    });
                } catch (Throwable e) {
                    Log.error("WPK.Reporter", "log send error", e);
                }
            }
        });
    }

    /**
     * Returns true for every message, marking each one as handled, whatever its code.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            // Registers the processors, creates the cache manager and initialises remote config,
            // all before initialized is set.
            case MSG_INIT:
                // 日志系统初始化线程
                ProcessorRegistry.Holder.getInstance().register(CustomInfoProcessor.Holder.getInstance());
                ProcessorRegistry.Holder.getInstance().register(new AppContextProcessor(GlobalEnvironment.appContext));
                ProcessorRegistry.Holder.getInstance().register(new CommonProcessor());
                ProcessorRegistry.Holder.getInstance().register(new EnvironmentProcessor(GlobalEnvironment.appContext));
                ScheduledProcessor.init(GlobalEnvironment.appContext);
                ScheduledProcessor.getInstance().handler.sendEmptyMessage(3);
                ProcessorRegistry.Holder.getInstance().register(ScheduledProcessor.getInstance());

                // 初始化对象
                CacheManager.Holder.getInstance();

                // api 初始化
                RemoteConfigManager.getInstance().init();

                // The collector is created only when logEnabled is true; otherwise
                // CollectorManager.collector is not assigned here.
                if (GlobalEnvironment.config.logEnabled) {
                    CollectorManager.collector = new DefaultCollector(GlobalEnvironment.appId,
                            GlobalEnvironment.collectorOption, GlobalEnvironment.appContext, this);
                    // Applied right after assignment, so the new collector gets the current flag,
                    // including one set earlier through setEnabled.
                    CollectorManager.setEnabled(GlobalEnvironment.config.enabled);

                    ICollector collector = CollectorManager.collector;
                    if (collector != null) {
                        collector.start();
                    }
                }

                // Set only after all setup above; from then on, log() dispatches directly instead
                // of queuing.
                initialized = true;
                // 首次触发
                CacheScheduler.getInstance().sendEmptyMessageDelayed(0, GlobalEnvironment.config.uploadIntervalMs);
                // MSG_FLUSH is posted once here, after uploadIntervalMs; with the default config
                // that is 10 000 ms.
                handler.sendEmptyMessageDelayed(MSG_FLUSH, GlobalEnvironment.config.uploadIntervalMs);
                break;
            case MSG_LOG:
                Object log = msg.obj;
                // The instanceof test alone already rejects null; anything that is not an
                // ILogProtocol is ignored.
                if (log == null || !(log instanceof ILogProtocol)) {
                    break;
                }

                dispatchLog((ILogProtocol) log);
                break;
            case MSG_FLUSH:
                // Flushing is skipped when no collector is set, for example when logEnabled was
                // false at init.
                ICollector collector = CollectorManager.collector;
                if (collector != null) {
                    collector.flush();
                }

                break;
        }

        return true;
    }
}
