/*
 * No-op fallback for IInsightComponentInterface, and SDKInsight's component until initInsight
 * replaces it. Every query returns a neutral value: false for flags, empty text, -1 for integer
 * codes, an empty map for common params, and a failed Result for sendRequest. Every listener,
 * action and tag setter ignores its argument and never calls back.
 */
package com.tencent.qqmusic.insight.component

import com.google.gson.JsonObject

internal class DefaultInsightComponentIntfImpl : IInsightComponentInterface {

    /**
     * Reports no network, whatever the device's real state.
     */
    override fun isNetworkAvailable(): Boolean {
        return false
    }

    override fun isDebugMode(): Boolean {
        return false
    }

    override fun isDebugEnabled(): Boolean {
        return false
    }

    override fun getSdkVersion(): String {
        return ""
    }

    /**
     * With this default, LogUploadHelper's request carries an empty common object.
     */
    override fun getCommonParams(): Map<String, String> = mapOf()

    override fun requestLogFile(listener: (String) -> Unit) {
        // 不做处理
    }

    override fun setUserTag(tag: String?) {
        // 不做处理
    }

    override fun getAppId(): String {
        return ""
    }

    override fun getUserId(): String {
        return ""
    }

    override fun getDeviceId(): String {
        return ""
    }

    override fun getProcessName(): String {
        return ""
    }

    override fun getBuildType(): Int {
        return -1
    }

    override fun onLogUploaded(action: () -> Unit) {
        // 不做处理
    }

    override fun getChannelId(): String {
        return ""
    }

    override fun getOsVersion(): String {
        return ""
    }

    override suspend fun sendRequest(url: String, params: String): Result<JsonObject> {
        // The exception has no message, so getOrNull on the result gives null.
        return Result.failure(RuntimeException())
    }

    /**
     * The callback is never invoked, so observers never see a network change.
     */
    override fun observeNetworkState(onNetworkConnected: (Boolean) -> Unit) {
        // 不做处理
    }

    override fun getMemoryLevel(): Int {
        return -1
    }

    override fun getNetworkType(): Int {
        return -1
    }

    override fun getNetworkStatus(): Int {
        return -1
    }

    /**
     * While this default is active, a code-0 reply in LogUploadHelper leads to no upload.
     */
    override fun uploadLog() {
        // 不做处理
    }

    override val versionName: String = ""

    override val versionCode: Int = -1

    override val clientType: Int = -1

    override val uin: String = ""

    override val uid: String = ""

    override val udid: String = ""

    override fun getSdkPlatformType(): Int {
        return -1
    }

    override fun isReportEnabled(): Boolean {
        return false
    }

    override fun isTestEnv(): Boolean {
        return false
    }

    override fun setUinChangedListener(listener: () -> Unit) {
        // 不做处理
    }

    override fun setUidChangedListener(listener: (String) -> Unit) {
        // 不做处理
    }
}
