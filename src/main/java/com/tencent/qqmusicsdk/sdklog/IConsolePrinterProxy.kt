package com.tencent.qqmusicsdk.sdklog

/**
 * 控制台日志输出代理
 */
interface IConsolePrinterProxy {

    /**
     * 判断开关开启与关闭
     */
    fun isEnabled(tag: String): Boolean

    /**
     * 打印功能
     */
    fun print(logTag: String, singleMessageBody: String)

}
