package com.tencent.qqmusic.openapisdk.core.log

import android.content.Context

/**
 * setFileLogEnable has an empty default body, so implementations that don't override it ignore the
 * call.
 */
interface LogApi {

    /**
     * 设置Log输出等级
     * @param mllParam log等级
     */
    @Deprecated("该接口即将删除，请使用新接口 setCustomLogConfig ")
    fun setLogLevel(mllParam: Int): Unit

    /**
     * 设置日志所占用的空间 和 日志保存的天数
     * @param days 日志在磁盘上保存的天数
     * @param cacheSize 日志在磁盘上占用的空间大小
     */
    fun setLogLimit(days: Int, cacheSize: Long): Unit


    /**
     * 设置日志是否输出到控制台
     */
    fun setConsoleLogEnable(enable: Boolean): Unit


    /**
     * 设置日志是否输出到文件
     */
    fun setFileLogEnable(enable: Boolean) {}

    /**
     * 日志文件路径
     * @return 日志文件所在路径
     */
    val logPath: String?


    /**
     * 是否有打开DEBUG级别日志
     * @return true 是  false 否
     */
    val isDebugLogEnable: Boolean

    /**
     * 设置是否打开DEBUG级别日志
     * @param open: true 打开  false 关闭
     */
    fun setDebugLogEnable(open: Boolean): Unit

    /**
     * 上传日志
     * @param context 上下文
     * @param callback: 上传结果回调
     */
    fun setLogUploadCallback(context: Context, callback: (Int?, String?, String) -> Unit): Unit
}
