package com.bririlin.clouddrive.open.jni;

import java.util.Map;

/**
 * CMS远程配置JNI接口
 * 提供与Native CMS管理器的通信接口
 * 
 * 此类包含所有JNI native方法的声明，
 * 并提供回调接口供Native代码调用
 */
public class QKCMSManagerJNI {
    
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
     * Native方法：初始化CMS配置服务
     * 
     * @param partnerId 合作方ID
     * @param secret 密钥
     * @param group 分组名称
     * @param uid 唯一标识符
     * @param utdid utdid
     * @param cachePath 缓存路径
     * @param environment 环境类型
     * @param initCallback 初始化完成回调
     * @param updateCallback 配置更新回调
     */
    public static native void nativeInitialize(
            String partnerId,
            String secret,
            String group,
            String uid,
            String utdid,
            String cachePath,
            int environment,
            InitCallback initCallback,
            UpdateCallback updateCallback);
    
    /**
     * Native方法：拉取最新远程配置
     * 
     * @param group 配置分组
     * @param fetchCallback 拉取完成回调
     */
    public static native void nativeFetchConfig(String group, FetchCallback fetchCallback);
    
    /**
     * Native方法：获取配置值
     * 
     * @param key 配置键
     * @param defaultValue 默认值
     * @return 配置值
     */
    public static native String nativeGetConfigValue(String key, String defaultValue);
    
    /**
     * Native方法：获取所有配置
     * 
     * @return 所有配置的键值对
     */
    public static native Map<String, String> nativeGetAllConfigValues();
    
    /**
     * Native方法：处理应用回到前台事件
     */
    public static native void nativeOnAppBecomeActive();
    
    /**
     * Native方法：清理资源
     */
    public static native void nativeCleanup();
}
