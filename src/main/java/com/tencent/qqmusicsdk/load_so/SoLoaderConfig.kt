package com.tencent.qqmusicsdk.load_so

import android.content.Context
import android.util.Log
import org.json.JSONObject

/**
 * 不同项目接入 SoLoader 支持需要自主实现的需求。
 */
abstract class SoLoaderConfig {

    companion object {
        /** 日志TAG */
        const val TAG = "SO_LOADER"
    }

    /** 应用上下文，用于动态加载 SO */
    abstract fun getContext(): Context

    /** SO 文件存放的基础目录 */
    abstract fun getAbi(): String

    /**
     * 是否需要跳过加载 SO
     */
    open fun shouldSkip(soName: String): Boolean = false

    /**
     * 检查是否可以下载 SO
     * @param soInfo SO 信息对象
     * @return CanDownloadResult 下载结果，包含是否可用、状态码和错误信息
     */
    open fun canDownload(soInfo: SoInfo): CanDownloadResult {
        // Override this to refuse downloads; the result's code and message reach waiting callbacks
        // through notifyFailed.
        return CanDownloadResult()
    }

    /**
     * 获取 SOMAP 信息
     * @return SOMAP JSON 对象，包含所有可用 SO 的信息
     */
    abstract fun getSoMapJson(): JSONObject?

    /**
     * 根据 SO 名称获取 SO 信息
     * @param soName SO 库名称
     * @return SoInfo 信息对象，可能为 null
     */
    abstract fun getSoInfo(soName: String): SoInfo?

    /**
     * 日志打印方法
     * @param message 日志消息
     * @param level 日志级别（I: 信息, D: 调试, W: 警告, E: 错误）
     * @param error 可选的异常对象
     */
    @JvmOverloads
    open fun log(message: String?, level: String = "I", error: Throwable? = null) {
        when (level) {
            // 信息和调试级别不输出
            "I", "D" -> Unit
            "W" -> Log.w(TAG, message, error)
            "E" -> Log.e(TAG, message, error)
        }
    }
}
