package com.bririlin.clouddrive.open;

import android.app.Application;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.efs.qkop_platform_tracing.AndroidSpanExporter;
import com.efs.qkop_platform_tracing.AndroidTracerProviderSetup;
import com.efs.qkop_platform_tracing.Logger;
import com.efs.qkop_platform_tracing.Span;
import com.efs.qkop_platform_tracing.SpanStatus;
import com.efs.qkop_platform_tracing.Tracer;
import com.efs.qkop_platform_tracing.TracerProvider;
import com.efs.sdk.qkop_platform_base.EfsReporter;
import com.bririlin.clouddrive.open.jni.TracingJNI;
import com.bririlin.clouddrive.open.model.QKOPClientInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracing initialization module
 * SDK internal initialization of tracing components, business layer has no dependency
 */
public class TracingInit {
    
    private static final String TAG = "QKTracingInit";
    
    private TracingInit() {
    }
    
    /**
     * Volatile so the unlocked checks in init, addPublicParams and updateUserId see a value set on
     * another thread.
     */
    private static volatile boolean initialized = false;
    private static final Object lock = new Object();
    /**
     * EfsReporter instance for exception and system trace reporting
     */
    private static EfsReporter sEfsReporter;
    /**
     * Configuration instance
     */
    private static TracingConfig sConfig;
    
    // Public parameter keys
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_OS_VERSION = "osVersion";
    private static final String KEY_SDK_INT = "sdkInt";
    private static final String KEY_DEVICE_MODEL = "deviceModel";
    private static final String KEY_DEVICE_BRAND = "deviceBrand";
    private static final String KEY_MANUFACTURER = "manufacturer";

    /**
     * Initialize Tracing
     * 
     * @param application Application instance
     * @param info Client information
     * @param debug Whether to enable debug mode (ignored)
     * @deprecated This method no longer initializes tracing, it only logs an error.
     *             Use {@link #init(Application, QKOPClientInfo, TracingConfig)} with explicit appId and secret instead.
     */
    @Deprecated
    public static void init(Application application, QKOPClientInfo info, boolean debug) {
        // This overload does nothing but log, so initialized stays false and a later call to the
        // config overload still works.
        QKOPLogger.logError(TAG, 
            "This deprecated init method no longer provides default appId/secret. " +
            "Please use init(Application, QKOPClientInfo, TracingConfig) with explicit appId and secret.");
    }
    
    /**
     * Initialize Tracing (Recommended method)
     * 
     * 注意：
     * - init方法只能调用一次，重复调用会被忽略
     * - appId 和 secret 必须由业务层显式提供，不提供默认值
     * 
     * @param application Application instance
     * @param info Client information (contains device id)
     * @param config Tracing configuration (contains appId, secret and debug)
     */
    public static void init(Application application, QKOPClientInfo info, TracingConfig config) {
        // Check if already initialized
        if (initialized) {
            // This is an unlocked fast path. Two threads can both pass it, which is why the check
            // is repeated under the lock.
            QKOPLogger.logWarn(TAG, "TracingInit already initialized");
            return;
        }

        // Validate parameters
        if (info == null) {
            QKOPLogger.logError(TAG, "QKOPClientInfo cannot be null");
            return;
        }

        if (config == null) {
            QKOPLogger.logError(TAG, "TracingConfig cannot be null, appId and secret are required");
            return;
        }

        // Validate required parameters
        if (config.getAppId() == null || config.getAppId().isEmpty()) {
            // Returning here does not set initialized, so a later call with a complete config can
            // still initialize.
            QKOPLogger.logWarn(TAG, "TracingConfig appId is not set, tracing will not be initialized");
            return;
        }

        if (config.getSecret() == null || config.getSecret().isEmpty()) {
            QKOPLogger.logWarn(TAG, "TracingConfig secret is not set, tracing will not be initialized");
            return;
        }

        // Thread-safe initialization
        synchronized (lock) {
            // Repeated under the lock so only one thread runs the setup steps.
            if (initialized) {
                return;
            }

            // Save configuration
            sConfig = config;

            // sConfig is already saved, so getConfig returns this config even if a step below
            // throws and initialized stays false.
            try {
                // Use the device id as uid
                String uid = info.getDeviceId();

                // Get appId, secret and debug from configuration
                String appId = config.getAppId();
                String secret = config.getSecret();
                boolean debug = config.isDebug();

                // Initialize EfsReporter for exception and system trace reporting
                // Note: the debug flag comes from TracingConfig.isDebug()
                sEfsReporter = new EfsReporter.Builder(application, appId, secret)
                        .setUid(uid)
                        .setDebugMode(debug)
                        .setDebugEnabled(true)
                        .setTrace(false)
                        .setStats(true)
                        .setBizCode("qkop_efs")
                        .build();
                
                QKOPLogger.logDebug(TAG, "EfsReporter initialized with config: " + config);

                // Initialize AndroidTracerProviderSetup with custom AndroidSpanExporter
                AndroidSpanExporter exporter = new AndroidSpanExporter();
                // The reporter must be created before the public-param steps below, because they
                // silently skip when sEfsReporter is null.
                AndroidTracerProviderSetup.startWithExporter(application, appId, secret, uid, debug, exporter);
                
                // Set logger for SDK logging
                Logger.setLogger(QKOPLogger.getInstance());
                
                QKOPLogger.logDebug(TAG, "AndroidTracerProviderSetup initialized");

                // Initialize native tracing cache
                TracingJNI.nativeInitCache();
                QKOPLogger.logDebug(TAG, "Native tracing cache initialized");

                // Set QKOPClientInfo fields as publicParams
                // Maps to: versionName, clientId, platform
                setClientInfoParams(info);

                // Set system information as publicParams
                // Maps to: osVersion, sdkInt, deviceModel, deviceBrand, manufacturer
                setSystemInfoParams();

                // 标记初始化完成
                initialized = true;
                
                // initialized is set only after every step succeeds. If any step throws, it stays
                // false and a later call runs every step again, replacing sEfsReporter.
                QKOPLogger.logInfo(TAG, "TracingInit initialized successfully");
            } catch (Exception e) {
                // Only Exception is caught. An Error thrown by any step reaches the caller with
                // the lock released.
                QKOPLogger.logErrorWithThrowable(TAG, "Failed to initialize TracingInit", e);
            }
        }
    }
    
    
    /**
     * Add public parameters
     * @param params Public parameters map
     */
    public static void addPublicParams(Map<String, String> params) {
        // Calls made before init completes are dropped, not queued.
        if (!initialized || sEfsReporter == null) {
            QKOPLogger.logWarn(TAG, "TracingInit not initialized, cannot add public params");
            return;
        }
        
        // A null or empty map is ignored without a warning.
        if (params != null && !params.isEmpty()) {
            try {
                sEfsReporter.addParams(params);
                QKOPLogger.logDebug(TAG, "Public params added: " + params.size() + " items");
            } catch (Exception e) {
                QKOPLogger.logErrorWithThrowable(TAG, "Failed to add public params", e);
            }
        }
    }
    
    /**
     * Get current configuration
     * @return Tracing configuration
     */
    public static TracingConfig getConfig() {
        // May be non-null while isInitialized() is false, because the config is saved before the
        // setup steps run.
        return sConfig;
    }
    
    /**
     * Get EfsReporter instance
     * 
     * @return EfsReporter instance, null if not initialized
     */
    public static EfsReporter getEfsReporter() {
        return sEfsReporter;
    }
    
    /**
     * Report SDK initialization trace
     * 
     * @param info Client information
     */
    private static void reportSdkInitTrace(QKOPClientInfo info) throws Throwable {
        try {
            Tracer tracer = TracerProvider.getInstance().getTracer("qk_openplatform");
            if (tracer == null) {
                QKOPLogger.logWarn(TAG, "Failed to get tracer for SDK init trace");
                return;
            }

            // Start span for SDK initialization with specified span name
            Span span = tracer.spanBuilder("sdk_init")
                    .setSpanCode("sdk_init")
                    .setNoParent() // Ensure this is a root span with no parent
                    .startSpan();
            if (span != null) {
                span.setAttribute("device_id", info.getDeviceId());
                span.setAttribute("client_id", info.getClientId());
                span.setAttribute("client_version", info.getClientVersion());
                span.setAttribute("platform", info.getPlatform());
                span.setAttribute("os_version", Build.VERSION.getRELEASE());
                span.setAttribute("sdk_int", android.os.Build.VERSION.SDK_INT);
                span.setAttribute("device_model", Build.getMODEL());
                span.setStatus(SpanStatus.SpanStatusCode.ok, "SDK initialized successfully");
                span.end();
                
                QKOPLogger.logDebug(TAG, "SDK init trace reported");
            }
        } catch (Exception e) {
            QKOPLogger.logErrorWithThrowable(TAG, "Failed to report SDK init trace", e);
        }
    }
    
    /**
     * Set QKOPClientInfo fields as publicParams
     * Maps QKOPClientInfo fields to publicParams:
     * - client version → versionName
     * - client id → clientId
     * - platform → platform
     * 
     * @param info Client information
     */
    private static void setClientInfoParams(QKOPClientInfo info) {
        // Null fields are skipped one by one so the map never holds null values. The reporter is
        // called only if at least one field is set.
        if (sEfsReporter == null || info == null) {
            return;
        }
        
        Map<String, String> clientInfoParams = new HashMap<>();
        
        // Map QKOPClientInfo fields to publicParams
        if (info.getClientVersion() != null) {
            clientInfoParams.put(KEY_VERSION_NAME, info.getClientVersion());
        }
        if (info.getClientId() != null) {
            clientInfoParams.put(KEY_CLIENT_ID, info.getClientId());
        }
        if (info.getPlatform() != null) {
            clientInfoParams.put(KEY_PLATFORM, info.getPlatform());
        }
        
        // Add to public parameters
        if (!clientInfoParams.isEmpty()) {
            sEfsReporter.addParams(clientInfoParams);
            QKOPLogger.logDebug(TAG, "QKOPClientInfo params added: " + clientInfoParams);
        }
    }
    
    /**
     * Set system information as publicParams
     * Automatically retrieves system information and sets as publicParams:
     * - osVersion (Build.VERSION.getRELEASE())
     * - sdkInt (android.os.Build.VERSION.SDK_INT)
     * - deviceModel (Build.getMODEL())
     * - deviceBrand (Build.getBRAND())
     * - manufacturer (Build.getMANUFACTURER())
     * 
     * This method is called automatically during initialization.
     */
    private static void setSystemInfoParams() {
        try {
            if (sEfsReporter == null) {
                return;
            }
            
            Map<String, String> systemInfoParams = new HashMap<>();
            
            // Automatically get system information
            systemInfoParams.put(KEY_OS_VERSION, Build.VERSION.getRELEASE());
            systemInfoParams.put(KEY_SDK_INT, String.valueOf(android.os.Build.VERSION.SDK_INT));
            systemInfoParams.put(KEY_DEVICE_MODEL, Build.getMODEL());
            // Device Brand
            systemInfoParams.put(KEY_DEVICE_BRAND, Build.getBRAND());
            // Manufacturer
            systemInfoParams.put(KEY_MANUFACTURER, Build.getMANUFACTURER());
            
            // Add to public parameters
            sEfsReporter.addParams(systemInfoParams);
            QKOPLogger.logDebug(TAG, "System info params added: " + systemInfoParams);
        } catch (Throwable t) {
            // Rethrow the checked Throwable of the Build accessors unchecked
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Update userId in publicParams
     * 
     * Can only update userId, other fields cannot be updated
     * 
     * @param userId User ID
     */
    public static void updateUserId(String userId) {
        if (!initialized || sEfsReporter == null) {
            QKOPLogger.logWarn(TAG, "TracingInit not initialized, cannot update userId");
            return;
        }
        
        // Validate parameter
        if (userId == null || userId.isEmpty()) {
            QKOPLogger.logWarn(TAG, "userId is null or empty");
            return;
        }

        try {
            sEfsReporter.getReporter().addPublicParam(KEY_USER_ID, userId);
            QKOPLogger.logDebug(TAG, "UserId publicParam updated: " + userId);
        } catch (Exception e) {
            QKOPLogger.logErrorWithThrowable(TAG, "Failed to update userId", e);
        }
    }
    
    /**
     * Check if initialized
     * @return true if initialized, false otherwise
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The unchecked cast erases to Throwable, so the original throwable, checked or not, is
     * rethrown unchanged. The RuntimeException return type only lets callers write throw
     * sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
