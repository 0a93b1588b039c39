/*
 * A singleton facade over the static native CMS calls. initialize checks the config, then hands
 * its fields and two bridging lambdas to nativeInitialize. Later fetches, lookups and lifecycle
 * events go straight to QKCMSManagerJNI. The lambdas route native results to the callbacks
 * captured at initialize time and to whatever listener field is set when they fire, so a listener
 * can be swapped after initialize. cleanup shuts the native side down and clears the listener and
 * the stored update callback.
 */
package com.bririlin.clouddrive.open.jni;

import com.bririlin.clouddrive.open.model.CMSInitConfig;

import java.util.Map;

/**
 * CMS远程配置管理器
 * 提供远程配置的初始化、获取和更新功能
 */
public class QKCMSManager {
    
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance to other threads.
     */
    private static volatile QKCMSManager instance;
    
    private UpdateCallback updateCallback;
    private CMSManagerListener listener;
    
    /**
     * 初始化状态回调接口
     */
    public interface InitCallback {
        /**
         * 初始化完成回调
         * @param success 是否成功
         * @param errorCode 错误码
         * @param message 结果消息
         */
        void onInitComplete(boolean success, int errorCode, String message);
    }
    
    /**
     * 配置更新回调接口
     */
    public interface UpdateCallback {
        /**
         * 配置更新回调
         * @param updateType 更新类型：0=全量更新，1=增量更新
         * @param message 更新消息
         */
        void onConfigUpdate(int updateType, String message);
    }
    
    /**
     * 配置拉取回调接口
     */
    public interface FetchCallback {
        /**
         * 拉取完成回调
         * @param success 是否成功
         * @param errorCode 错误码
         * @param message 结果消息
         */
        void onFetchComplete(boolean success, int errorCode, String message);
    }
    
    /**
     * CMS管理器监听器接口
     */
    public interface CMSManagerListener {
        /**
         * 初始化完成回调
         * @param success 是否成功
         * @param errorCode 错误码
         * @param message 结果消息
         */
        void onInitComplete2(boolean success, int errorCode, String message);
        
        /**
         * 配置更新回调
         * @param updateType 更新类型：0=全量更新，1=增量更新
         * @param message 更新消息
         */
        void onConfigUpdate2(int updateType, String message);
    }
    
    /**
     * 更新类型常量
     */
    public static class UpdateType {
        public static final int FULL = 0;    // 全量更新
        public static final int DELTA = 1;   // 增量更新
    }
    
    /**
     * 私有构造函数，支持单例模式
     */
    private QKCMSManager() {
    }
    
    /**
     * 获取CMS管理器实例
     * @return CMS管理器实例
     */
    public static QKCMSManager getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (QKCMSManager.class) {
                if (instance == null) {
                    instance = new QKCMSManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 初始化CMS配置服务
     * 
     * @param config 初始化配置对象
     * @param initCallback 初始化完成回调（可为null）
     * @param updateCallback 配置更新回调（可为null）
     */
    public void initialize(CMSInitConfig config,
                          InitCallback initCallback,
                          UpdateCallback updateCallback) {
        // Rejections here call initCallback directly on the calling thread, before any native
        // call, with code -1; the listener is not told of them.
        if (config == null) {
            if (initCallback != null) {
                initCallback.onInitComplete(false, -1, "config is null");
            }
            return;
        }
        
        // 验证配置
        String validateError = config.validate();
        if (validateError != null) {
            if (initCallback != null) {
                initCallback.onInitComplete(false, -1, validateError);
            }
            return;
        }
        
        // 读取缓存路径和环境
        String cachePath = config.getCachePath();
        int environment = config.getEnvironment();
        
        // 保存回调以便后续使用
        this.updateCallback = updateCallback;
        
        // 调用JNI初始化方法
        QKCMSManagerJNI.nativeInitialize(
            config.getPartnerId(),
            config.getSecret(),
            config.getGroup(),
            config.getUid(),
            config.getUtdid() != null ? config.getUtdid() : "UTDID",
            cachePath,
            environment,
            (initCallback != null || listener != null) ? (success, errorCode, message) -> {
                // This lambda is built only when initCallback or the listener is non-null at this
                // moment. If both are null, native receives null, and a listener set later through
                // setListener never hears about this initialization.
                notifyInitComplete(initCallback, success, errorCode, message);
            } : null,
            (updateCallback != null || listener != null) ? (updateType, message) -> {
                // The same rule holds for updates: with neither an update callback nor a listener
                // at initialize time, native gets null and no later listener receives config
                // updates from this initialization.
                notifyConfigUpdate(updateCallback, updateType, message);
            } : null
        );
    }
    
    /**
     * 设置CMS管理器监听器
     * 
     * @param listener 监听器，包含初始化完成和配置更新回调
     */
    public void setListener(CMSManagerListener listener) {
        this.listener = listener;
    }
    
    /**
     * 拉取最新远程配置
     * 
     * @param group 配置分组
     * @param fetchCallback 拉取完成回调
     */
    public void fetchConfig(String group, FetchCallback fetchCallback) {
        // A null fetchCallback goes to native as null rather than wrapped, which is why
        // notifyFetchComplete needs no null check. A null group is sent as the empty string.
        QKCMSManagerJNI.nativeFetchConfig(
            group != null ? group : "",
            fetchCallback != null ? (success, errorCode, message) -> {
                notifyFetchComplete(fetchCallback, success, errorCode, message);
            } : null
        );
    }
    
    /**
     * 获取配置值
     * 
     * @param key 配置键
     * @param defaultValue 默认值
     * @return 配置值
     */
    public String getConfigValue(String key, String defaultValue) {
        // A null key returns defaultValue as given, even null, without reaching native, so
        // getConfigValue(null, null) returns null. Otherwise a null default is sent as the empty
        // string.
        if (key == null) {
            return defaultValue;
        }
        return QKCMSManagerJNI.nativeGetConfigValue(key, defaultValue != null ? defaultValue : "");
    }
    
    /**
     * 获取所有配置
     * 
     * @return 所有配置的键值对
     */
    public Map<String, String> getAllConfigValues() {
        return QKCMSManagerJNI.nativeGetAllConfigValues();
    }
    
    /**
     * 处理应用回到前台事件
     * 
     * 由调用方在应用回到前台时调用
     */
    public void onAppBecomeActive() {
        QKCMSManagerJNI.nativeOnAppBecomeActive();
    }
    
    /**
     * 清理资源
     */
    public void cleanup() {
        QKCMSManagerJNI.nativeCleanup();
        // Clearing the listener stops listener delivery from any lambdas native may still hold;
        // callbacks captured by those lambdas at initialize are not cleared.
        this.listener = null;
        this.updateCallback = null;
    }
    
    // ============ 私有回调方法 ============
    
    private void notifyInitComplete(InitCallback callback, boolean success, int errorCode, String message) {
        // The direct callback is notified before the listener, and both get the same values.
        if (callback != null) {
            callback.onInitComplete(success, errorCode, message);
        }
        if (listener != null) {
            listener.onInitComplete2(success, errorCode, message);
        }
    }
    
    private void notifyConfigUpdate(UpdateCallback callback, int updateType, String message) {
        if (callback != null) {
            callback.onConfigUpdate(updateType, message);
        }
        if (listener != null) {
            listener.onConfigUpdate2(updateType, message);
        }
    }
    
    private static void notifyFetchComplete(FetchCallback callback, boolean success, int errorCode, String message) {
        callback.onFetchComplete(success, errorCode, message);
    }
}
