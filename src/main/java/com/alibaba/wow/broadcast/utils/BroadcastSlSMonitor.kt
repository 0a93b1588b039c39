/*
 * Sends broadcast telemetry to RemoteLogService under the "WowLive" domain, and every report path
 * ends in sendLog, which catches exceptions from the service. beginLive (or setTraceId) starts a
 * session: it clears the phase counts, increments pageCount, stores the traceId and reports the
 * init phase. startStage records a start time and counts the phase. endStage, or the closing calls
 * that run endAllStages, later turn that start time into a "stage" report with its duration.
 * reportStartSuccess stores liveStartTime, and reportLiveDurationSuccess later measures the live
 * duration from it.
 */
package com.alibaba.wow.broadcast.utils

import android.os.SystemClock
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.RemoteLogService
import com.alibaba.wow.router.OService
import com.bytedance.android.openlive.broadcast.DouyinBroadcastApi

object BroadcastSlSMonitor {
    const val TAG = "BroadcastMonitorDebug"

    const val DOMAIN = "WowLive"
    // event
    // 1.自定义监控
    /**
     * 网络监控
     */
    const val EVENT_NETWORK = "network"

    /**
     * 首帧耗时监控
     */
    const val EVENT_FIRST_FRAME = "firstFrame"

    /**
     * 直播耗时监控
     */
    const val EVENT_START_LIVE = "startLive"

    /**
     * 总时长监控
     */
    const val EVENT_LIVE_DURATION = "liveDuration"

    /**
     * 打开直播前检查所有信息
     */
    const val EVENT_CHECK_GLASSES_STATE = "checkGlassesState"

    /**
     * Set from elapsedRealtime by reportStartLiveSuccess; while it is 0, reportLiveDurationSuccess
     * sends no duration.
     */
    private var liveStartTime: Long = 0
    /**
     * Incremented on each beginLive and never reset, then sent with every count event.
     */
    private var pageCount: Int = 0

    // 2.自定义信息统计
    /**
     * 初始值,调用时在入口调用, 此时page count + 1 看需要， 暂时看是否有地方入口多，统一放在beginLive方法
     */
    const val PHASE_INIT = "init"

    /**
     * 打开直播前检查所有信息
     */
    const val PHASE_CHECK_GLASSES = "checkGlassesState"

    /**
     * 本地网络是否已连接
     */
    const val PHASE_LOCAL_NETWORK = "localNetwork"

    /**
     * 无权限
     */
    const val PHASE_PERMISSION_CHECK = "permissionCheck"

    /**
     * gma是否联网
     */
    const val PHASE_GMA_CONNECT_CHECK = "gmaConnectCheck"

    /**
     * 电量低于30
     */
    const val PHASE_BATTERY_GT30_CHECK = "batteryGt30Check"

    /**
     * 眼镜未佩戴
     */
    const val PHASE_GLASSES_WEAR_CHECK = "glassesWearCheck"

    /**
     * 系统定位未开启
     */
    const val PHASE_SYSTEM_LOCATION_CHECK = "systemLocationCheck"

    /**
     * 系统wifi功能未开启
     */
    const val PHASE_SYSTEM_WIFI_CHECK = "systemSystemWifiCheck"

    /**
     * 校验抖音账号失败
     */
    const val PHASE_DOUYIN_AUTH = "douyinAuth"

    /**
     * 设置网络
     */
    const val PHASE_SETUP_NETWORK = "setupNetwork"

    /**
     * 连接眼镜
     */
    const val PHASE_CONNECT_GLASSES = "connectGlasses"

    /**
     * 首帧
     */
    const val PHASE_FIRST_VIDEO_FRAME = "firstVideoFrame"

    /**
     * 开启抖音直播
     */
    const val PHASE_START_DOUYIN_LIVE = "startDouyinLive"

    /**
     * 开播信令下发
     */
    const val PHASE_START_PUSH = "startPush"

    /**
     * Counts how often each phase was reported since the last beginLive; countPhase sends the
     * value before incrementing it.
     */
    private val phaseCounts = mutableMapOf<String, Int>()
    /**
     * Replaced by beginLive and attached to count, stage and closing reports.
     */
    private var traceId = ""

    fun reportLiveDurationError(errorCode: Int, errorMsg: String? = "", args: MutableMap<String, Any>? = null) {
        try {
            // A map passed in by the caller is filled in place, so the account fields end up in
            // the caller's own map.
            val argsMap = args ?: mutableMapOf()
            val account = DouyinBroadcastApi.getAccountInfo()
            // The account fields are added only when the SDK returns an account with statusCode 0;
            // otherwise the error goes out without them.
            if (account != null && account.statusCode == 0) {
                argsMap["thirdPlatform"] = "douyin"
                argsMap["thirdNickname"] = account.nickName
                argsMap["thirdAvatar"] = account.avatarThumb
            }
            reportEvent(EVENT_LIVE_DURATION, errorCode, errorMsg, argsMap)
        } catch (e: Exception) {
            LogUtils.e(TAG, "monitor commit close live failed exp："+e.message )
        }
    }

    fun reportCheckGlassesState(args: MutableMap<String, Any>? = null, errorCode: Int, errorMsg: String? = ""){
        try {
            // A null message is sent as an empty string.
            sendLog(DOMAIN, EVENT_CHECK_GLASSES_STATE, errorCode, errorMsg ?: "", args)
        } catch (e: Exception) {
            LogUtils.e(TAG, "monitor commit close live success exp："+e.message )
        }
    }

    fun reportLiveDurationSuccess(args: MutableMap<String, Any>? = null) {
        try {
            val current = SystemClock.elapsedRealtime()
            val argsMap = args ?: mutableMapOf()
            // Example: live started at 10000 ms and ended at 70000 ms gives a duration of 60000;
            // with no recorded start the key is left out.
            if (liveStartTime > 0) {
                argsMap["duration"] = current - liveStartTime
            }
            val account = DouyinBroadcastApi.getAccountInfo()
            if (account != null && account.statusCode == 0) {
                argsMap["thirdPlatform"] = "douyin"
                argsMap["thirdNickname"] = account.nickName
                argsMap["thirdAvatar"] = account.avatarThumb
            }
            reportSuccess(EVENT_LIVE_DURATION, argsMap)
        } catch (e: Exception) {
            LogUtils.e(TAG, "monitor commit close live success exp："+e.message)
        }
    }

    /**
     * Shared error path for the named events; a null message becomes an empty string before
     * sendLog.
     */
    private fun reportEvent(event: String, errorCode: Int, errorMsg: String? = "", args: MutableMap<String, Any>? = null) {
        try {
            sendLog(DOMAIN, event, errorCode, errorMsg ?: "", args)
        } catch (e: Exception) {
            LogUtils.e(TAG, "monitor commit failed exp："+e.message)
        }
    }

    fun reportFirstFrameError(errorCode: Int, errorMsg: String? = "", args: MutableMap<String, Any>? = null) {
        reportEvent(EVENT_FIRST_FRAME, errorCode, errorMsg, args)
    }

    fun reportFirstFrameSuccess(args: MutableMap<String, Any>? = null) {
        reportSuccess(EVENT_FIRST_FRAME, args)
    }

    fun reportStartLiveError(errorCode: Int, errorMsg: String? = "", args: MutableMap<String, Any>? = null) {
        reportEvent(EVENT_START_LIVE, errorCode, errorMsg, args)
    }

    fun reportStartLiveSuccess(args: MutableMap<String, Any>? = null) {
        // The start time is stored before reporting, so the later liveDuration report can measure
        // from it.
        liveStartTime = SystemClock.elapsedRealtime()
        reportSuccess(EVENT_START_LIVE, args)
    }

    fun reportNetworkError(errorCode: Int, errorMsg: String? = "", args: MutableMap<String, Any>? = null) {
        reportEvent(EVENT_NETWORK, errorCode, errorMsg, args)
    }

    fun reportNetworkSuccess(args: MutableMap<String, Any>? = null) {
        reportSuccess(EVENT_NETWORK, args)
    }

    private fun reportSuccess(event: String, args: MutableMap<String, Any>? = null) {
        try {
            sendLog(DOMAIN, event, BroadcastSlSCode.SUCCESS.code , BroadcastSlSCode.SUCCESS.message, args)
        } catch (e: Exception) {
            LogUtils.e(TAG, "monitor commit success exp："+e.message)
        }
    }

    /**
     * Exceptions from the service lookup or the send are logged rather than thrown, so no report
     * call fails because of the log service.
     */
    private fun sendLog(domain: String, event: String, errorCode: Int, errorMsg: String, args: MutableMap<String, Any>? = null) {
        try {
            OService.getService(RemoteLogService::class.java)
                .send(domain, event, errorCode, errorMsg, args)
            LogUtils.e(TAG, "sendSlsLog  日志上报 domain:$domain,event:$event,code:$errorCode,message:$errorMsg,args:$args")
        } catch (e: Exception) {
            LogUtils.e(TAG, "monitor commit success exp："+e.message)
        }
    }

    /**
     * Sends a "count" event with code 0, then increments the counter. Example: right after
     * beginLive, the first startStage("douyinAuth") reports count 0 and a second one reports count
     * 1.
     */
    fun countPhase(phase: String) {
        try {
            val count = phaseCounts[phase] ?: 0
            val argsMap = mutableMapOf<String,Any>()
            argsMap["phase"] = phase
            argsMap["traceId"] = traceId
            argsMap["count"] = count
            argsMap["pageCount"] = pageCount
            sendLog(DOMAIN, "count", 0, "", argsMap)
            phaseCounts[phase] = count + 1
        } catch (e: Exception) {
            LogUtils.e(TAG, "monitor count phase exp："+e.message)
        }
    }

    /**
     * The counts are cleared and the traceId is set before countPhase, so the init report carries
     * the new traceId and count 0.
     */
    fun beginLive(liveTraceId : String) {
        phaseCounts.clear()
        pageCount += 1
        traceId = liveTraceId
        countPhase(PHASE_INIT)
    }


    /**
     * Start times (elapsedRealtime) of the stages being timed. A stage ends once, with its
     * duration reported under the "stage" event.
     */
    private val stageStartTimes = mutableMapOf<String, Long>()

    /**
     * Delegates to beginLive, so it also increments pageCount and reports the init phase.
     */
    fun setTraceId(liveTraceId: String) {
        beginLive(liveTraceId)
    }

    /**
     * True from startStage until endStage removes the stage.
     */
    fun isStartedTimer(stage: String): Boolean = stageStartTimes.containsKey(stage)

    /**
     * Calling this again before the stage ends overwrites the start time, and each call also
     * counts the phase.
     */
    fun startStage(stage: String) {
        stageStartTimes[stage] = SystemClock.elapsedRealtime()
        countPhase(stage)
    }

    fun endStage(stage: String, success: Boolean, errorCode: Int = BroadcastSlSCode.FAILE.code,
                 errorMsg: String = BroadcastSlSCode.FAILE.message, args: MutableMap<String, Any>? = null) {
        // remove both reads and clears the start time, so a stage reports once; a stage that was
        // never started, or has already ended, returns without sending anything.
        val start = stageStartTimes.remove(stage) ?: return
        // The phase, traceId and duration keys overwrite any keys of the same name in the caller's
        // map.
        val argsMap = args ?: mutableMapOf()
        argsMap["phase"] = stage
        argsMap["traceId"] = traceId
        argsMap["duration"] = SystemClock.elapsedRealtime() - start
        if (success) {
            reportSuccess("stage", argsMap)
        } else {
            reportEvent("stage", errorCode, errorMsg, argsMap)
        }
    }

    private fun endAllStages(success: Boolean, errorCode: Int, errorMsg: String, args: MutableMap<String, Any>?) {
        // The keys are copied first because endStage removes entries during the loop. Each stage
        // gets its own copy of args, so one stage's phase and duration do not land in another
        // stage's map.
        stageStartTimes.keys.toList().forEach { endStage(it, success, errorCode, errorMsg, args?.toMutableMap()) }
    }

    /** The error closes every stage still being timed. */
    fun reportError(errorCode: Int, errorMsg: String, args: MutableMap<String, Any>? = null) {
        endAllStages(false, errorCode, errorMsg, args)
    }

    /**
     * Same as reportError with no extra arguments.
     */
    fun reportFailure(errorCode: Int, errorMsg: String) {
        reportError(errorCode, errorMsg)
    }

    fun reportFirstFrame() {
        // Closes every open stage as a success, then sends the firstFrame success with the current
        // traceId.
        endAllStages(true, BroadcastSlSCode.SUCCESS.code, BroadcastSlSCode.SUCCESS.message, null)
        reportFirstFrameSuccess(mutableMapOf("traceId" to traceId))
    }

    fun reportStartSuccess() {
        // reportStartLiveSuccess sets liveStartTime here, so the live duration is measured from
        // this call.
        endAllStages(true, BroadcastSlSCode.SUCCESS.code, BroadcastSlSCode.SUCCESS.message, null)
        reportStartLiveSuccess(mutableMapOf("traceId" to traceId))
    }

    fun reportStartFailed(errorCode: Int, errorMsg: String) {
        // Every open stage fails with the same code and message, then the startLive error is sent.
        endAllStages(false, errorCode, errorMsg, null)
        reportStartLiveError(errorCode, errorMsg, mutableMapOf("traceId" to traceId))
    }
}
