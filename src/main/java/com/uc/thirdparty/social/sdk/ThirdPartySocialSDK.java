/*
 * Holds process-wide state for third-party share and login: the Application, one
 * ThirdpartySDKConfig per platform, and callbacks keyed by task name. init creates the single
 * instance once. Every static accessor throws RuntimeException if init has not run. Callers
 * register a QQ or WeChat callback under a task name, look it up later by name and expected type,
 * and remove it when done, so the name is what links a request to its reply handler.
 */
package com.uc.thirdparty.social.sdk;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.uc.thirdparty.social.sdk.base.ISocialSDKCallback;
import com.uc.thirdparty.social.sdk.qq.IQQCallback;
import com.uc.thirdparty.social.sdk.wechat.IWechatCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方分享登录能力管理类
 */
public class ThirdPartySocialSDK {

    private static final String TAG = "ThirdPartySocialSDK";
    /**
     * The field is volatile so that the double-checked locking in init publishes a fully built
     * instance to other threads.
     */
    private static volatile ThirdPartySocialSDK sInstance = null;

    private Application mApplication;
    private final Map<ThirdpartyPlatform, ThirdpartySDKConfig> mThirdpartySDKConfig = new HashMap<>(8);
    /**
     * QQ and WeChat callbacks share this map, so a name reused across platforms replaces the
     * earlier entry.
     */
    private final Map<String, ISocialSDKCallback> mSocialSDKCallbackMap = new HashMap<>(8);

    private ThirdPartySocialSDK(final Application application, ThirdpartySDKConfig... thirdpartySDKConfigs) {
        this.mApplication = application;
        // A null varargs array leaves the config map empty; if a platform appears twice, the
        // config given last is kept.
        if (thirdpartySDKConfigs != null) {
            for (ThirdpartySDKConfig config : thirdpartySDKConfigs) {
                mThirdpartySDKConfig.put(config.getThirdpartyPlatform(), config);
            }
        }
    }

    /**
     * 初始化ThirdPartySocialSDK
     *
     * @param application           application
     * @param thirdpartySDKConfigs  三方平台登录的配置信息
     * @return ThirdPartySocialSDK
     */
    public static ThirdPartySocialSDK init(Application application, ThirdpartySDKConfig... thirdpartySDKConfigs) {
        // Only the first call builds the instance; later calls return it, and their arguments are
        // ignored.
        if (sInstance == null) {
            synchronized (ThirdPartySocialSDK.class) {
                if (sInstance == null) {
                    sInstance = new ThirdPartySocialSDK(application, thirdpartySDKConfigs);
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取Application
     *
     * @return Application
     */
    public static Application getApplication() {
        if (sInstance == null) {
            throw new RuntimeException("init thirdPartySocialSDK first.");
        }
        return sInstance.mApplication;
    }

    /**
     * 获取三方平台登录SDK配置信息
     * @param thirdpartyPlatform 三方平台
     * @return 三方平台登录SDK配置信息
     */
    public static ThirdpartySDKConfig getThirdpartySDKConfig(ThirdpartyPlatform thirdpartyPlatform) {
        if (sInstance == null) {
            throw new RuntimeException("init thirdPartySocialSDK first.");
        }
        return sInstance.mThirdpartySDKConfig.get(thirdpartyPlatform);
    }

    /**
     * 增加ISocialSDKCallback
     *
     * @param taskName       taskName
     * @param qqSDKCallback  qqSDKCallback
     */
    public static void addQQCallback(String taskName, IQQCallback qqSDKCallback) {
        if (sInstance == null) {
            throw new RuntimeException("init thirdPartySocialSDK first.");
        }
        // Empty names are logged and dropped rather than stored under an empty key.
        if (TextUtils.isEmpty(taskName)) {
            Log.e(TAG, "addQQCallback taskName is empty.");
            return;
        }
        sInstance.mSocialSDKCallbackMap.put(taskName, qqSDKCallback);
    }

    /**
     * 增加ISocialSDKCallback
     *
     * @param taskName         taskName
     * @param wechatSDKCallback wechatSDKCallback
     */
    public static void addWechatCallback(String taskName, IWechatCallback wechatSDKCallback) {
        if (sInstance == null) {
            throw new RuntimeException("init thirdPartySocialSDK first.");
        }
        if (TextUtils.isEmpty(taskName)) {
            Log.e(TAG, "addWechatCallback taskName is empty.");
            return;
        }
        sInstance.mSocialSDKCallbackMap.put(taskName, wechatSDKCallback);
    }

    /**
     * 获取ISocialSDKCallback
     *
     * @param taskName   taskName
     * @param clazz      clazz
     * @param <T>        T extends ISocialSDKCallback
     * @return ISocialSDKCallback
     */
    public static <T extends ISocialSDKCallback> T getSocialSDKCallback(String taskName, Class<T> clazz) {
        if (sInstance == null) {
            throw new RuntimeException("init thirdPartySocialSDK first.");
        }
        if (clazz == null) {
            throw new RuntimeException("socialSDKCallback is null.");
        }
        if (TextUtils.isEmpty(taskName)) {
            Log.e(TAG, "getSocialSDKCallback taskName is empty.");
            return null;
        }
        // The cast is unchecked: if the stored callback has a different type, the
        // ClassCastException is raised where the caller assigns the result, not here.
        Object object = sInstance.mSocialSDKCallbackMap.get(taskName);
        if (object != null) {
            return (T) object;
        }
        try {
            Log.e(TAG, "getSocialSDKCallback callback is null.");
        } catch (Throwable throwable) {
            Log.e(TAG, "convert socialSDKCallback fail, " + Log.getStackTraceString(throwable));
        }
        return null;
    }

    /**
     * 移除ISocialSDKCallback
     *
     * @param taskName taskName
     */
    public static void removeSocialSDKCallback(String taskName) {
        if (sInstance == null) {
            throw new RuntimeException("init thirdPartySocialSDK first.");
        }
        if (TextUtils.isEmpty(taskName)) {
            Log.e(TAG, "removeSocialSDKCallback taskName is empty.");
            return;
        }
        // Removing a name that was never added does nothing.
        sInstance.mSocialSDKCallbackMap.remove(taskName);
    }
}
