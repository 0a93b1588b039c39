/*
 * Builds remote trace events for the transfer service. Each public method fills a map with its own
 * fields, often including the current transferMode name, and passes it with an event name to the
 * private track. That method adds common fields and sends the event through RemoteLogService.
 * trackError also starts an upload of local logs through TLogUploader.
 */
package com.alibaba.wow.filetransfer.utils

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.commonservice.RemoteLogService
import com.alibaba.wow.filetransfer.TransferStateDispatcher
import com.alibaba.wow.filetransfer.data.TransferState
import com.alibaba.wow.filetransfer.transferMode
import com.alibaba.wow.push.tlog.TLogUploader
import com.alibaba.wow.router.OService

/**
 * All events go through track() under LOG_PROJECT, tagged with the current
 * TransferTraceId.getTraceId().
 */
object SLSTrackUtils {
    private const val TAG = "SLSTrackUtils"

    /**
     * Passed as the eventType argument of every sendTrace call made here.
     */
    private const val LOG_PROJECT = "QuarkFileSync"
    private const val EVENT_ENV_CHECK = "TransferEnvCheck"
    private const val EVENT_FATAL_ERROR = "TransferFatalError"
    private const val EVENT_LIFE_CYCLE = "TransferLifeCycle"
    private const val EVENT_USER_ACTION = "TransferUserAction"

    private const val EVENT_FILE_DOWNLOAD_RESULT = "TransferFileDownloadResult"
    private const val EVENT_IDLE_TRIGGER = "TransferIdleTrigger"


    /**
     * Adds timeStamp, deviceBrand and appBuildType to the caller's map, overwriting any same-named
     * keys, before sending; appBuildType is always the literal release.
     */
    private fun track(eventType: String, eventName : String, args: MutableMap<String, Any?>) {
        args["timeStamp"] = CommonUtils.currentTimestamp()
        val devicePhoneBrand = com.alibaba.wireless.security.aopsdk.replace.android.os.Build.BRAND
        args["deviceBrand"] = devicePhoneBrand

        val buildType = "release"
        args["appBuildType"] = buildType
        OService.getService(RemoteLogService::class.java).sendTrace(eventType, eventName, TransferTraceId.getTraceId(), args)
    }

    /**
     * 文件下载结果
     */
    fun reportFileTransfer(resultCode : Int, errorCode : Int, fileName : String, totalSize : Long, downloadedProgress : String,
                                costTime : Long, downloadSpeed : Float, fileTree: String) {
        // Chosen by substring, IMG before VID: IMG_0001.jpg is IMAGE, VID_0002.mp4 is VIDEO, a
        // name containing both is IMAGE, and anything else is UNKNOW.
        val mediaType = if (fileName.contains("IMG")) "IMAGE" else if (fileName.contains("VID")) "VIDEO" else "UNKNOW"
        // 0, 1 and 2 map to SUCCESS, FAILED and ABORT; any other code reports UNKNOW.
        val result = when (resultCode) {
            0 -> "SUCCESS"
            1 -> "FAILED"
            2 -> "ABORT"
            else -> "UNKNOW"
        }
        val args = mutableMapOf<String, Any?>()
        args["transferMode"] = transferMode.name
        args["fileName"] = fileName
        args["errorCode"] = errorCode
        // This key is capitalised, unlike the result key written by trackEvent, so each event must
        // be queried by its own spelling.
        args["Result"] = result
        args["mediaType"] = mediaType
        args["totalSize"] = totalSize
        args["downloadedProgress"] = downloadedProgress
        args["timeCost"] = costTime
        args["downloadSpeed"] = downloadSpeed
        args["fileTree"] = fileTree
        track(LOG_PROJECT, EVENT_FILE_DOWNLOAD_RESULT, args)
    }

    /**
     * 日志上报
     */
    fun track(stage : String, state: String) {
        // Two-string overload: it reports under the idle trigger event, while the one-string track
        // reports a user action.
        val args = mutableMapOf<String, Any?>()
        args["stage"] = stage
        args["state"] = state
        track(LOG_PROJECT, EVENT_IDLE_TRIGGER, args)
    }

    /**
     * 传输环境检查
     */
    fun trackEvent(transferEnv : String, result : Boolean, envDesc : String) {
        val args = mutableMapOf<String, Any?>()
        args["transferEnv"] = transferEnv
        args["transferMode"] = transferMode.name
        // The Boolean is sent as the text OK or FAILED.
        args["result"] = if (result) "OK" else "FAILED"
        args["envDesc"] =  envDesc
        track(LOG_PROJECT, EVENT_ENV_CHECK, args)
    }
    /**
     * 严重错误，并上传日志
     */
    fun trackError(currentState : TransferState, targetState : TransferState, reason: String) {
        val args = mutableMapOf<String, Any?>()
        args["transferMode"] = transferMode.name
        args["prevState"] = currentState.name
        args["currentState"] = targetState.name
        args["reason"] =  reason
        // The dispatcher's current transfer data is added as the object itself, not as a string.
        args["transferData"] = TransferStateDispatcher.instance.transferData
        val deviceInfo =  RuntimeAPI.getDeviceInfo()
        // Glass fields are added only when RuntimeAPI returns device info; otherwise the event is
        // sent without them.
        deviceInfo?.let {
            args["glassState"] = "2800State:${deviceInfo.state} ar1State:${deviceInfo.ar1State}"
            args["glassName"] = deviceInfo.deviceName
            args["glassUUID"] = deviceInfo.UUID
        }
        track(LOG_PROJECT, EVENT_FATAL_ERROR, args)
        // The log upload starts after the trace is sent, with the reason as its message; both
        // callbacks only log the outcome.
        TLogUploader.upload(EVENT_FATAL_ERROR, reason, object : TLogUploader.Result {
            override fun onSuccess(url: String?) {
                WowLog.i(TAG, "TRANSFER_ERROR_FATAL tlog upload success:$url")
            }

            override fun onFailed(errorCode: String?, errorMsg: String?) {
                WowLog.i(TAG, "TRANSFER_ERROR_FATAL tlog upload failed:$errorCode $errorMsg")
            }

        })
    }
    /**
     * 传输服务生命周期记录
     */
    fun trackState(transferState : TransferState, reason: String) {
        val args = mutableMapOf<String, Any?>()
        args["transferMode"] = transferMode.name
        args["transferState"] = transferState.name
        // Carries the dispatcher's current transfer data, as trackError does.
        args["transferData"] = TransferStateDispatcher.instance.transferData
        args["reason"] =  reason
        track(LOG_PROJECT, EVENT_LIFE_CYCLE, args)
    }

    /**
     * 记录用户动作
     */
    fun track(userAction : String) {
        // One-string overload: it reports the action under the user action event.
        val args = mutableMapOf<String, Any?>()
        args["action"] = userAction
        track(LOG_PROJECT, EVENT_USER_ACTION, args)
    }
}
