/*
 * Declares the monitoring contract: lifecycle calls, event and key-value reporting, flag lookup
 * and observation through Boolean callbacks, and user and session ids.
 */
package com.tencent.qqmusic.openapisdk.business_common.monitor

/**
 * 监控公共方案的接口定义
 */
interface IMonitorApi {
    // 初始化
    fun init()

    // 开始监控
    fun start()

    // 停止监控
    fun stop()

    // 监控事件上报
    fun reportEvent(event: String)

    // 上报流程性数据，kv属性
    fun reportKeyValue(key: String, value: String)

    // 获取开关
    fun requestFlag(flag: String, callback: (Boolean) -> Unit)

    // 开关变更事件监听
    fun observeFlag(flag: String, callback: (Boolean) -> Unit)

    // 设置用户id
    fun setUserId(userId: String?)

    // 获取sessionId
    fun getSessionId(): String

    fun flush()

    /**
     * Takes a thread, throwable, event code and raw bytes, each of which may be null, and returns
     * a Boolean.
     */
    fun handleException(thread: Thread?, throwable: Throwable?, eventCode: String?, data: ByteArray?): Boolean
}
