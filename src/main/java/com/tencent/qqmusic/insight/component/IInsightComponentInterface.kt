/*
 * Contract the host app implements to give the SDK identity, environment, network and logging
 * hooks. SDKInsight takes the implementation from InsightConfig. LogUploadHelper reads
 * getCommonParams for its request body and calls uploadLog on a code-0 reply.
 */
package com.tencent.qqmusic.insight.component

import com.google.gson.JsonObject

/**
 * 由宿主提供的组件接口
 */
interface IInsightComponentInterface {

    fun getAppId(): String

    fun getUserId(): String

    fun getDeviceId(): String

    fun getProcessName(): String

    fun getSdkVersion(): String

    fun getOsVersion(): String

    fun getBuildType(): Int

    fun getChannelId(): String

    /**
     * 宿主负责组装公参
     */
    fun getCommonParams(): Map<String, String>

    fun getNetworkType(): Int

    /**
     * 内存状态
     */
    fun getMemoryLevel(): Int

    fun getNetworkStatus(): Int

    /**
     * 是否可用
     */
    fun isNetworkAvailable(): Boolean

    /**
     * 观察网络变化
     */
    fun observeNetworkState(onNetworkConnected: (Boolean) -> Unit)

    fun isDebugMode(): Boolean

    fun isDebugEnabled(): Boolean

    fun onLogUploaded(action: () -> Unit)

    /**
     * 请求日志文件
     */
    fun requestLogFile(listener: (String) -> Unit)

    fun setUserTag(tag: String?)

    /**
     * LogUploadHelper calls this from inside the coroutine started by InsightScope.launchIO.
     */
    fun uploadLog()

    /**
     * A suspending call. The default implementation reports failure through Result.failure rather
     * than throwing.
     */
    suspend fun sendRequest(url: String, params: String): Result<JsonObject>

    val versionName: String

    val versionCode: Int

    val clientType: Int

    val uin: String

    val uid: String

    val udid: String

    fun getSdkPlatformType(): Int

    /**
     * Whether reports may be sent at all.
     */
    fun isReportEnabled(): Boolean

    /**
     * Reports of a test environment go out at once under the test key.
     */
    fun isTestEnv(): Boolean

    fun setUinChangedListener(listener: () -> Unit)

    fun setUidChangedListener(listener: (String) -> Unit)
}
