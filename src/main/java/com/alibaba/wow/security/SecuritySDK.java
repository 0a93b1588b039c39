/*
 * Wraps the security guard SDK: one-time initialization, dynamic and static encryption and
 * decryption of strings and byte arrays, lookup of stored extra data, and an appKey. isInit,
 * guarded by INIT_LOCK with double-checked locking, records whether initialization succeeded and
 * is set by initialize or by the async success callback. The encrypt and decrypt methods check
 * their inputs, fetch the manager and component, and on a missing piece or an exception inside
 * their try block log and return an empty string or array. getAppKey serves the appKey through
 * SecurityAccelerator, which caches it in MMKV and refreshes it in the background.
 */
package com.alibaba.wow.security;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class SecuritySDK {
    private static final String TAG = SecuritySDK.class.getSimpleName();

    /**
     * true基础安全保镖功能初始化完毕
     */
    private static volatile boolean isInit = false;

    /**
     * Serializes initialize and initializeAsync so only one thread at a time can start
     * initialization; isInit is read once before taking the lock so calls after success skip it.
     */
    private static final Object INIT_LOCK = new Object();

    /**
     * 同步初始化安全sdk，已初始化完成时直接返回
     */
    public static void initialize() {
        if (isInit) {
            return;
        }
        synchronized (INIT_LOCK) {
            if (isInit) {
                return;
            }
            // isInit becomes true only when the initializer returns 0; any other code leaves it
            // false, so the next call tries again.
            isInit = SecurityGuardManager.getInitializer().initialize(WowApp.getApplication()) == 0;
        }
    }

    @NonNull
    public static String dynamicDataDecrypt(Context ctx, String encryptedData) {
        String decryptData = "";
        // Returns an empty string for a null ctx, empty input, a missing manager or component, or
        // an exception; the caller gets no other failure signal.
        if (ctx == null || StringUtils.isEmpty(encryptedData)) {
            Log.e(TAG, "Error in dynamicDataDecrypt: ctx is null or value is empty");
        } else {
            try {
                SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(ctx);
                if (securityGuardManager == null) {
                    Log.e(TAG, "Error in dynamicDataDecrypt: getSecurityGuardManager is null");
                } else {
                    IDynamicDataEncryptComponent dynamicDataEnc =
                            securityGuardManager.getDynamicDataEncryptComp();
                    if (dynamicDataEnc != null) {
                        decryptData = dynamicDataEnc.dynamicDecryptDDp(encryptedData);
                    } else {
                        Log.e(TAG, "Error in dynamicDataDecrypt: getDynamicDataEncryptComp is null");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in dynamicDataDecrypt: " + e.getMessage());
            }
        }
        return decryptData;
    }

    @NonNull
    public static String dynamicDataEncrypt(Context ctx, String encryptedData) {
        // Despite its name, decryptData holds the output of dynamicEncryptDDp, and the
        // encryptedData parameter is the value being encrypted.
        String decryptData = "";
        if (ctx == null || StringUtils.isEmpty(encryptedData)) {
            Log.e(TAG, "Error in dynamicDataEncrypt: ctx is null or value is empty");
        } else {
            try {
                SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(ctx);
                if (securityGuardManager == null) {
                    Log.e(TAG, "Error in dynamicDataEncrypt: getSecurityGuardManager is null");
                } else {
                    IDynamicDataEncryptComponent dynamicDataEnc =
                            securityGuardManager.getDynamicDataEncryptComp();
                    if (dynamicDataEnc != null) {
                        decryptData = dynamicDataEnc.dynamicEncryptDDp(encryptedData);
                    } else {
                        Log.e(TAG, "Error in dynamicDataEncrypt: getDynamicDataEncryptComp is null");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in dynamicDataEncrypt: " + e.getMessage());
            }
        }
        return decryptData;
    }

    @NonNull
    public static String getStaticDataDecrypt(Context ctx, int secType, String key, String encryptedData) {
        String decryptData = "";
        // Both key and value must be non-empty; secType is passed through to the component
        // unchecked.
        if (ctx == null || StringUtils.isEmpty(key) || StringUtils.isEmpty(encryptedData)) {
            Log.e(
                    TAG,
                    "Error in getStaticDataDecrypt: ctx is null or key is empty or value is empty");
            return decryptData;
        }
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(ctx);
            if (securityGuardManager == null) {
                Log.e(TAG, "Error in getStaticDataDecrypt: getSecurityGuardManager is null");
                return decryptData;
            }
            IStaticDataEncryptComponent staticDataEnc =
                    securityGuardManager.getStaticDataEncryptComp();
            if (staticDataEnc != null) {
                // Returns straight from the try block; the empty-string fallback below is reached
                // only when the component is null or a call throws.
                return staticDataEnc.staticSafeDecrypt(secType, key, encryptedData);
            }
            Log.e(TAG, "Error in getStaticDataDecrypt: getStaticDataEncryptComp is null");
        } catch (Exception e) {
            Log.e(TAG, "Error in getStaticDataDecrypt: " + e.getMessage());
        }
        return decryptData;
    }

    @NonNull
    public static String getStaticDataEncrypt(Context ctx, int secType, String key, String encryptedData) {
        String encryptData = "";
        if (ctx == null || StringUtils.isEmpty(key) || StringUtils.isEmpty(encryptedData)) {
            Log.e(
                    TAG,
                    "Error in getStaticDataEncrypt: ctx is null or key is empty or value is empty");
            return encryptData;
        }
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(ctx);
            if (securityGuardManager == null) {
                Log.e(TAG, "Error in getStaticDataEncrypt: getSecurityGuardManager is null");
                return encryptData;
            }
            IStaticDataEncryptComponent staticDataEnc =
                    securityGuardManager.getStaticDataEncryptComp();
            if (staticDataEnc != null) {
                return staticDataEnc.staticSafeEncrypt(secType, key, encryptedData);
            }
            Log.e(TAG, "Error in getStaticDataEncrypt: getStaticDataEncryptComp is null");
        } catch (Exception e) {
            Log.e(TAG, "Error in getStaticDataEncrypt: " + e.getMessage());
        }
        return encryptData;
    }

    @NonNull
    public static byte[] getStaticDataDecryptNoB64(
            Context ctx, int secType, String key, byte[] encryptedData) {
        byte[] decryptData = new byte[0];
        // A zero-length input returns a zero-length array without fetching the manager.
        if (ctx == null || StringUtils.isEmpty(key) || encryptedData.length < 1) {
            Log.e(
                    TAG,
                    "Error in getStaticDataDecryptNoB64: ctx is null or key is empty or value is empty");
            return decryptData;
        }
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(ctx);
            if (securityGuardManager == null) {
                Log.e(TAG, "Error in getStaticDataDecryptNoB64: getSecurityGuardManager is null");
                return decryptData;
            }
            IStaticDataEncryptComponent staticDataEnc =
                    securityGuardManager.getStaticDataEncryptComp();
            if (staticDataEnc != null) {
                return staticDataEnc.staticBinarySafeDecryptNoB64(secType, key, encryptedData);
            }
            Log.e(TAG, "Error in getStaticDataDecryptNoB64: getStaticDataEncryptComp is null");
        } catch (Exception e) {
            Log.e(TAG, "Error in getStaticDataDecryptNoB64: " + e.getMessage());
        }
        return decryptData;
    }

    @NonNull
    public static byte[] getStaticDataEncryptNoB64(
            Context ctx, int secType, String key, byte[] decryptedData) {
        byte[] encryptData = new byte[0];
        // Mirrors getStaticDataDecryptNoB64, passing decryptedData to staticBinarySafeEncryptNoB64
        // under the same key and secType.
        if (ctx == null || StringUtils.isEmpty(key) || decryptedData.length < 1) {
            Log.e(
                    TAG,
                    "Error in getStaticDataEncryptNoB64: ctx is null or key is empty or value is empty");
            return encryptData;
        }
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(ctx);
            if (securityGuardManager == null) {
                Log.e(TAG, "Error in getStaticDataEncryptNoB64: getSecurityGuardManager is null");
                return encryptData;
            }
            IStaticDataEncryptComponent staticDataEnc =
                    securityGuardManager.getStaticDataEncryptComp();
            if (staticDataEnc != null) {
                return staticDataEnc.staticBinarySafeEncryptNoB64(secType, key, decryptedData);
            }
            Log.e(TAG, "Error in getStaticDataEncryptNoB64: getStaticDataEncryptComp is null");
        } catch (Exception e) {
            Log.e(TAG, "Error in getStaticDataEncryptNoB64: " + e.getMessage());
        }
        return encryptData;
    }

    /**
     * 获取对应的key值并返回
     */
    @Nullable
    public static String getExtraDataByKey(@NonNull Context context, String key) {
        // Unlike the methods above, this one has no try block, so exceptions from the manager or
        // component reach the caller; it resolves the manager from the application context rather
        // than the given one.
        SecurityGuardManager securityGuardManager =
                SecurityGuardManager.getInstance(context.getApplicationContext());
        if (securityGuardManager == null) {
            Log.e(TAG, "Error in getExtraDataByKey: getSecurityGuardManager is null");
        } else {
            IStaticDataStoreComponent sdc = securityGuardManager.getStaticDataStoreComp();
            if (sdc != null) {
                // Whatever getExtraData returns, including null, is passed through; null is also
                // returned when the manager or component is missing.
                return sdc.getExtraData(key);
            }
            Log.e(TAG, "Error in getExtraDataByKey: getStaticDataStoreComp is null");
        }
        return null;
    }

    /**
     * 初始化完成后可直接获取appkey，没有初始化完成的情况下会从MMKV读取缓存
     *
     * @return appKey，加载失败时为 null
     */
    @Nullable
    public static String getAppKey() {
        // 快速路径：SecurityGuard 已加载过，直接返回
        if (SecurityAccelerator.isSecurityGuardReady()) {
            // Once any load has succeeded in this process, every later call reads the guard
            // directly and skips MMKV; if that read fails it returns null rather than the cached
            // value.
            return loadAppKeyFromSecurityGuard();
        }

        // Before the first successful load, a non-empty value saved earlier is preferred so the
        // caller does not block on the guard.
        String cached = SecurityAccelerator.getCachedAppKey();
        if (cached != null) {
            // 已有缓存：先返回缓存，后台异步重新加载并更新
            SecurityAccelerator.triggerAsyncLoad(() -> {
                String ak = loadAppKeyFromSecurityGuard();
                if (ak != null) {
                    SecurityAccelerator.markSecurityGuardReady();
                    SecurityAccelerator.saveAppKey(ak);
                }
            });
            // The caller gets the cached value even if the refresh later finds a different key;
            // the new key applies from the next call.
            return cached;
        }

        // 无缓存：同步从 SecurityGuard 加载并写入缓存
        String ak = loadAppKeyFromSecurityGuard();
        if (ak != null) {
            SecurityAccelerator.markSecurityGuardReady();
            SecurityAccelerator.saveAppKey(ak);
        }
        return ak;
    }

    /**
     * 从 SecurityGuard 加载 appKey
     *
     * @return appKey，加载失败返回 null
     */
    @Nullable
    private static String loadAppKeyFromSecurityGuard() {
        try {
            // Uses the application from WowApp, so this runs on the background thread without
            // needing a caller context.
            SecurityGuardManager manager = SecurityGuardManager.getInstance(WowApp.getApplication());
            if (manager == null) {
                Log.e(TAG, "Error in getAppKey: getSecurityGuardManager is null");
                return null;
            }
            IStaticDataStoreComponent sdc =
                    manager.getStaticDataStoreComp();
            if (sdc == null) {
                Log.e(TAG, "Error in getAppKey: getStaticDataStoreComp is null");
                return null;
            }
            // Only the appKey at index 0 is read; an exception from the guard is logged and turned
            // into null.
            String ak = sdc.getAppKeyByIndex(0);
            return ak;
        } catch (Exception e) {
            Log.e(TAG, "Error in loadAppKeyFromSecurityGuard: " + e.getMessage());
            return null;
        }
    }

    /**
     * 异步初始化安全sdk，已初始化完成时直接回调成功
     */
    public static void initializeAsync(final SecuritySDK.InitializeListener listener) {
        // Fast path without the lock: once initialization has succeeded, the listener is called on
        // the current thread.
        if (isInit) {
            listener.onSuccess();
            return;
        }
        synchronized (INIT_LOCK) {
            if (isInit) {
                listener.onSuccess();
                return;
            }
            // Registration comes before initializeAsync, so the callback is in place when
            // initialization starts.
            SecurityGuardManager.getInitializer()
                    .registerInitFinishListener(
                            new IInitializeComponent.IInitFinishListener() {
                                @Override
                                public void onError() {
                                    // onError leaves isInit false, so a later initialize or
                                    // initializeAsync call retries.
                                    listener.onError();
                                }

                                @Override
                                public void onSuccess() {
                                    // isInit is set before the caller is notified, so code run
                                    // from the listener sees the SDK as initialized.
                                    isInit = true;
                                    listener.onSuccess();
                                }
                            });
            // Each call made before success registers another finish listener and starts
            // initializeAsync again, because isInit changes only in onSuccess.
            SecurityGuardManager.getInitializer().initializeAsync(WowApp.getApplication());
        }
    }

    /**
     * 获取Umid
     */
    @Deprecated
    public static String getUmid() {
        // Delegates to OpenSecuritySDK, which lazily initializes its UMID component and falls back
        // to WowApp's utdid.
        return OpenSecuritySDK.getUmid();
    }

    /**
     * Callback for initializeAsync; onSuccess runs on the calling thread when the SDK is already
     * initialized, otherwise from the guard's finish listener.
     */
    public interface InitializeListener {
        void onError();

        void onSuccess();
    }
}
