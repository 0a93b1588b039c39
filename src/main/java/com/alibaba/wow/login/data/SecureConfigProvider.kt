/*
 * Reads sensitive app configuration from SecuritySDK by key. Each property fetches its value on
 * first access and keeps it. A failed or missing read yields null rather than an exception.
 */
package com.alibaba.wow.login.data

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.security.SecuritySDK

/**
 * 敏感信息配置提供类
 * 用于从安全存储中获取敏感配置（AppId、AppSecret等）
 */
object SecureConfigProvider {
    private const val TAG = "SecureConfigProvider"

    // ========== 微信相关配置 ==========
    
    /**
     * 微信 AppId
     * Key: WeChatAppId
     */
    val wechatAppId: String? by lazy {
        fetchSecureData("WeChatAppId")
    }
    
    /**
     * 微信 AppSecret
     * Key: WeChatAppSecret
     */
    val wechatAppSecret: String? by lazy {
        fetchSecureData("WeChatAppSecret")
    }
    
    // ========== 夸克相关配置 ==========
    
    /**
     * 夸克登录盐值（线上环境）
     * Key: QuarkLoginSaltOnline
     */
    val quarkSaltOnline: String? by lazy {
        fetchSecureData("QuarkLoginSaltOnline")
    }
    
    /**
     * 夸克登录盐值（测试环境）
     * Key: QuarkLoginSaltTest
     */
    val quarkSaltTest: String? by lazy {
        fetchSecureData("QuarkLoginSaltTest")
    }
    
    // ========== 通用方法 ==========
    
    /**
     * 从安全存储中获取敏感数据
     * 
     * @param key 安全存储的 key
     * @return 敏感数据的值，如果不存在或获取失败则返回 null
     */
    private fun fetchSecureData(key: String): String? {
        // Any exception from SecuritySDK is logged and turned into null.
        return try {
            val value = SecuritySDK.getExtraDataByKey(WowApp.application, key)
            if (value.isNullOrEmpty()) {
                LogUtils.w(TAG, "Secure data for key=$key is null or empty")
            }
            // An empty string is logged as a warning but still returned as empty, not as null.
            value
        } catch (e: Exception) {
            LogUtils.d(TAG, "Failed to get secure data for key=$key: ${e.message}")
            null
        }
    }
}
