/*
 * Public entry point that builds and wraps one process-wide WPKReporter. Builder checks the
 * context and ids, collects options in a WPKConfig and extra public parameters, and build creates
 * the shared instance once under a class lock. Each later build returns that same instance but
 * applies its own encryption action, exception listener, parameters and uid again. The instance
 * methods forward logs, uploads, parameters and callbacks to the wrapped reporter or to the shared
 * ReporterContext.
 */
package com.efs.sdk.qkop_platform_base;

import android.app.Application;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.efs.sdk.qkop_platform_base.callback.ReporterCallback;
import com.efs.sdk.qkop_platform_base.callback.CallbackListener;
import com.efs.sdk.qkop_platform_base.core.config.global.ReporterContext;
import com.efs.sdk.qkop_platform_base.core.util.Log;
import com.efs.sdk.qkop_platform_base.http.HttpResponse;
import com.efs.sdk.qkop_platform_base.listener.IWPKExceptionListener;
import com.efs.sdk.qkop_platform_base.processor.action.ILogEncryptAction;
import com.efs.sdk.qkop_platform_base.protocol.ILogProtocol;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EfsReporter {

    /**
     * Collects the settings for the shared EfsReporter. The constructors reject an empty appid or
     * secret, and any context that yields no Application.
     */
    public static class Builder {

        /**
         * Application ID taken from the constructor's bizId and passed to WPKReporter.init.
         */
        private String appId;

        /**
         * Secret taken from the constructor's appKey and passed to WPKReporter.init.
         */
        private String appSecret;

        /**
         * 应用上下文
         */
        private Application application;

        /**
         * debug 开关
         */
        private boolean debug = false;

        /**
         * 是否需要 Application 上下文
         */
        private static boolean requireApplication = true;

        /**
         * 全局配置项，可查看 {@link WPKConfig} 了解详细参数
         */
        private WPKConfig config = new WPKConfig();

        /**
         * 加密切面
         */
        private ILogEncryptAction encryptAction;

        /**
         * 异常监听
         */
        private IWPKExceptionListener exceptionListener;

        /**
         * SDK 初始化时就需要增加的公参
         */
        private Map<String, String> extras = new HashMap<>(30);

        /**
         * 为 true 时构建完成后调用 reporter 的 flush
         */
        private boolean flushOnBuild = false;

        /**
         * 公参定义
         */
        public interface IPublicParams {

            /**
             * 获取公参
             *
             * @return 公参键值对
             */
            Map<String, String> getParams();

        }

        /**
         * 实例化构造
         *
         * @param context 应用的上下文（推荐使用Application上下文）
         * @param bizId   应用 ID
         * @param appKey  应用 secret
         */
        public Builder(@NonNull Context context, @NonNull String bizId, @NonNull String appKey) {
            // The context is checked before the ids, so a null context fails first, with
            // NullPointerException.
            Context appContext = resolveApplicationContext(context);

            if (TextUtils.isEmpty(bizId)) {
                throw new RuntimeException("EfsReporter init, appid is empty");
            }
            if (TextUtils.isEmpty(appKey)) {
                throw new RuntimeException("EfsReporter init, secret is empty");
            }

            // The cast holds because resolveApplicationContext returns only an Application while
            // requireApplication is true. It starts true and nothing in this class assigns it.
            this.application = (Application) appContext;
            this.appId = bizId;
            this.appSecret = appKey;
        }

        /**
         * 实例化构造
         *
         * @param application 应用的上下文
         * @param bizId       应用 ID
         * @param appKey      应用 secret
         */
        public Builder(@NonNull Application application, @NonNull String bizId, @NonNull String appKey) {
            // Passes the application context on, and resolveApplicationContext checks it again.
            this(application.getApplicationContext(), bizId, appKey);
        }

        /**
         * Returns the context itself when it is already an Application. Otherwise it returns its
         * application context, which must also be an Application or IllegalArgumentException is
         * thrown.
         */
        private static Context resolveApplicationContext(Context context) {
            if (context == null) {
                Log.w("WPKReporter", "context can not be null!");
                // throw null raises a NullPointerException after the warning is logged.
                throw null;
            }

            if (requireApplication && !(context instanceof Application)) {
                context = context.getApplicationContext();
                if (context == null || !(context instanceof Application)) {
                    Log.w("WPKReporter", "Can not get Application context from given context!");
                    throw new IllegalArgumentException("Can not get Application context from given context!");
                }
            }

            return context;
        }

        /**
         * 构建 {@link EfsReporter} 实例
         *
         * @return 构建的实例
         */
        public EfsReporter build() {
            // Double-checked locking on the volatile instance means only the first build calls
            // WPKReporter.init. The appId, appSecret, debug flag and config of later builders are
            // ignored, apart from the config's uid.
            if (instance == null) {
                synchronized (EfsReporter.class) {
                    if (instance == null) {
                        // Checks the stored application again, and throws if it is not an
                        // Application.
                        resolveApplicationContext(application);
                        WPKReporter reporter = WPKReporter.init(
                                application,
                                appId,
                                appSecret,
                                debug,
                                config
                        );
                        instance = new EfsReporter(reporter);
                    }
                }
            }

            // These steps run on every build and apply this builder's options to the shared
            // reporter even when it already existed. Extras are added to it again each time.
            if (encryptAction != null && instance.reporter != null) {
                instance.reporter.setEncryptAction(encryptAction);
            }
            if (exceptionListener != null && instance.reporter != null) {
                instance.reporter.setExceptionListener(exceptionListener);
            }
            if (extras.size() > 0 && instance.reporter != null) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    instance.reporter.addPublicParam(entry.getKey(), entry.getValue());
                }
            }
            // The uid is applied only when it is non-empty, and only after init.
            if (config != null && !TextUtils.isEmpty(config.getUid()) && instance.reporter != null) {
                instance.reporter.setUid(config.getUid());
            }

            // flushOnBuild is set by setDebugEnabled, and flush runs on each build that asked for
            // it.
            if (flushOnBuild) {
                instance.reporter.flush();
            }

            return instance;
        }

        /**
         * debug模式开关
         *
         * @param debug 开关
         * @return 当前构建器
         */
        public Builder setDebugMode(boolean debug) {
            // Read only by the build that creates the instance.
            this.debug = debug;
            return this;
        }

        /**
         * 设置当前业务的业务码
         *
         * @param bizCode 业务码
         * @return Builder
         */
        public Builder setBizCode(String bizCode) {
            this.config.bizCode = bizCode;
            return this;
        }

        /**
         * 设置 {@link WPKConfig#enableStats}
         */
        public Builder setStats(boolean gzipEnabled) {
            this.config.enableStats = gzipEnabled;
            return this;
        }

        /**
         * 设置 {@link WPKConfig#enableTrace}
         */
        public Builder setTrace(boolean enableTrace) {
            this.config.enableTrace = enableTrace;
            return this;
        }

        /**
         * 增加异常回调，在 {@link #build()} 时设置到 reporter 上
         *
         * @param exceptionListener 异常监听
         * @return 构建器
         */
        public Builder setExceptionListener(IWPKExceptionListener exceptionListener) {
            // Applied in build, including builds that reuse an existing instance.
            this.exceptionListener = exceptionListener;
            return this;
        }

        /**
         * 是否开启日志
         *
         * @param enableLog 开启开关
         * @return 构建器
         */
        public Builder setEnableLog(boolean enableLog) {
            this.config.enableLog = enableLog;
            return this;
        }

        /**
         * debug 开关，同时决定构建后是否 flush
         *
         * @return 构建起
         */
        public Builder setDebugEnabled(boolean enableDebug) {
            // Sets both config.enableDebug and the flag that makes build call flush.
            this.flushOnBuild = enableDebug;
            this.config.enableDebug = enableDebug;
            return this;
        }

        /**
         * 加密切面，需要加密的上可以使用该加密开关对日志进行加密操作
         *
         * @param encryptAction 加密切面
         * @return 构建器
         */
        public Builder setEncryptAction(ILogEncryptAction encryptAction) {
            // Applied in build, including builds that reuse an existing instance.
            this.encryptAction = encryptAction;
            return this;
        }

        /**
         * 已废弃，调用无效果
         *
         * @return 构建器
         */
        @Deprecated
        public Builder setLegacyFlag(boolean enableLegacy) {
            return this;
        }

        /**
         * 增加 SDK 公参
         *
         * @param publicParams 公参
         * @return 构建器
         */
        public Builder addPublicParams(@NonNull IPublicParams publicParams) {
            // getParams is called up to three times. A null or empty result adds nothing, and keys
            // already in extras are overwritten.
            if (publicParams.getParams() != null
                    && publicParams.getParams().size() > 0) {
                for (Map.Entry<String, String> entry : publicParams.getParams().entrySet()) {
                    this.extras.put(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        /**
         * 增加一批 SDK 公参
         *
         * @param params 公参
         * @return 构建器
         */
        public Builder addParams(@NonNull Map<String, String> params) {
            // A later value replaces an earlier one with the same key. The entries reach the
            // reporter only in build.
            if (params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    this.extras.put(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        /**
         * 设置 UID
         *
         * @param uid 用户UID，或者任意内容
         * @return 构建器
         */
        public Builder setUid(String uid) {
            // WPKConfig.setUid logs the value in debug or log-enabled mode. build passes it on
            // only when it is non-empty.
            this.config.setUid(uid);
            return this;
        }

    }

    /**
     * reporter
     */
    private WPKReporter reporter;

    /**
     * instance
     */
    private static volatile EfsReporter instance;

    /**
     * private
     *
     * @param reporter reporter实例
     */
    private EfsReporter(WPKReporter reporter) {
        this.reporter = reporter;
    }

    /**
     * 增加一批 SDK 公参
     *
     * @param params 公参
     */
    public void addParams(@NonNull Map<String, String> params) {
        // Unlike Builder.addParams, these go straight to the reporter. An empty map does nothing.
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.reporter.addPublicParam(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 获取公参
     *
     * @return 公参
     */
    public Map<String, String> getParams() {
        // Read from the shared ReporterContext, not from this object's reporter.
        return ReporterContext.getInstance().getPublicParams();
    }

    /**
     * 获取扩展信息的副本
     *
     * @return 扩展信息
     */
    public Map<String, Object> getExtras() {
        // The new HashMap copies the entries, so changes to the returned map do not reach
        // globalInfo. The value objects themselves are shared.
        return new HashMap<>(ReporterContext.getInstance().globalInfo.infoMap);
    }

    /**
     * 获取WPK
     *
     * @return WPKReporter
     */
    public WPKReporter getReporter() {
        return reporter;
    }

    /**
     * 设置 UID
     *
     * @param uid 用户 UID，或者任意内容
     */
    public void setUid(String uid) {
        // Goes to ReporterContext directly, while the builder's uid goes through the reporter's
        // setUid.
        ReporterContext.getInstance().setUid(uid);
    }

    /**
     * 注册回调
     *
     * @param type     回调类型
     * @param callback 回调监听
     */
    public void registerCallback(int type, ValueCallback<Pair<Message, Message>> callback) {
        // CALLBACK_PAIR wraps the callback together with the reporter in a ReporterCallback, and
        // CALLBACK_LISTENER registers it as a CallbackListener. Any other type is logged and
        // dropped.
        if (type == Constants.CALLBACK_PAIR) {
            this.reporter.addCallback(new ReporterCallback(this.reporter, callback));
        } else if (type == Constants.CALLBACK_LISTENER) {
            this.reporter.addListener(new CallbackListener(callback));
        } else {
            Log.d("WPKReporter", "callback type '" + type + "' is not support!");
        }
    }

    /**
     * 上报一条日志（非同步）
     *
     * @param log 日志体
     */
    public void log(ILogProtocol log) {
        // Defaults to an asynchronous upload.
        this.log(log, false);
    }

    /**
     * 上报一条日志
     *
     * @param log  日志体
     * @param sync 是否同步上传
     */
    public void log(ILogProtocol log, boolean sync) {
        this.reporter.log(log, sync);
    }

    /**
     * 同步上传文件
     *
     * @param serverPath 服务端地址
     * @param id         上传 ID
     * @param name       文件名
     * @param file       文件
     * @return 上传结果
     */
    public HttpResponse upload(String serverPath, int id, String name, File file) {
        // Defaults to a synchronous upload, unlike log.
        return this.upload(serverPath, id, name, true, file);
    }

    /**
     * 上传文件
     *
     * @param serverPath 服务端地址
     * @param id         上传 ID
     * @param name       文件名
     * @param sync       是否同步上传
     * @param file       文件
     * @return 上传结果
     */
    public HttpResponse upload(String serverPath, int id, String name, boolean sync, File file) {
        return this.reporter.upload(serverPath, id, name, sync, file);
    }

    public void setLogEnabled(boolean enabled) {
        // Writes the flag on ReporterContext directly. WPKConfig.enableLog is read only by the
        // first build.
        ReporterContext.getInstance().logEnabled = enabled;
    }

}
