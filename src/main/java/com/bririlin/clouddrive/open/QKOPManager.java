/*
 * Runs the one-time start-up of the open-platform SDK, then blocks the token, membership and
 * user-info calls until a ready flag is set. initializeSDK runs on the main thread. It checks its
 * arguments, stores them in the singleton, settles a device ID through SharedPreferences, sets up
 * tracing and a root span, and registers an after-init hook with the Unet engine factory before it
 * starts Unet. When the engine reports ready, onUnetReady posts native SDK initialisation to the
 * main thread. The native result is posted back to the main thread, where CMS is started, sdkReady
 * is set and the delegate is told. Each stage records a child span of the shared rootSpan, which
 * endRootSpan closes and clears.
 */
package com.bririlin.clouddrive.open;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.efs.qkop_platform_tracing.Span;
import com.efs.qkop_platform_tracing.SpanStatus;
import com.bririlin.clouddrive.open.jni.QKCMSManager;
import com.bririlin.clouddrive.open.jni.QKClouDriveOpenJNI;
import com.bririlin.clouddrive.open.model.CMSInitConfig;
import com.bririlin.clouddrive.open.model.QKOPClientInfo;
import com.bririlin.clouddrive.open.model.QKOPExtraConfig;
import com.bririlin.clouddrive.open.model.Unet;
import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.clouddrive.common.QKOPOpenSignUserInfo;

/**
 * QKOP SDK 初始化管理器
 */
public class QKOPManager {

    private static final String TAG = "QKOPManager";
    /**
     * SharedPreferences file and key that keep the resolved device ID across launches.
     * resolveDeviceId reads them before it looks at the caller's value.
     */
    private static final String PREFS_NAME = "qkop_prefs";
    private static final String DEVICE_ID_KEY = "device_id";
    /**
     * This value is used as the CMS group, and PLATFORM_CODE as the CMS partner ID; both constants
     * hold the same text.
     */
    private static final String PLATFORM_TAG = "clouddrive-open-platform";
    private static final String PLATFORM_CODE = "clouddrive-open-platform";
    /**
     * initializeCMSModule passes this literal constant itself as the CMS utdid, not a looked-up
     * identifier.
     */
    private static final String UTDID_KEY = "UTDID";
    /**
     * Becomes true only in onNativeInitResult, whatever result code native returns, so it marks
     * that initialisation finished. The public API methods test it before calling native code.
     */
    private boolean sdkReady = false;
    /**
     * Starts as PRODUCTION and changes only through setApiEnvironment. startRootSpan reads it to
     * fill the api_environment attribute.
     */
    private ApiEnvironment apiEnvironment = ApiEnvironment.PRODUCTION;
    // 全局管理的 context
    private Context context;
    /**
     * clientInfo, delegate and extraConfig are assigned together in initializeSDK, and only after
     * every argument check has passed. Any one of them being non-null therefore means all were
     * set. delegate is never cleared, so it also serves as the "already initialised" marker.
     */
    private QKOPClientInfo clientInfo;
    private IQKOPManagerDelegate delegate;
    private QKOPExtraConfig extraConfig;
    // 主线程 Handler，用于确保 LibNative 在主线程调用
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        // Runs once, when the class is first initialised. A load failure is only logged, so the
        // class still loads and getInstance still works.
        try {
            System.loadLibrary("qk_openplatform");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to load native library: " + e.getMessage());
        }
    }

    // 静态内部类单例
    private static class Holder {
        /**
         * Holder is initialised on the first getInstance call. JVM class-initialisation rules make
         * that creation lazy and thread-safe without explicit locking.
         */
        private static final QKOPManager instance = new QKOPManager();
    }

    private QKOPManager() {
    }

    /**
     * 启动 root span（初始化开始）
     */
    private void startRootSpan() {
        // Builds a parentless root span under the "QKOP_SDK_Init" tracer. If the tracer is null,
        // rootSpan stays as it was, and later child spans are built with that null as their
        // parent.
        try {
            com.efs.qkop_platform_tracing.Tracer tracer = 
                    com.efs.qkop_platform_tracing.TracerProvider.getInstance().getTracer("QKOP_SDK_Init");
            if (tracer == null) {
                QKOPLogger.logWarn(TAG, "Failed to get tracer for init span");
                return;
            }
            // 保存 root span 引用，供后续子 span 使用
            rootSpan = tracer.spanBuilder("QKOP_Android_sdk_init_start")
                    .setNoParent()
                    .startSpan();

            // 开始时间
            startTimeMillis = System.currentTimeMillis();
            
            // Attributes are added only when both the span and clientInfo exist. initializeSDK
            // calls this after the device ID is resolved, so device_id carries the final value.
            if (rootSpan != null && clientInfo != null) {
                rootSpan.setAttribute("client_id", clientInfo.getClientId());
                rootSpan.setAttribute("client_version", clientInfo.getClientVersion());
                rootSpan.setAttribute("device_id", clientInfo.getDeviceId());
                rootSpan.setAttribute("platform", clientInfo.getPlatform());
                rootSpan.setAttribute("timestamp", startTimeMillis);
                
                // API 环境
                String env = getApiEnvironment() == ApiEnvironment.PRODUCTION ? "production" : "pre_release";
                // Only PRODUCTION maps to "production"; every other environment is reported as
                // "pre_release".
                rootSpan.setAttribute("api_environment", env);
            }
        } catch (Exception e) {
            // Tracing errors are caught and logged here so they never stop SDK initialisation.
            QKOPLogger.logError(TAG, "Failed to create init root span: " + e.getMessage());
        }
    }

    /**
     * rootSpan is the shared parent of every stage span. It is set by startRootSpan and nulled by
     * endRootSpan. startTimeMillis is the baseline for the final duration_ms.
     */
    private Span rootSpan;
    private long startTimeMillis;

    /**
     * 获取单例实例
     */
    public static QKOPManager getInstance() {
        return Holder.instance;
    }

    /**
     * 结束 root span（初始化完成）
     */
    private void endRootSpan(boolean success, int code, String message) {
        // The null guard plus the reset at the end make a second call a no-op, so the root span is
        // ended at most once.
        if (rootSpan == null) {
            return;
        }
        try {
            // Elapsed time since startRootSpan. For example, a start at 1000 ms and an end at 1350
            // ms record duration_ms = 350.
            long duration = System.currentTimeMillis() - startTimeMillis;
            rootSpan.setAttribute("status", success ? "success" : "failed");
            rootSpan.setAttribute("duration_ms", duration);
            // On failure the native code and message are attached and the span status is error. On
            // success only an ok status is set.
            if (!success) {
                rootSpan.setAttribute("error_code", code);
                rootSpan.setAttribute("error_message", message);
                rootSpan.setStatus(SpanStatus.SpanStatusCode.error, message);
            } else {
                rootSpan.setStatus(SpanStatus.SpanStatusCode.ok, "SDK initialized successfully");
            }
            rootSpan.end();
            // After the reset, any child span created later passes a null parent to setParent.
            rootSpan = null;
        } catch (Exception e) {
            QKOPLogger.logError(TAG, "Failed to end init root span: " + e.getMessage());
        }
    }

    /**
     * 生成新的 deviceId（使用 UUID）
     */
    private String generateDeviceId() {
        // Produces a random type-4 UUID string of 36 characters. It is used only when there is no
        // cached ID and the caller gave none.
        String deviceId = java.util.UUID.randomUUID().toString();
        QKOPLogger.logDebug(TAG, "Generated random deviceId: " + deviceId);
        return deviceId;
    }

    /**
     * 从本地缓存获取 deviceId
     */
    private String loadCachedDeviceId() {
        // Before initializeSDK stores a context, there is no preferences access and no cached ID
        // is reported.
        if (context == null) {
            return null;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String cachedDeviceId = prefs.getString(DEVICE_ID_KEY, null);

        // An empty stored string counts as absent, so the caller's ID or a new UUID replaces it.
        if (cachedDeviceId != null && !cachedDeviceId.isEmpty()) {
            QKOPLogger.logDebug(TAG, "Found cached deviceId: " + cachedDeviceId);
            return cachedDeviceId;
        }

        return null;
    }

    /**
     * 调用 native 方法进行 C++ 初始化
     */
    private void callNativeInit(QKOPClientInfo clientInfo, String docPath, long unetPtr) {
        // 报告即将进行 JNI 调用
        com.efs.qkop_platform_tracing.Span child1 = null;
        // Opens a "jni_call" child span marked pending and hands it to native code with the init
        // call. It is not ended on the Java side. If tracing fails, child1 is passed as null.
        try {
            com.efs.qkop_platform_tracing.Tracer tracer = 
                        com.efs.qkop_platform_tracing.TracerProvider.getInstance().getTracer("QKOP_SDK_Init");
                if (tracer != null) {
                    child1 = tracer.spanBuilder("QKOP_Android_sdk_init_jni_call")
                            .setParent(rootSpan)
                            .startSpan();
                    if (child1 != null) {
                        child1.setAttribute("status", "pending");
                    }
                }
        }catch (Exception e) {
            QKOPLogger.logError(TAG, "Failed to report jni call span: " + e.getMessage());
        }

        // 调用 native 初始化（带回调）
        QKClouDriveOpenJNI.nativeInitializeSDK(clientInfo, unetPtr, (code, message) -> {
            // Whatever thread the native callback runs on, the result is re-posted to the main
            // looper before any shared state is touched.
            postNativeInitResult(code, message);
        }, child1);
    }

    /**
     * 初始化 Unet
     */
    private static void initUnet(Context context) {
        // Unet needs an Application, so the application context is cast. Any exception during init
        // or start is only logged, and initializeSDK still returns 0.
        try {
            // 初始化 Unet
            Unet.init((Application) context.getApplicationContext());

            // 启动 Unet
            Unet.start();

        } catch (Exception e) {
            Log.e(TAG, "Failed to initialize Unet: " + e.getMessage());
        }
    }

    /**
     * 上报 CMS 初始化结果
     */
    private void reportCmsInitResult(boolean success, int errorCode, String msg) {
        // Completion callback handed to QKCMSManager.initialize. It records a one-shot result span
        // under rootSpan and then logs the outcome.
        try {
            com.efs.qkop_platform_tracing.Tracer tracer =
                        com.efs.qkop_platform_tracing.TracerProvider.getInstance().getTracer("QKOP_SDK_Init");
                if (tracer != null) {
                    com.efs.qkop_platform_tracing.Span span = tracer.spanBuilder("QKOP_Android_sdk_init_cms_result")
                            .setParent(rootSpan)
                            .startSpan();
                    if (span != null) {
                        span.setAttribute("status", success ? "success" : "failed");
                        span.setAttribute("error_code", errorCode);
                        span.setAttribute("error_message", msg);
                        // The span carries error_code and error_message even on success, with
                        // whatever values the CMS manager supplied.
                        if (success) {
                            span.setStatus(com.efs.qkop_platform_tracing.SpanStatus.SpanStatusCode.ok, "CMS initialized successfully");
                        } else {
                            span.setStatus(com.efs.qkop_platform_tracing.SpanStatus.SpanStatusCode.error, msg);
                        }
                        span.end();
                    }
                }

        } catch (Exception e) {
            QKOPLogger.logError(TAG, "Failed to report cms init result span: " + e.getMessage());
        }

        // The log line is written even when the span could not be created.
        if (success) {
            QKOPLogger.logInfo(TAG, "CMS 初始化成功: " + msg);
        } else {
            QKOPLogger.logError(TAG, "CMS 初始化失败 - 错误码: " + errorCode + ", 消息: " + msg);
        }
    }

    /**
     * Change-listener passed to the CMS manager. A type of 0 is logged as an automatic update and
     * any other value as a manual one.
     */
    private static void logCmsConfigUpdate(int type, String content) {
        QKOPLogger.logInfo(TAG, "CMS 配置更新 - 类型: " + (type == 0 ? "自动更新" : "手动更新") + ", 资源: " + content);
    }

    /**
     * Runs on the main thread because onUnetReady posts it through mainHandler.
     */
    private void startNativeInit(QKOPClientInfo clientInfo, String docPath, long nativeUnetPtr) {
        callNativeInit(clientInfo, docPath, nativeUnetPtr);
    }

    /**
     * 处理 Unet 就绪回调
     */
    private void onUnetReady(long unetStartTime, QKOPClientInfo clientInfo, String docPath, UnetEngine unetEngine) {
        // With a null engine the chain stops here. Nothing else in this class starts native init,
        // so the delegate is never called and sdkReady stays false.
        if (unetEngine == null) {
            return;
        }

        // A zero pointer is still forwarded to native init; only the span status marks it as
        // failed. dt measures Unet start-up from the timestamp taken in initializeSDK.
        long nativeUnetPtr = unetEngine.getNativeBindCallbackPointer();
        long dt = System.currentTimeMillis() - unetStartTime;

        // 报告 Unet 初始化完成
        try {
            com.efs.qkop_platform_tracing.Tracer tracer =
                    com.efs.qkop_platform_tracing.TracerProvider.getInstance().getTracer("QKOP_SDK_Init");
            if (tracer != null) {
                com.efs.qkop_platform_tracing.Span span = tracer.spanBuilder("QKOP_Android_sdk_init_unet_callback")
                        .setParent(rootSpan)
                        .startSpan();
                if (span != null) {
                    span.setAttribute("status", nativeUnetPtr != 0 ? "success" : "failed");
                    span.setAttribute("unet_ptr", nativeUnetPtr);
                    span.setAttribute("duration_ms", dt);
                    if (nativeUnetPtr != 0) {
                        span.setStatus(com.efs.qkop_platform_tracing.SpanStatus.SpanStatusCode.ok, "Unet initialized successfully");
                    } else {
                        span.setStatus(com.efs.qkop_platform_tracing.SpanStatus.SpanStatusCode.error, "Unet pointer is null");
                    }
                    // After this span ends, native init is posted to the main thread, matching the
                    // main-thread requirement noted on mainHandler.
                    span.end();
                }
            }
        } catch (Exception e) {
            QKOPLogger.logError(TAG, "Failed to report unet callback span: " + e.getMessage());

        }

        // 在主线程调用 LibNative 的 native 方法
        mainHandler.post(() -> startNativeInit(clientInfo, docPath, nativeUnetPtr));
    }

    /**
     * 处理 C++ 初始化结果（主线程）
     */
    private void onNativeInitResult(int code, String message) {
        // 报告 C++ 初始化回调
        try {
            // Runs on the main thread through postNativeInitResult. A code of 0 counts as success
            // in the span; any other value is an error.
            com.efs.qkop_platform_tracing.Tracer tracer =
                    com.efs.qkop_platform_tracing.TracerProvider.getInstance().getTracer("QKOP_SDK_Init");
            if (tracer != null) {
                com.efs.qkop_platform_tracing.Span span = tracer.spanBuilder("QKOP_Android_sdk_init_jni_callback")
                        .setParent(rootSpan)
                        .startSpan();
                if (span != null) {
                    span.setAttribute("success", code == 0);
                    span.setAttribute("error_code", code);
                    span.setAttribute("error_message", message);
                    if (code == 0) {
                        span.setStatus(com.efs.qkop_platform_tracing.SpanStatus.SpanStatusCode.ok, "C++ initialization successful");
                    } else {
                        span.setStatus(com.efs.qkop_platform_tracing.SpanStatus.SpanStatusCode.error, message);
                    }
                    span.end();
                }
            }
        } catch (Exception e) {
            QKOPLogger.logError(TAG, "Failed to report cpp callback span: " + e.getMessage());

        }

        // 初始化 CMS 模块
        initializeCMSModule();

        // 回调通知初始化结果（主线程）
        sdkReady = true;
        // CMS init is requested and sdkReady is set before the delegate runs, whatever the code. A
        // delegate that calls exchangeToken or other API methods from onInitializeFinish therefore
        // passes the ready check.
        if (delegate != null) {
            delegate.onInitializeFinish(code, message);
        }

        // 结束 root span
        endRootSpan(code == 0, code, message);
    }

    /**
     * Post C++ 初始化结果到主线程
     */
    private void postNativeInitResult(int code, String message) {
        // Lets native code deliver its result from any thread while the handler and delegate run
        // on the main looper.
        mainHandler.post(() -> onNativeInitResult(code, message));
    }

    /**
     * 解析 deviceId
     */
    private String resolveDeviceId(String deviceId) {
        // 优先级1：检查本地缓存，如果有则直接使用
        String cachedDeviceId = loadCachedDeviceId();
        // A cached ID always wins. For example, with "A" cached and "B" passed in, "A" is returned
        // and the input is ignored.
        if (cachedDeviceId != null) {
            QKOPLogger.logInfo(TAG, "Using cached deviceId, ignoring input deviceId");
            return cachedDeviceId;
        }

        // 优先级2：使用传入的 deviceId，如果无效则生成随机 deviceId
        if (deviceId != null && !deviceId.isEmpty()) {
            // Without a cache, a non-empty input is kept. A null or empty input is replaced by a
            // new UUID. Either way the chosen value is cached, so the next launch returns it from
            // the first branch.
            QKOPLogger.logInfo(TAG, "Using input deviceId: " + deviceId);
        } else {
            QKOPLogger.logInfo(TAG, "Input deviceId is invalid, generating random deviceId");
            deviceId = generateDeviceId();
        }

        // 保存到本地缓存（作为下一次启动的优先来源）
        cacheDeviceId(deviceId);
        return deviceId;
    }

    /**
     * 保存 deviceId 到本地缓存
     */
    private void cacheDeviceId(String deviceId) {
        // Null or empty IDs are never stored. apply() writes asynchronously, so the value may not
        // be on disk the moment this returns.
        if (context != null && deviceId != null && !deviceId.isEmpty()) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            prefs.edit().putString(DEVICE_ID_KEY, deviceId).apply();
            QKOPLogger.logDebug(TAG, "DeviceId saved to cache: " + deviceId);
        }
    }

    /**
     * 交换授权码获取 token
     *
     * @param clientSecret 客户端密钥
     * @param grantCode    授权码
     * @param userId       用户 ID
     * @param callback     Token 交换回调
     */
    public void exchangeToken(String clientSecret, String grantCode, String userId, QKClouDriveOpenJNI.TokenExchangeCallback callback) {
        // Before initialisation the callback, if given, is invoked immediately with null, false
        // and a fixed message, and native code is never reached. After that, the arguments pass
        // straight to the native call.
        if (!sdkReady) {
            QKOPLogger.logError(TAG, "QkOpenPlatform not initialized");
            if (callback != null) {
                callback.onTokenExchangeFinish(null, false, "QkOpenPlatform not initialized");
            }
            return;
        }
        QKClouDriveOpenJNI.nativeExchangeToken(clientSecret, grantCode, userId, callback);
    }

    /**
     * 获取 API 环境
     *
     * @return ApiEnvironment 当前 API 环境
     */
    public ApiEnvironment getApiEnvironment() {
        return apiEnvironment;
    }

    /**
     * 获取 CMS 管理器实例
     *
     * @return QKCMSManager 实例
     */
    public QKCMSManager getCMSManager() {
        // Returns the CMS singleton whether or not initializeCMSModule has run.
        return QKCMSManager.getInstance();
    }

    /**
     * 获取会员信息
     *
     * @param clientSecret 客户端密钥
     * @param userId       用户 ID
     * @param memberSource 会员来源
     * @param callback     会员信息回调
     */
    public void getMembershipInfo(String clientSecret, String userId, String memberSource, QKClouDriveOpenJNI.GetMembershipInfoCallback callback) {
        // Same ready gate as exchangeToken: before initialisation the callback gets null, false
        // and the not-initialized message.
        if (!sdkReady) {
            QKOPLogger.logError(TAG, "QkOpenPlatform not initialized");
            if (callback != null) {
                callback.onGetMembershipInfoFinish(null, false, "QkOpenPlatform not initialized");
            }
            return;
        }
        QKClouDriveOpenJNI.nativeGetMembershipInfo(clientSecret, userId, memberSource, callback);
    }

    /**
     * 获取用户信息
     *
     * @param clientSecret 客户端密钥
     * @param userId       用户 ID
     * @param openId       开放 ID
     * @param callback     用户信息回调
     */
    public void getUserInfo(String clientSecret, String userId, String openId, QKClouDriveOpenJNI.GetUserInfoCallback callback) {
        // Same ready gate; after initialisation the arguments are forwarded unchanged to
        // nativeGetUserInfo.
        if (!sdkReady) {
            QKOPLogger.logError(TAG, "QkOpenPlatform not initialized");
            if (callback != null) {
                callback.onGetUserInfoFinish(null, false, "QkOpenPlatform not initialized");
            }
            return;
        }
        QKClouDriveOpenJNI.nativeGetUserInfo(clientSecret, userId, openId, callback);
    }

    /**
     * 初始化 CMS 模块
     */
    public void initializeCMSModule() {
        // context is set in initializeSDK only after every argument check has passed, including
        // the extraConfig check. So once context is non-null, extraConfig is non-null too, and the
        // getters below cannot hit a null config.
        if (context == null) {
            QKOPLogger.logError(TAG, "Context is null, please call initializeSDK first");
            return;
        }

        CMSInitConfig config = new CMSInitConfig();
        config.setPartnerId(PLATFORM_CODE);
        config.setSecret(extraConfig.getCmsSecret());
        config.setGroup(PLATFORM_TAG);
        config.setUid(extraConfig.getCmsUserId());
        config.setUtdid(UTDID_KEY);
        // The CMS environment is always 0 here, whatever apiEnvironment holds.
        config.setEnvironment(0);
        // The CMS cache lives under the app's private files directory, in a cms_cache subfolder
        // with a trailing slash.
        config.setCachePath(this.context.getFilesDir().getAbsolutePath() + "/cms_cache/");

        // 报告 CMS 初始化开始
        try {
            // The "cms" span only marks the start and is ended at once; the outcome goes into a
            // separate span from reportCmsInitResult.
            com.efs.qkop_platform_tracing.Tracer tracer = 
                    com.efs.qkop_platform_tracing.TracerProvider.getInstance().getTracer("QKOP_SDK_Init");
            if (tracer != null) {
                com.efs.qkop_platform_tracing.Span span = tracer.spanBuilder("QKOP_Android_sdk_init_cms")
                        .setParent(rootSpan)
                        .startSpan();
                if (span != null) {
                    span.setAttribute("status", "pending");
                    span.end();
                }
            }
        } catch (Exception e) {
            QKOPLogger.logError(TAG, "Failed to report cms init span: " + e.getMessage());
        }

        // Asynchronous request: the result arrives through reportCmsInitResult and later config
        // changes through logCmsConfigUpdate.
        QKCMSManager.getInstance().initialize(config,
                this::reportCmsInitResult,
                QKOPManager::logCmsConfigUpdate
        );

        QKOPLogger.logInfo(TAG, "CMS 模块初始化请求已发送");
    }

    /**
     * 初始化 QKOP SDK（只能调用一次，失败后不可重试）
     * 必须在主线程调用：QKOPManager.getInstance().initializeSDK(...)
     *
     * @param context     Android Context
     * @param clientInfo  客户端信息（包含 deviceId，为空时会自动生成）
     * @param delegate    初始化回调代理（onInitializeFinish）
     * @param extraConfig 额外配置（包含 tracing 等参数）
     * @return errorCode (0=成功, <0=错误码)
     */
    public int initializeSDK(Context context, QKOPClientInfo clientInfo, IQKOPManagerDelegate delegate,
                             QKOPExtraConfig extraConfig) {
        // The lock serialises concurrent calls on this singleton. checkMainThread throws
        // IllegalStateException off the main thread before any check or state change.
        synchronized (this) {
            // 检查是否在主线程调用
            QKOPThreadUtils.checkMainThread("initializeSDK");

            // 检查 context
            if (context == null) {
                QKOPLogger.logError(TAG, "Context cannot be null");
                // The checks run in this order: context -2, clientInfo -3, delegate -4, already
                // initialised -5, extraConfig -6. For example, a second call with a null
                // extraConfig returns -5, not -6.
                return -2;  // 参数错误
            }

            if (clientInfo == null) {
                QKOPLogger.logError(TAG, "QKOPClientInfo cannot be null");
                return -3;  // QKOPClientInfo 为 nil
            }

            // 检查 delegate
            if (delegate == null) {
                QKOPLogger.logError(TAG, "Delegate cannot be null");
                return -4;  // 参数错误
            }

            // 检查是否已经初始化过（失败后也不可重试）
            if (this.delegate != null) {
                QKOPLogger.logError(TAG, "SDK already initialized");
                return -5;  // SDK 已初始化
            }

            if (extraConfig == null) {
                QKOPLogger.logError(TAG, "QKOPExtraConfig cannot be null");
                return -6;
            }

            // 保存到单例
            this.context = context.getApplicationContext();
            this.clientInfo = clientInfo;
            this.delegate = delegate;
            this.extraConfig = extraConfig;


            QKOPLogger.logInfo(TAG, "Initializing SDK with clientInfo: " + clientInfo.toString());

            // 处理 deviceId：检查缓存，没有则生成或使用传入的值，并缓存下来
            String clientDeviceId = this.clientInfo.getDeviceId();
            // The resolved ID is written back into the caller's QKOPClientInfo object before
            // tracing and the root span read it.
            String finalDeviceId = resolveDeviceId(clientDeviceId);
            this.clientInfo.setDeviceId(finalDeviceId);
            QKOPLogger.logInfo(TAG, "Resolved deviceId: " + finalDeviceId);

            try {
                // Tracing is configured from extraConfig with debug off. A failure is logged and
                // initialisation carries on without tracing.
                TracingConfig tracingConfig = new TracingConfig.Builder()
                        .setAppId(this.extraConfig.getTracingAppId())
                        .setSecret(this.extraConfig.getTracingSecret())
                        .setDebug(false)
                        .build();
                TracingInit.init((Application) this.context,this.clientInfo, tracingConfig);
            } catch (Exception e) {
                QKOPLogger.logError(TAG, "Failed to initialize Tracing: " + e.getMessage());
            }

            // Started after the device ID is resolved and tracing is set up, so the root span's
            // device_id attribute holds the final value.
            startRootSpan();

            // 先初始化 Unet，然后在 Unet 就绪后调用 native 初始化
            long unetStartTime = System.currentTimeMillis();
            // 报告 Unet 初始化开始
            try {
                com.efs.qkop_platform_tracing.Tracer tracer = 
                        com.efs.qkop_platform_tracing.TracerProvider.getInstance().getTracer("QKOP_SDK_Init");
                if (tracer != null) {
                    com.efs.qkop_platform_tracing.Span span = tracer.spanBuilder("QKOP_Android_sdk_init_unet_start")
                            .setParent(rootSpan)
                            .startSpan();
                    if (span != null) {
                        span.setAttribute("timestamp", unetStartTime);
                        span.end();
                    }
                }
            } catch (Exception e) {
                QKOPLogger.logError(TAG, "Failed to report unet start span: " + e.getMessage());

            }
            // Built here and passed along to callNativeInit; it sits under the app's data
            // directory.
            String docPath = this.context.getDataDir().getAbsolutePath() + "/CNCon/";
            // The hook is registered before initUnet starts the engine. The hook receives the
            // engine and hands it, with the start time and paths, to onUnetReady.
            UnetEngineFactory.getInstance().callAfterInit(unetEngine -> {
                onUnetReady(unetStartTime, clientInfo, docPath, unetEngine);
            });

            // 不在这里调用 nativeInitializeSDK，而是在 Unet 就绪后调用
            initUnet(context);
        }

        // 0 only means the asynchronous chain was started; the real outcome reaches the delegate
        // through onInitializeFinish.
        return 0;
    }

    /**
     * 查询初始化状态
     *
     * @return true 表示已初始化，false 表示未初始化
     */
    public boolean isInitialized() {
        // Reads sdkReady, which is true once the native result has been handled, whether that
        // result was success or failure.
        return sdkReady;
    }

    /**
     * 刷新 token
     *
     * @param clientSecret 客户端密钥
     * @param token        旧的 Token
     * @param userId       用户 ID
     * @param callback     Token 刷新回调
     */
    public void refreshToken(String clientSecret, String token, String userId, QKClouDriveOpenJNI.TokenRefreshCallback callback) {
        // Same ready gate as the other token call; the native refresh runs only after
        // initialisation.
        if (!sdkReady) {
            QKOPLogger.logError(TAG, "QkOpenPlatform not initialized");
            if (callback != null) {
                callback.onTokenRefreshFinish(null, false, "QkOpenPlatform not initialized");
            }
            return;
        }
        QKClouDriveOpenJNI.nativeRefreshToken(clientSecret, token, userId, callback);
    }

    /**
     * 设置 API 环境
     * 可以在 initializeSDK 后调用
     *
     * @param environment API 环境
     */
    public void setApiEnvironment(ApiEnvironment environment) {
        // A null argument is ignored. Otherwise the field is updated and the enum's int value is
        // passed to native code, with no ready check.
        if (environment == null) {
            return;
        }
        QKOPLogger.logInfo(TAG, "Setting API environment to: " + environment);
        this.apiEnvironment = environment;
        QKClouDriveOpenJNI.nativeSetApiEnvironment(environment.getValue());
    }

    /**
     * 设置业务日志回调配置
     *
     * @param logLevels 需要回调的日志等级数组
     * @param delegate  业务日志回调代理
     */
    public void setBizLogConfig(int[] logLevels, QKOPLogger.IQKOPLogCallbackDelegate delegate) {
        // The delegate is installed on the logger before native code gets the logger's client, so
        // logs forwarded right away have somewhere to go.
        QKOPLogger.getInstance().setCallbackDelegate(delegate);
        QKClouDriveOpenJNI.nativeSetBizLogConfig(logLevels, QKOPLogger.getInstance().getLogClient());
        QKOPLogger.logInfo(TAG, "业务日志回调配置已设置");
    }

    /**
     * 更新用户信息（异步）
     * 必须在主线程调用
     *
     * @param userInfo 用户信息对象
     */
    public void updateUserInfo(QKOPOpenSignUserInfo userInfo) {
        // Throws off the main thread. Before initialisation it logs and returns without a
        // callback.
        QKOPThreadUtils.checkMainThread("updateUserInfo");
        if (!sdkReady) {
            QKOPLogger.logError(TAG, "QkOpenPlatform not initialized");
            return;
        }
        // 更新 TracingInit 的用户ID
        if (userInfo != null && userInfo.getUid() != null) {
            com.bririlin.clouddrive.open.TracingInit.updateUserId(userInfo.getUid());
        }
        QKClouDriveOpenJNI.nativeUpdateUserInfo(userInfo);
    }

    /**
     * API 环境枚举
     */
    public enum ApiEnvironment {
        /**
         * 生产环境（默认）
         */
        PRODUCTION(0),

        /**
         * 预发环境
         */
        PRE_RELEASE(1);

        /**
         * Integer form exchanged with native code through setApiEnvironment.
         */
        private final int value;

        ApiEnvironment(int value) {
            this.value = value;
        }

        /**
         * 根据值获取环境枚举
         */
        public static ApiEnvironment fromValue(int value) {
            // Linear search over the constants. An unknown value such as 5 falls back to
            // PRODUCTION.
            for (ApiEnvironment env : values()) {
                if (env.value == value) {
                    return env;
                }
            }
            return PRODUCTION;
        }

        /**
         * 获取环境值
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * 初始化回调代理
     */
    public interface IQKOPManagerDelegate {
        /**
         * 初始化完成回调（必须实现）
         *
         * @param errorCode 0 表示成功；非 0 为具体错误码
         * @param errorDesc 错误描述
         */
        void onInitializeFinish(int errorCode, String errorDesc);
    }
}
