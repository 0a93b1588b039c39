/*
 * Adapts the SDK's global state, session, login, device and network helpers to the
 * IInsightComponentInterface that the insight library queries. Most members read straight from
 * Global, SessionManager, DeviceInfoManager or ApnManager on every call and cache nothing. The
 * listener-style methods register a fresh callback with their source on each call and keep no
 * handle for removing it. The only state held here is logUploadedActions, which onLogUploaded
 * fills and uploadLog walks after every upload. sendRequest posts JSON through the network API and
 * wraps the outcome in a Result.
 */
package com.tencent.qqmusic.playerinsight

import com.google.gson.JsonObject
import com.tencent.qqmusic.common.QQMusicConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonHelper
import com.tencent.qqmusic.insight.component.IInsightComponentInterface
import com.tencent.qqmusic.insight.report.DataUploadResponse
import com.tencent.qqmusic.module.common.network.NetworkChangeInterface
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.session.Session
import com.tencent.qqmusic.openapisdk.business_common.session.SessionManager
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.qplayer.log.ErrorLogUploader
import com.tencent.qqmusiccommon.util.ApnManager

internal class OpenApiInsightComponentImpl : IInsightComponentInterface {
    private val TAG = "DataUploadHandler"
    override fun getSdkVersion(): String {
        return Global.versionName
    }

    override fun getAppId(): String {
        return SessionManager.obtainSession().userId
    }

    override fun getUserId(): String {
        return Global.getLoginModuleApi().getUserId()
    }

    override fun getChannelId(): String {
        return Global.partnerName
    }

    override fun getOsVersion(): String {
        return Global.versionName
    }

    override fun getDeviceId(): String {
        return DeviceInfoManager.getQ36Value()
    }

    override fun uploadLog() {
        // The upload is started with no tag; setUserTag uses the same uploader with a tag instead.
        ErrorLogUploader.uploadLog(null)
        // Registered callbacks run in registration order as soon as uploadLog(null) returns, and
        // the list is not cleared, so each action fires again on every later upload.
        logUploadedActions.forEach { it.invoke() }
    }

    /**
     * Copy-on-write, so an action added from another thread while uploadLog is iterating does not
     * disturb the loop; the loop walks a snapshot taken when it began.
     */
    private val logUploadedActions = java.util.concurrent.CopyOnWriteArrayList<() -> Unit>()

    override fun onLogUploaded(action: () -> Unit) {
        logUploadedActions.add(action)
    }

    override fun requestLogFile(listener: (String) -> Unit) {
        // The listener is invoked synchronously on the caller's thread with the log directory
        // path, not later.
        listener.invoke(MLog.getLogDirectory())
    }

    override val versionName: String
        get() = Global.versionName

    override val versionCode: Int
        get() = Global.versionCode

    override val clientType: Int
        get() = Global.deviceConfigInfo.deviceType

    override val uin: String
        get() = Global.loginModuleApi.getUserId()

    override val uid: String
        get() = Global.getLoginModuleApi().getUserId()

    override val udid: String
        get() = DeviceInfoManager.deviceUniqueTrimmed

    override fun getSdkPlatformType(): Int = Global.deviceConfigInfo.deviceType

    override fun isReportEnabled(): Boolean = Global.isReportingEnabled

    override fun isTestEnv(): Boolean = Global.isDevopsDebugEnabled

    override fun getNetworkType(): Int {
        return ApnManager.getApnType()
    }

    override fun getCommonParams(): Map<String, String> {
        return emptyMap()
    }

    /**
     * Each call adds another ApnManager listener, so calling this twice makes every network event
     * reach both callbacks; only a connect event passes true, while a disconnect or any change
     * passes false.
     */
    override fun observeNetworkState(onNetworkConnected: (Boolean) -> Unit) {
        val callback = onNetworkConnected
        ApnManager.addNetworkChangeListener(object : NetworkChangeInterface {
            override fun onNetworkConnected() {
                callback.invoke(true)
            }

            override fun onNetworkDisconnected() {
                callback.invoke(false)
            }

            override fun onNetworkChanged() {
                callback.invoke(false)
            }

        })
    }

    override fun getNetworkStatus(): Int {
        return Global.versionCode
    }

    override fun isNetworkAvailable(): Boolean {
        return ApnManager.isConnected()
    }

    override fun setUidChangedListener(listener: (String) -> Unit) {
        val callback = listener
        // Every session change reports the new session's userId; repeated calls stack listeners
        // just like observeNetworkState.
        SessionManager.addListener(object : SessionManager.Listener {
            override fun onSessionChanged(session: Session) {
                callback.invoke(session.userId)
            }

        })
    }

    override fun isDebugMode(): Boolean {
        return Global.isDevopsEnabled
    }

    override fun getMemoryLevel(): Int {
        return QQMusicConfig.memoryLevel
    }

    override fun getProcessName(): String {
        return Global.opiAppId
    }

    override fun getBuildType(): Int {
        return Global.deviceConfigInfo.deviceType
    }

    override fun setUinChangedListener(listener: () -> Unit) {
        val callback = listener
        // The login-state value itself is discarded; the callback only learns that something
        // changed and must query the user id again.
        Global.getLoginModuleApi().observeLoginState {
            callback.invoke()
        }

    }

    override fun isDebugEnabled(): Boolean {
        return Global.isSdkInitProcess()
    }

    override fun setUserTag(tag: String?) {
        ErrorLogUploader.uploadLog(tag)
    }

    /**
     * Any exception thrown while posting is logged and returned as Result.failure. A response
     * whose parsed code is nonzero is only logged as a warning and is still returned as
     * Result.success, so callers must inspect the code themselves. A null response is treated as
     * an empty JsonObject for both the code check and the returned value.
     */
    override suspend fun sendRequest(paramUrl: String, paramJson: String): Result<JsonObject> {
        var response: JsonObject? = null
        return try {
            response =
                Global.getNetworkApi().postJsonObject(paramUrl, paramJson, "OpenApiInsightComponentImpl.sendRequest")
            if (GsonHelper.fromJsonElement(response ?: JsonObject(), DataUploadResponse::class.java).code != 0) {
                MLog.warn(
                    TAG,
                    "[uploadData]: upload  failed data size is ${paramJson.length} result is $response"
                )
            } else {
                MLog.debug(TAG, "[uploadData] suc")
            }
            Result.success(response ?: JsonObject())
        } catch (e: Exception) {
            MLog.warnThrowable(TAG, "[uploadData]: error", e)
            Result.failure(e)
        }
    }

}
