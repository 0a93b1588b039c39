/*
 * Turns cloud storage upload and auth events into telemetry records and hands them to the remote
 * log service. Each public track method first writes a local log line through WowLog. It then
 * builds a mutable argument map and passes it to sendTrackEvent, which adds shared fields and
 * calls sendTrace under the "CloudStorage" category. The object keeps no state besides constant
 * names, so the methods can be called in any order.
 */
package com.alibaba.wow.cloudstorage.utils

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build
import com.alibaba.wow.cloudstorage.data.CloudAuthInfo
import com.alibaba.wow.cloudstorage.data.UploadUIStateData
import com.alibaba.wow.cloudstorage.data.UploadUserAction
import com.alibaba.wow.commonservice.RemoteLogService
import com.alibaba.wow.router.OService
import com.bririlin.clouddrive.open.model.QKOPUploadRecord
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object TrackUtils {
    private const val TAG = "TrackUtils"
    private const val cloudStorageCategory = "CloudStorage"
    private const val userActionEvent = "UserAction"
    private const val authInfoRefreshEvent = "AuthInfoRefresh"
    private const val uploadLifeCycleEvent = "UploadLifeCycle"
    private const val uploadProgressEvent = "UploadProgress"
    private const val fileUploadResultEvent = "FileUploadResult"
    /**
     * Gives local time to the millisecond, in year-month-day hour:minute:second.millis form; a new
     * formatter is built on every call.
     */
    private fun currentTimeString(): String {
        val currentTime = LocalDateTime.now()
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
        return currentTime.format(formatter)
    }

    /**
     * The map must be mutable because three shared keys are written into it, overwriting any
     * caller entry with the same key. For example, a "timeStamp" entry passed in uploadData is
     * replaced. An empty string is passed as sendTrace's third argument.
     */
    private fun sendTrackEvent(eventType: String, eventName: String, args: MutableMap<String, Any>) {
        args["timeStamp"] = currentTimeString()
        args["deviceBrand"] = Build.getBRAND()
        args["appBuildType"] = "release"
        val trackService = OService.getService(RemoteLogService::class.java)
        trackService.sendTrace(eventType, eventName, "", args)
    }

    fun trackAuthInfoRefresh(authInfo: CloudAuthInfo) {
        WowLog.log(TAG, "trackAuthInfoRefresh authInfo: $authInfo ")
        sendTrackEvent(cloudStorageCategory, authInfoRefreshEvent, mutableMapOf("authInfo" to authInfo))
    }

    fun trackUploadFileResult(fileName: String, result: String, recordData: QKOPUploadRecord) {
        WowLog.log(
            TAG,
            "trackUploadFileResult fileName:$fileName result:$result recordData: $recordData ",
        )

        val argMap =
            mutableMapOf<String, Any>(
                "fileName" to fileName,
                "result" to result,
                "recordData" to recordData,
            )
        sendTrackEvent(cloudStorageCategory, fileUploadResultEvent, argMap)
    }

    fun trackUploadLifeCycle(
        stateData: UploadUIStateData,
        desc: String,
    ) {
        WowLog.log(TAG, "trackUploadLifeCycle stateData: $stateData  desc: $desc ")
        val argMap =
            mutableMapOf<String, Any>(
                "stateData" to stateData,
            )
        // An empty desc leaves the key out entirely instead of sending an empty value.
        if (desc.isNotEmpty()) {
            argMap["desc"] = desc
        }
        sendTrackEvent(cloudStorageCategory, uploadLifeCycleEvent, argMap)
    }

    fun trackUploadProgress(
        stateData: UploadUIStateData,
        recordData: QKOPUploadRecord,
        uploadData: Map<String, Any>,
    ) {
        WowLog.log(
            TAG,
            "trackUploadProgress stateData: $stateData " +
                "\n recordData: $recordData " +
                "\n uploadData: $uploadData ",
        )
        val argMap =
            mutableMapOf<String, Any>(
                "stateData" to stateData,
                "recordData" to recordData,
            )
        // Copied after the two fixed entries, so a "stateData" or "recordData" key in uploadData
        // replaces them.
        argMap.putAll(uploadData)
        sendTrackEvent(cloudStorageCategory, uploadProgressEvent, argMap)
    }

    fun trackUploadUserAction(userAction: UploadUserAction) {
        WowLog.log(TAG, "trackUploadUserAction userAction: $userAction ")
        // Only the enum constant's name is sent, not the object.
        sendTrackEvent(cloudStorageCategory, userActionEvent, mutableMapOf("userAction" to userAction.name))
    }
}
