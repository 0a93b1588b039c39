/*
 * Runs a live-talk session that relays audio and video frames from the GMA client into an
 * AliRtcEngine channel. A start command from the device is parsed into a request, and startLive
 * then works on an IO coroutine: it fetches a token, subscribes for notifications, creates and
 * configures the engine, and joins the channel. Only a successful join reports success to the
 * device and starts GMA, whose callback pushes each frame into the engine's external audio stream
 * or camera track. Device offline, an exited runtime task, a stop command, RTC connection loss,
 * GMA state errors and failed start steps all lead to stopLiveInternal. There a locked
 * check-and-clear of hasStartLiveTalk lets only the first stop tear down GMA and the engine and
 * notify the device.
 */
package com.alibaba.wow.livetalk

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson2.JSON
import com.alibaba.wow.agentRuntime.RuntimeContext
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.agentRuntime.status.IDeviceChange
import com.alibaba.wow.agentRuntime.status.ITaskChange
import com.alibaba.wow.commonservice.gma.GMAClient
import com.alibaba.wow.commonservice.gma.GmaRTCConfiguration
import com.alibaba.wow.commonservice.gma.GmaRTPCallback
import com.alibaba.wow.commonservice.gma.GmaRTPEventType
import com.alibaba.wow.livetalk.utils.ReportPhase
import com.alibaba.wow.livetalk.utils.ReportSls
import com.alibaba.wow.livetalk.utils.TimeThresholdCount
import com.alibaba.wow.livetalk.utils.TraceLog
import com.alivc.rtc.AliRtcEngine
import com.alivc.rtc.AliRtcEngineEventListener
import com.alivc.rtc.AliRtcEngineNotify
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

/**
 * Holds at most one session. A second start while hasStartLiveTalk is set destroys the current
 * engine before the new start sequence runs.
 */
class LiveTalkManager(private val context: Context) {

    // RTC 相关
    @Volatile
    private var rtcEngine: AliRtcEngine? = null

    // 本地播放器
    private var localPlayer: OpusLocalPlayer? = null
    // 是否开启本地播放 OPUS 音频
    private var enableLocalPlayer = false

    /**
     * Is 0 while no external audio stream exists, holds the positive id from addAudioStream, and
     * goes back to 0 in destroyRtcEngine. Audio frames are dropped while it is 0 or less. It is
     * volatile because RTC callbacks, GMA callbacks and the IO coroutine all read and write it.
     */
    @Volatile
    private var externalAudioStreamId = 0

    /**
     * Start and stop work runs here, off the caller's thread. The SupervisorJob keeps one failing
     * launched block from cancelling the others.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Only a non-null DeviceInfo whose isOnLine is false ends the session, with code 2003. Online
     * updates only get logged.
     */
    private val deviceChangeListener = object : IDeviceChange {
        override fun onDeviceChange(info: DeviceInfo?) {
            TraceLog.i(TAG, "onDeviceChange info: $info")
            info ?: return
            if (!info.isOnLine) {
                TraceLog.i(TAG, "onDeviceChange device is off line, stopLive")
                stopLive(
                    "ERR_WEBSOCKET_NETWORK_DISCONNECT",
                    2003
                )
            }
        }
    }

    /**
     * Reacts only to the task named TASK_NAME with non-null info. An "Exited" status stops the
     * session with code 200, so the device receives a success stop state. The raw task info
     * becomes the stop reason.
     */
    private val taskChangeListener = object : ITaskChange {
        override fun onTaskInfoChange(taskName: String?, taskInfo: String?) {
            TraceLog.i(TAG, "onTaskInfoChange taskName: $taskName taskInfo: $taskInfo")
            if (taskInfo == null || !TextUtils.equals(taskName, TASK_NAME)) {
                TraceLog.i(TAG, "onTaskInfoChange taskName is not LIVETALK_TASK_NAME or taskInfo is null!")
                return
            }
            // Unparseable task info is logged and ignored. optString yields an empty string when
            // "status" is missing, so such info never stops the session.
            val status = try {
                JSONObject(taskInfo).optString("status")
            } catch (e: Exception) {
                TraceLog.e(TAG, "onTaskInfoChange parse taskInfo failed: $e")
                return
            }
            if (TextUtils.equals(status, "Exited")) {
                stopLive(taskInfo, 200)
            }
        }
    }

    // 请求对象
    private var liveTalkRequest: GMARequestLiveTalk? = null
    /**
     * Set to true at the start of startLive and cleared only inside stopLiveInternal while holding
     * lock. Frame pushes and startRtcCall check it, so work stops once a stop has begun.
     */
    @Volatile
    private var hasStartLiveTalk = false
    /**
     * Assigned only after both token generation and subscription succeed. It supplies the join
     * token, the channel id for GMA, and the uid allow-list used by isLeaveUserId.
     */
    private var stsToken: LiveTalkStsToken? = null

    /**
     * Time in ms at which startLive ran. reportDuration reads it and always resets it to 0.
     */
    private var lastStartTime = 0L
    /**
     * Trace id of the last reported duration, so the same trace is never reported twice.
     */
    private var lastTraceId: String? = null
    /**
     * Both dump paths are filled once by prepareDumpFiles and are never cleared afterwards, so
     * later sessions append to the same files.
     */
    private var audioFilePath: String? = null
    private var videoFilePath: String? = null

    /**
     * Set to true once video publishing reaches published and cleared in destroyRtcEngine. It
     * appears in the video error logs.
     */
    private var videoPublishEnabled = false
    /**
     * Guards only the check-and-clear of hasStartLiveTalk in stopLiveInternal.
     */
    private val lock = Any()

    // 外部视频编码开关
    private var externalVideoEncodeEnabled = false;

    /**
     * initRtcEngine reads this flag only when it creates an engine. A change therefore takes
     * effect at the next engine creation, not on an engine that already exists.
     */
    public fun isExternalVideoEncodeEnabled(): Boolean {
        return externalVideoEncodeEnabled
    }
    // 设置外部编码开关
    public fun setExternalVideoEncodeEnabled(enable: Boolean) {
        externalVideoEncodeEnabled = enable
    }

    /**
     * 收到 GMA 发送的命令
     */
    fun handleGmaCommand(sendFromDevice: CommandInfo<Byte>) {
        // Command byte 3 starts a session and 5 stops one. Every other command, or a null one, is
        // ignored.
        TraceLog.i(TAG, "handleGMACommand sendFromDevice: $sendFromDevice")
        val command = sendFromDevice.command
        if (command != null && command == 3.toByte()) {
            TraceLog.i(TAG, "handleGMACommand CMD_REQUEST_START_LIVETALK")
            ReportPhase.reset()
            // A parse exception is reported as GMA_START -1 and leaves the previous request in
            // place. A parse that yields null is reported as -2 after the trace ids are set.
            liveTalkRequest = try {
                JSON.parseObject(sendFromDevice.data, GMARequestLiveTalk::class.java)
            } catch (e: Exception) {
                ReportPhase.report(
                    ReportPhase.Phase.GMA_START,
                    -1,
                    "gmaCommandListener parse json failed"
                )
                TraceLog.e(TAG, "gmaCommandListener parse json failed: ${e.message}")
                return
            }
            // Trace ids are set before the null check, so a missing request gives ReportSls an
            // empty trace id.
            ReportSls.setTraceId(liveTalkRequest?.traceId ?: "")
            TraceLog.setTraceId(liveTalkRequest?.traceId)
            if (liveTalkRequest == null) {
                TraceLog.e(TAG, "gmaCommandListener request == null")
                ReportPhase.report(
                    ReportPhase.Phase.GMA_START,
                    -2,
                    "request == null"
                )
                return
            }
            ReportPhase.report(ReportPhase.Phase.GMA_START, 0, "")
            startLive("gma")
        } else if (command != null && command == 5.toByte()) {
            TraceLog.i(TAG, "handleGMACommand CMD_REQUEST_STOP_LIVETALK")
            val data = sendFromDevice.data
            // The stop reason is the command data, or "gma" when the data is null or empty. The
            // code is always 200, so the device is told the stop succeeded.
            stopLive(if (data.isNullOrEmpty()) "gma" else data, 200)
        }
    }

    /**
     * Returns at once. Teardown runs on ioScope, and repeated calls collapse into one teardown
     * through the guard in stopLiveInternal.
     */
    fun stopLive(reason: String, eventCode: Int) {
        // 对外提供停止直播的能力
        ioScope.launch {
            stopLiveInternal(reason, eventCode)
        }
    }

    /**
     * Creates the Opus external audio stream with the request's rate and channels, falling back to
     * 16000 Hz and 1 channel. It publishes at volume 100 with local playout at 0 and 3A off. If
     * this fails, processStartState(1005) sends a failed start state and tears the session down.
     */
    private fun addAudioStream() {
        val engine = rtcEngine
        if (engine == null) {
            TraceLog.e(TAG, "addAudioStream mAliRtcEngine is null")
            return
        }
        val streamConfig = AliRtcEngine.AliRtcExternalAudioStreamConfig().apply {
            sampleRate = getAudioSampleRate()
            channels = getAudioChannels()
            publishVolume = 100
            playoutVolume = 0
            enable3A = false
            format = AliRtcEngine.AliRtcExternalAudioFormat.AliRtcExternalAudioFormatOpus
        }
        // A missing engine yields -1 here and takes the same failure path as an id that is 0 or
        // negative.
        val streamId = rtcEngine?.addExternalAudioStream(streamConfig) ?: -1
        if (streamId <= 0) {
            TraceLog.e(TAG, "addExternalAudioStream failed, result=$streamId")
            processStartState(1005)
            return
        }
        TraceLog.i(TAG, "addExternalAudioStream success, result: $streamId mExternalAudioStreamId=$externalAudioStreamId")
        // The log above still shows the old id; the new one is stored only here.
        externalAudioStreamId = streamId
    }

    private val rtcEngineEventListener = object : AliRtcEngineEventListener() {

        override fun onAudioPublishStateChanged(
            oldState: AliRtcEngine.AliRtcPublishState,
            newState: AliRtcEngine.AliRtcPublishState,
            elapseSinceLastState: Int,
            channel: String) {
            super.onAudioPublishStateChanged(oldState, newState, elapseSinceLastState, channel)
            TraceLog.i(TAG,
                "[onAudioPublishStateChanged] oldState=$oldState newState=$newState elapseSinceLastState=$elapseSinceLastState channel=$channel mExternalAudioStreamId: $externalAudioStreamId")

            // Adds the external audio stream the first time audio publishing reaches published.
            // The id check keeps a repeated published event from creating a second stream while
            // one already exists.
            if (newState == AliRtcEngine.AliRtcPublishState.AliRtcStatsPublished && externalAudioStreamId <= 0) {
                addAudioStream()
            }

        }

        override fun onConnectionStatusChange(status: AliRtcEngine.AliRtcConnectionStatus?,
            reason: AliRtcEngine.AliRtcConnectionStatusChangeReason?) {
            super.onConnectionStatusChange(status, reason)
            TraceLog.i(TAG, "[onConnectionStatusChange] status=$status reason=$reason")
            // Only the Failed status ends the session, with code 2001. Other status changes are
            // only logged.
            if (status == AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusFailed) {
                ReportSls.sendEvent("rtcError", status?.value ?: -1, "$reason")
                // link rtc error
                stopLive("rtc_connection_failed", 2001)
            }
        }

        override fun onJoinChannelResult(result: Int, channel: String, userId: String, elapsed: Int) {
            TraceLog.i(TAG,
                "[onJoinChannelResult] result=$result channel=$channel userId=$userId elapsed=$elapsed")
            val args = mutableMapOf("channel" to channel, "userId" to userId, "elapsed" to elapsed)
            // A non-zero join result sends a failed start state with code 1002, which also runs
            // stopLiveInternal.
            if (result != 0) {
                // join error
                processStartState(1002)
                ReportSls.sendEvent("joinChannel", result, "joinChannel failed", args)
                return
            }
            ReportSls.sendEvent("joinChannel", 0, "", args)

            TraceLog.i(TAG, "[onJoinChannelResult] success!")
            // After a successful join the device first gets the success state (200), and only then
            // does GMA start. Frames can therefore only flow once the channel is joined.
            if (liveTalkRequest != null) {
                processStartState(200)
                startGma("join_channel_success")
            }
        }

        override fun onLeaveChannelResult(result: Int, stats: AliRtcEngine.AliRtcStats?) {
            super.onLeaveChannelResult(result, stats)
            TraceLog.i(TAG, "[onLeaveChannelResult] result=$result stats=$stats")
        }

        override fun onOccurError(error: Int, message: String) {
            super.onOccurError(error, message)
            TraceLog.e(TAG, "[onOccurError] error=$error message=$message")
            ReportSls.sendEvent("rtcError", error, message)
        }

        override fun onRequestVideoExternalEncoderParameter(trackType: AliRtcEngine.AliRtcVideoTrack,
            parameter: AliRtcEngine.AliRtcVideoExternalEncoderParameter) {
            TraceLog.i(TAG,
                "[onRequestVideoExternalEncoderParameter] trackType=$trackType parameter=$parameter")
        }

        override fun onVideoPublishStateChanged(oldState: AliRtcEngine.AliRtcPublishState,
            newState: AliRtcEngine.AliRtcPublishState, elapseSinceLastState: Int, channel: String) {
            super.onVideoPublishStateChanged(oldState, newState, elapseSinceLastState, channel)
            // Only the published state sets the flag. Other states leave it as it is until
            // destroyRtcEngine clears it.
            if (newState == AliRtcEngine.AliRtcPublishState.AliRtcStatsPublished) {
                videoPublishEnabled = true
            }
            TraceLog.i(TAG,
                "[onVideoPublishStateChanged] oldState=$oldState newState=$newState elapseSinceLastState=$elapseSinceLastState channel=$channel")
        }
    }

    private val rtcEngineNotify = object : AliRtcEngineNotify() {
        override fun OnProfileStats(type: Int, result: String) {
            TraceLog.i(TAG, "OnProfileStats type=$type result=$result")
        }

        override fun onDataChannelMessage(uid: String, msg: AliRtcEngine.AliRtcDataChannelMsg) {
            super.onDataChannelMessage(uid, msg)

            // Messages count only when they come from a uid listed in the current token's
            // leaveUserIds.
            if (!isLeaveUserId(uid)) {
                TraceLog.e(TAG, "onDataChannelMessage invalid uid=$uid")
                return
            }
            val bytes = msg.data ?: return
            if (bytes.isEmpty()) return
            val text = String(bytes, Charsets.UTF_8)
            // Any text containing "RECONNECT_WS" re-enables the runtime connection. All other text
            // is ignored.
            if (!text.contains("RECONNECT_WS")) {
                TraceLog.i(TAG, "onDataChannelMessage don't RECONNECT_WS ignore! message=$text")
                return
            }

            TraceLog.i(TAG,
                "onDataChannelMessage uid=$uid msg=$msg RuntimeAPI.enableConnect(true)")
            RuntimeAPI.enableConnect(true)
        }

        override fun onRemoteTrackAvailableNotify(uid: String, audioTrack: AliRtcEngine.AliRtcAudioTrack,
            videoTrack: AliRtcEngine.AliRtcVideoTrack) {
        }

        // When a listed remote user goes offline, the subscription is renewed on ioScope. A null
        // or empty result ends the session with code 2004; a successful one keeps the session
        // running.
        override fun onRemoteUserOffLineNotify(uid: String, reason: AliRtcEngine.AliRtcUserOfflineReason) {
            super.onRemoteUserOffLineNotify(uid, reason)
            TraceLog.i(TAG, "onRemoteUserOffLineNotify uid=$uid reason=$reason")

            if (!isLeaveUserId(uid)) {
                TraceLog.e(TAG, "onRemoteUserOffLineNotify invalid uid=$uid")
                return
            }
            ioScope.launch {
                // 在协程中重新订阅
                val result = LiveTalkMtop.notifySubscribeSuspend()
                if (result.isNullOrEmpty()) {
                    ReportSls.sendEvent("notifySubscribeAgain", -1, "notifySubscribeAgain failed")
                    TraceLog.e(TAG, "onRemoteUserOffLineNotify notifySubscribeAgain failed! result=$result")
                    stopLive("ERR_SERVER_JOIN_ROOM_AGAIN_FAILED",
                        2004)
                } else {
                    TraceLog.i(TAG,
                        "onRemoteUserOffLineNotify notifySubscribeAgain success! result=$result")
                    ReportSls.sendEvent("notifySubscribeAgain", 0, "notifySubscribeAgain success")
                }
            }
        }

        // An online notice from a listed uid only reports the REMOTE_ONLINE phase.
        override fun onRemoteUserOnLineNotify(uid: String, elapsed: Int) {
            super.onRemoteUserOnLineNotify(uid, elapsed)
            TraceLog.i(TAG, "onRemoteUserOnLineNotify uid=$uid elapsed=$elapsed")
            if (!isLeaveUserId(uid)) {
                TraceLog.e(TAG, "onRemoteUserOnLineNotify invalid uid=$uid")
                return
            }
            ReportPhase.report(ReportPhase.Phase.REMOTE_ONLINE, 0, "onRemoteUserOnLineNotify success")
        }
    }

    /**
     * Returns false with no token, with an empty uid, or when leaveUserIds is null. For example,
     * with leaveUserIds ["u1"], "u1" gives true and "" gives false.
     */
    private fun isLeaveUserId(uid: String): Boolean {
        return stsToken?.let { token ->
            uid.isNotEmpty() && token.leaveUserIds?.contains(uid) == true
        } ?: false
    }

    /**
     * Stops local playback first, then removes the external audio stream under its current id,
     * which may be 0. Resetting the id to 0 lets the next published event add a fresh stream. The
     * engine then stops preview, clears its local view, leaves the channel and is destroyed, and
     * the field is nulled so frame callbacks drop their data.
     */
    private fun destroyRtcEngine(reason: String) {
        TraceLog.i(TAG, "destroyRtcEngine reason: $reason mAliRtcEngine: $rtcEngine")
        localPlayer?.stop()
        localPlayer = null

        rtcEngine?.removeExternalAudioStream(externalAudioStreamId)
        externalAudioStreamId = 0
        videoPublishEnabled = false

        rtcEngine?.apply {
            stopPreview()
            setLocalViewConfig(null, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera)
            leaveChannel() // 主动退房
            destroy()
            rtcEngine = null
        }
    }

    private fun getAudioCodec(): GmaRTCConfiguration.AudioCodec {
        // The match ignores case, so "AAC" or "aac" selects AAC. Any other value, or a missing
        // one, selects OPUS.
        return when (liveTalkRequest?.audio?.codec?.lowercase()) {
            "aac" -> GmaRTCConfiguration.AudioCodec.AAC
            else -> GmaRTCConfiguration.AudioCodec.OPUS
        }
    }

    /**
     * Each getter takes the request's value when present and the matching default otherwise. For
     * example, with no audio block they give 1 channel and 16000 Hz.
     */
    private fun getAudioChannels(): Int = liveTalkRequest?.audio?.channels ?: defaultChannels
    private fun getAudioSampleRate(): Int = liveTalkRequest?.audio?.sampleRate ?: defaultSampleRate

    private fun getVideoBps(): Int = liveTalkRequest?.video?.bps ?: defaultVideoBps
    private fun getVideoFps(): Int = liveTalkRequest?.video?.fps ?: defaultVideoFps
    private fun getVideoHeight(): Int = liveTalkRequest?.video?.height ?: defaultVideoHeight
    private fun getVideoWidth(): Int = liveTalkRequest?.video?.width ?: defaultVideoWidth

    /**
     * Returns early if an engine exists, so new extras need a destroy first. The extras ask for
     * H.265 encoding and external audio capture and playback, and disable external video encoding
     * unless that flag is on. A null engine sends failure 1004, which tears the session down. On
     * success both listeners are attached before joinChannel runs, so the join result reaches
     * onJoinChannelResult.
     */
    private suspend fun initRtcEngine() {
        if (rtcEngine != null) {
            TraceLog.w(TAG, "initRtcEngine mAliRtcEngine is not null")
            return
        }
        TraceLog.i(TAG, "initRtcEngine")
        val extras = JsonObject().apply {
            addProperty("user_specified_video_encoder_codec_type",
                "CODEC_TYPE_VIDEO_ENCODER_H265")
            if (!externalVideoEncodeEnabled) {
                TraceLog.i(TAG, "disable external video encode")
                addProperty("user_specified_disable_extern_video_encode", true)
            }
            addProperty("bypass_bitrate_control", 1)
            addProperty("enable_video_cumu_delay", 1)
            addProperty("enable_cumu_delay_callback", 1)
            addProperty("enable_audio_cumu_delay", 1)
            addProperty("user_specified_use_external_audio_record", true) // 使用外部音频输入
            addProperty("user_specified_use_external_audio_player", true) // 使用外部音频输出
        }
        TraceLog.d(TAG, "extras: $extras")
        ReportPhase.report(ReportPhase.Phase.NOTIFY_INIT_ENGINE, 0, "initEngine")
        rtcEngine = withContext(Dispatchers.IO) {
            AliRtcEngine.getInstance(context.applicationContext, extras.toString())
        }
        if (rtcEngine == null) {
            TraceLog.e(TAG, "initRtcEngine failed")
            processStartState(1004)
            ReportSls.sendEvent("initEngine", -1, "initEngine failed")
        } else {
            ReportSls.sendEvent("initEngine", 0, "initEngine success")
            TraceLog.i(TAG, "initRtcEngine success")
            rtcEngine?.setRtcEngineEventListener(rtcEngineEventListener)
            rtcEngine?.setRtcEngineNotify(rtcEngineNotify)
            // Turns on data-channel publishing and subscribing so onDataChannelMessage can receive
            // messages.
            rtcEngine?.setParameter("""{"data":{"enablePubDataChannel":true,"enableSubDataChannel":true}}""")
        }
    }

    private fun prepareDumpFiles(): Boolean {
        // Dumping happens only when the shared debug flag is set.
        if (!debugDump) return false
        // On the first call with no path, any existing dump files are deleted. Every later call
        // reuses the paths, and frames are appended to them.
        if (audioFilePath == null || audioFilePath?.isEmpty() == true) {
            audioFilePath = "${context.getExternalFilesDir("")?.path}/audio_live_talk.opus"
            File(audioFilePath!!).delete()
            videoFilePath = "${context.getExternalFilesDir("")?.path}/video_live_talk.h265"
            File(videoFilePath!!).delete()
        }
        return true
    }

    /**
     * Needs an engine and a non-empty token. Otherwise it logs and returns without sending a start
     * state. The join result arrives later in onJoinChannelResult.
     */
    private fun joinChannel() {
        if (rtcEngine == null || stsToken == null || stsToken?.token.isNullOrEmpty()) {
            TraceLog.e(TAG,
                "[joinChannel] mAliRtcEngine or mLiveTalkStsToken is null or token is empty")
            return
        }

        ReportPhase.report(ReportPhase.Phase.JOIN_CHANNEL, 0, "joinChannel")
        TraceLog.d(TAG, "[joinChannel] channelId: ${stsToken?.channelId}")
        // Only the token is passed; the channel id is just logged.
        rtcEngine?.joinChannel(stsToken?.token, null, null, null)
    }

    /**
     * Maps code 200 to 0 before reporting. For example, a start at 1000 ms and a stop at 6000 ms
     * with code 200 sends "stop" with code 0 and a duration of 5000. A second stop for the same
     * trace id, or a stop with no start time, is not reported.
     */
    private fun reportDuration(code: Int, message: String) {
        val eventCode = if (code == 200) 0 else code
        val curTraceId = liveTalkRequest?.traceId
        if (lastStartTime > 0 && !curTraceId.isNullOrEmpty() && curTraceId != lastTraceId) {
            val duration = System.currentTimeMillis() - lastStartTime
            val stats = mutableMapOf("duration" to duration)
            ReportSls.sendEvent("stop", eventCode, message, stats)
            lastTraceId = curTraceId
            TraceLog.i(TAG, "reportDuration: ${duration}ms traceId=$curTraceId")
        }
        lastStartTime = 0L
    }

    /**
     * Sends command 6 with result "success" only for code 200, and "fail" otherwise. Putting a
     * null trace id into a JSONObject leaves the key out.
     */
    private fun sendStopState(eventCode: Int) {
        val result = JSONObject()
        try {
            result.put("traceId", liveTalkRequest?.traceId)
            if (eventCode == 200) {
                result.put("result", "success")
            } else {
                result.put("result", "fail")
            }
            result.put("code", eventCode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        sendMessageToGlass(6, result.toString())
    }

    /**
     * Sends command 4 with the same fields as the stop state. Any code other than 200 then tears
     * the session down synchronously, with reason "error_<code>". For example, 1001 gives
     * "error_1001".
     */
    private fun processStartState(eventCode: Int) {
        TraceLog.i(TAG, "processStartState eventCode: $eventCode")
        val result = JSONObject()
        try {
            result.put("traceId", liveTalkRequest?.traceId)
            if (eventCode == 200) {
                result.put("result", "success")
            } else {
                result.put("result", "fail")
            }
            result.put("code", eventCode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        sendMessageToGlass(4, result.toString())
        if (eventCode != 200) stopLiveInternal("error_$eventCode", eventCode)
    }

    /**
     * Wraps the JSON text in a CommandInfo under the LIVETALK_CODE namespace with requestType 2,
     * and sends it to the device through the runtime command manager.
     */
    private fun sendMessageToGlass(command: Int, message: String) {
        val info = CommandInfo<Byte>().apply {
            namespace = LIVETALK_CODE.toByte()
            this.command = command.toByte()
            data = message
            requestType = 2
        }
        TraceLog.i(TAG, "sendMessageToGlass info=$info requestType: ${info.requestType}")
        RuntimeContext.getInstance().commandManager.sendCommandToDevice(info, null)
    }

    private fun setupRtcEngineForCall() {
        // Skipped when either the engine or the request is missing. joinChannel still runs
        // afterwards and checks on its own.
        if (rtcEngine == null || liveTalkRequest == null) {
            TraceLog.i(TAG,
                "[setupRtcEngineForCall] mAliRtcEngine or mGmaRequestLiveTalk is null")
            return
        }

        rtcEngine?.apply {
            setChannelProfile(AliRtcEngine.AliRTCSdkChannelProfile.AliRTCSdkInteractiveLive)
            setClientRole(AliRtcEngine.AliRTCSdkClientRole.AliRTCSdkInteractive)
            // A sample rate equal to 16000 selects basic quality. Otherwise mono selects high
            // quality and anything else selects stereo. With no audio block at all, the null rate
            // is not equal to 16000 and the null channel count is not 1, so stereo high quality is
            // chosen.
            val audioProfile = when {
                // 默认 16k
                liveTalkRequest?.audio?.sampleRate == defaultSampleRate -> AliRtcEngine.AliRtcAudioProfile.AliRtcEngineBasicQualityMode
                // 单声道
                liveTalkRequest?.audio?.channels == 1 -> AliRtcEngine.AliRtcAudioProfile.AliRtcEngineHighQualityMode
                // 双声道
                else -> AliRtcEngine.AliRtcAudioProfile.AliRtcEngineStereoHighQualityMode
            }
            setAudioProfile(audioProfile, AliRtcEngine.AliRtcAudioScenario.AliRtcSceneMusicMode)
            setCapturePipelineScaleMode(AliRtcEngine.AliRtcCapturePipelineScaleMode.AliRtcCapturePipelineScaleModePost)
            publishLocalAudioStream(true)
            publishLocalVideoStream(true)
            // Remote audio is subscribed and remote video is not. Local audio and video are
            // published from the external sources.
            setDefaultSubscribeAllRemoteAudioStreams(true)
            setDefaultSubscribeAllRemoteVideoStreams(false)
        }
    }

    /**
     * Needs a request. The local Opus player is created once, when enabled and absent, with the
     * same rate and channels as the RTC stream. The GMA client is then started on the token's
     * channel id and trace id, and any result of 0 or more is reported as 0.
     */
    private fun startGma(source: String) {
        if (liveTalkRequest == null) {
            TraceLog.e(TAG, "startGMA mGmaRequestLiveTalk is null")
            return
        }
        val sampleRate = getAudioSampleRate()
        val channels = getAudioChannels()
        // 启动本地音频播放
        if (enableLocalPlayer && localPlayer == null) {
            localPlayer =
                OpusLocalPlayer(context, sampleRate, channels).also {
                it.start()
            }
            TraceLog.i(TAG, "OpusLocalPlayer started")
        }

        val config = GmaRTCConfiguration.builder()
            .videoCodec(GmaRTCConfiguration.VideoCodec.H265)
            .audioCodec(getAudioCodec())
            .sampleRate(sampleRate)
            .channelCount(channels)
            .build()
        TraceLog.i(TAG,
            "startGMA mLiveTalkStsToken: $stsToken source: $source config: $config")
        val callback = object : GmaRTPCallback {
            // Every frame is checked first. A frame is dropped if the session is stopped, the
            // engine or request is missing, the frame is empty, or no stream id exists. Drop logs
            // are throttled by audioThreshold, which passes the error count it has gathered.
            override fun onAudioFrame(frame: ByteArray, ptsMs: Long) {
                ReportPhase.reportOnce(ReportPhase.Phase.RECV_FIRST_AUDIO_FRAME)
                if (!hasStartLiveTalk || rtcEngine == null || liveTalkRequest == null || frame.isEmpty() || externalAudioStreamId <= 0) {
                    audioThreshold.runIfIntervalElapsed { errorCount ->
                        TraceLog.e(TAG,
                            "onAudioFrame param error! mHasStartLiveTalk: $hasStartLiveTalk mExternalAudioStreamId: $externalAudioStreamId mAliRtcEngine: $rtcEngine mGmaRequestLiveTalk: $liveTalkRequest frame.isEmpty: ${frame.isEmpty()} errorCount: $errorCount"
                        )
                    }
                    return
                }
                val data = AliRtcEngine.AliRtcAudioFrame().apply {
                    this.data = frame
                    bytesPerSample = frame.size / 8
                    // The sample count comes from the request, or 320 when it is absent.
                    numSamples = liveTalkRequest?.audio?.frameSamples ?: 320
                    dataSize = frame.size
                    timeStamp = ptsMs // 使用 gma 的时间戳
                    numChannels = getAudioChannels()
                    samplesPerSec = getAudioSampleRate()
                }
                val result = rtcEngine?.pushExternalAudioStreamRawData(externalAudioStreamId, data)

                audioPushCount++
                val curTime = System.currentTimeMillis()
                // Logs the push rate once per 5-second window using integer division. For example,
                // 250 frames in one window logs 50.
                if (curTime - audioFpsTimestamp >= fpsReportIntervalSec * 1000) {
                    audioFpsTimestamp = curTime
                    TraceLog.d(TAG,
                        "mAudioPushFps: ${audioPushCount / fpsReportIntervalSec} " + "allFrame: $audioPushCount size: ${frame.size} ptsMs=$ptsMs"
                    )
                    audioPushCount = 0
                }
                // A failed or missing push result is only logged, with throttling. The frame is
                // still sent to local playback and written to the dump.
                if (result == null || result != 0) {
                    audioThreshold.runIfIntervalElapsed { errorCount ->
                        TraceLog.e(TAG,
                            "pushExternalAudioStreamRawData failed: $result mHasStartLiveTalk: $hasStartLiveTalk errorCount: $errorCount")
                    }
                }
                ReportPhase.reportOnce(ReportPhase.Phase.PUSH_FIRST_AUDIO_FRAME)
                localPlayer?.enqueueFrame(frame) // 发送到本地播放
                // Debug 开启时才收集音频数据到本地
                if (prepareDumpFiles()) {
                    try {
                        FileOutputStream(audioFilePath, true).use { it.write(frame) }
                    } catch (e: Exception) {
                        TraceLog.e(TAG, "write audio data failed: ${e.message}")
                    }
                }
            }

            override fun onEvent(type: GmaRTPEventType, code: Int, message: String) {
                TraceLog.e(TAG, "onEvent: type=$type code=$code message=$message")
                // A negative STATE event ends the session with code 2002, using the reason
                // "<type>_<code>_<message>". For example, STATE with code -3 and message "x" gives
                // "STATE_-3_x". Every negative code of any type is also reported as gmaError.
                if (type == GmaRTPEventType.STATE && code < 0) {
                    // gma link error, exit disconnection
                    stopLive("$type" + "_" + "${code}_$message",
                        2002)
                }
                if (code < 0) {
                    ReportSls.sendEvent("gmaError", code, message, mutableMapOf("GmaEventType" to type))
                }
            }

            override fun onVideoFrame(videoType: GmaRTCConfiguration.VideoCodec,
                frame: ByteArray, ptsMs: Long) {
                ReportPhase.reportOnce(ReportPhase.Phase.RECV_FIRST_VIDEO_FRAME)
                // Unlike audio, video does not wait for a stream id; the frame goes to the camera
                // track once the engine and request exist.
                if (!hasStartLiveTalk || rtcEngine == null || liveTalkRequest == null || frame.isEmpty()) {
                    videoThreshold.runIfIntervalElapsed { errorCount ->
                        TraceLog.e(TAG,
                            "onVideoFrame param error! mHasStartLiveTalk: $hasStartLiveTalk mIsVideoPublishEnable: $videoPublishEnabled mAliRtcEngine: $rtcEngine mGmaRequestLiveTalk: $liveTalkRequest frame.isEmpty: ${frame.isEmpty()} errorCount: $errorCount"
                        )
                    }
                    return
                }

                val width = getVideoWidth()
                val height = getVideoHeight()
                // For the default 960x720 size, the strides are [960, 720, 480, 360].
                val strides = intArrayOf(width, height, width / 2, height / 2)
                val rawData = AliRtcEngine.AliRtcRawDataFrame(
                    frame,
                    AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatH265,
                    width, height, strides, 0, frame.size
                )
                videoPushCount++
                val curTime = System.currentTimeMillis()
                if (curTime - videoFpsTimestamp >= fpsReportIntervalSec * 1000) {
                    videoFpsTimestamp = curTime
                    // The rate here keeps one decimal. For example, 12 frames in 5 seconds logs
                    // "2.4".
                    val fmt = String.format("%.1f",
                        videoPushCount * 1.0f / fpsReportIntervalSec)
                    TraceLog.d(TAG,
                        "mVideoPushFps: $fmt allFrame: $videoPushCount width: $width height: $height size: ${frame.size} ptsMs=$ptsMs"
                    )
                    videoPushCount = 0
                }
                // The GMA presentation time is passed through as the frame timestamp.
                rawData.timestamp = ptsMs
                val result = rtcEngine?.pushExternalVideoFrame(rawData,
                    AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera)
                if (result == null || result != 0) {
                    videoThreshold.runIfIntervalElapsed { errorCount ->
                        TraceLog.e(TAG,
                            "pushExternalVideoFrame failed: $result mHasStartLiveTalk: $hasStartLiveTalk mIsVideoPublishEnable: $videoPublishEnabled errorCount: $errorCount")
                    }
                }
                ReportPhase.reportOnce(ReportPhase.Phase.PUSH_FIRST_VIDEO_FRAME)
                if (prepareDumpFiles()) {
                    try {
                        FileOutputStream(videoFilePath, true).use { it.write(frame) }
                    } catch (e: Exception) {
                        TraceLog.e(TAG, "write video data failed: ${e.message}")
                    }
                }
            }
        }
        val result = GMAClient.getInstance().startLiveTalk(stsToken?.channelId,
            liveTalkRequest?.traceId, config, callback)
        ReportPhase.report(ReportPhase.Phase.START_GMA_RTC, if (result >= 0) 0 else result,
            "result: $result")
        TraceLog.i(TAG,
            "startGMA done result=$result channelId=${stsToken?.channelId} mHasStartLiveTalk: $hasStartLiveTalk")
    }

    /**
     * 调用入口
     */
    private fun startLive(source: String) {
        // Called only from a parsed start command.
        TraceLog.i(TAG,
            "startLive source: $source mHasStartLiveTalk: $hasStartLiveTalk threadId: ${Thread.currentThread().id}")

        // 已在直播中则先销毁 rtc 引擎
        if (hasStartLiveTalk) {
            // A running session loses only its engine here. GMA is not stopped and no stop state
            // is sent.
            destroyRtcEngine("hadJoin")
        }

        // Set before the async steps, so a stop that arrives during token or subscribe calls still
        // tears down. It also makes the later startRtcCall skip its work.
        hasStartLiveTalk = true

        // Resetting both thresholds restarts error-log throttling for the new session.
        lastStartTime = System.currentTimeMillis()
        videoThreshold.reset()
        audioThreshold.reset()

        // Steps run in order on the IO scope: token (failure 1001), subscribe (failure 1003),
        // store the token, create the engine, configure and join. The runtime task listener is
        // registered last. Each failure has already torn the session down through
        // processStartState before this block returns.
        ioScope.launch {
            ReportPhase.report(ReportPhase.Phase.GENERATE_TOKEN, 0, "")
            val token = LiveTalkMtop.generateTokenSuspend()
            if (token == null) {
                processStartState(1001)
                ReportSls.sendEvent("generateToken", -1, "generateToken failed")
                TraceLog.e(TAG, "[startLive] generateToken failed")
                return@launch
            } else {
                ReportSls.sendEvent("generateToken", 0, "", token.toArgsMap())
            }
            ReportPhase.report(ReportPhase.Phase.NOTIFY_SUBSCRIBE, 0, "notifySubscribe")
            val result = LiveTalkMtop.notifySubscribeSuspend()
            if (result.isNullOrEmpty()) {
                processStartState(1003)
                ReportSls.sendEvent("notifySubscribe", -1, "notifySubscribe failed")
                TraceLog.e(TAG, "[startLive] notifySubscribe failed! result: $result")
                return@launch
            }

            ReportSls.sendEvent("notifySubscribe", 0, "notifySubscribe success")
            // The token is stored only after subscription succeeds. Until then, uid checks still
            // use the previous token.
            stsToken = token

            initRtcEngine()
            startRtcCall() // join成功后才开始 GMA
            // Runtime层告诉我们边端任务已经停止
            RuntimeAPI.registerTaskChange(TASK_NAME, taskChangeListener)
        }
    }

    /**
     * Skips configuring and joining if a stop arrived while the IO steps were running.
     */
    private fun startRtcCall() {
        if (!hasStartLiveTalk) {
            TraceLog.e(TAG, "startRTCCall mHasStartLiveTalk is false, skip")
            return
        }
        TraceLog.i(TAG, "startRTCCall")
        // 设置 RTC 引擎参数
        setupRtcEngineForCall()
        joinChannel()
    }

    /**
     * Stops the GMA client for the token's channel and the request's trace id, using "" when there
     * is none. It then sends stop state command 6 with the given code.
     */
    private fun stopGma(eventCode: Int) {
        val tid = liveTalkRequest?.traceId ?: ""
        val result = GMAClient.getInstance().stopLiveTalk(stsToken?.channelId, tid)
        sendStopState(eventCode)
        TraceLog.i(TAG,
            "stopGMA done result=$result channelId=${stsToken?.channelId} traceId=$tid"
        )
    }

    private fun stopLiveInternal(reason: String, eventCode: Int) {
        // The check and the clear happen together under lock, so when stops race only one caller
        // goes on to tear down.
        synchronized(lock) {
            if (!hasStartLiveTalk) {
                TraceLog.w(TAG, "stopLiveInternal already stopped, ignore! reason: $reason")
                return
            }

            hasStartLiveTalk = false
        }
        // Teardown order: report the duration, stop GMA and notify the device, destroy the engine,
        // and finally unregister the task listener.
        TraceLog.i(TAG,
            "stopLiveInternal reason: $reason eventCode: $eventCode threadId: ${Thread.currentThread().id}")

        // 统计直播时长
        reportDuration(eventCode, reason)

        stopGma(eventCode)
        destroyRtcEngine(reason)

        RuntimeAPI.unregisterTaskChange(TASK_NAME, taskChangeListener)
    }

    /**
     * Throttle the audio and video error logs separately. Their lambdas receive the accumulated
     * error count.
     */
    private val audioThreshold = TimeThresholdCount()
    private val videoThreshold = TimeThresholdCount()
    private var videoPushCount = 0
    private var videoFpsTimestamp = 0L
    /**
     * Length in seconds of each push-rate logging window, used for both audio and video.
     */
    private val fpsReportIntervalSec = 5
    private var audioPushCount = 0
    private var audioFpsTimestamp = 0L

    /**
     * 16000 is both the fallback rate and the value that selects basic audio quality in
     * setupRtcEngineForCall.
     */
    private val defaultSampleRate = 16000
    private val defaultChannels = 1
    private val defaultBitsPerSample = 16
    private val defaultVideoWidth = 960
    private val defaultVideoHeight = 720
    /**
     * These video defaults are used only when the request has no video values.
     */
    private val defaultVideoFps = 2 // 帧率
    private val defaultVideoBps = 31  // 码率

    companion object {
        private const val TAG = "LiveTalkManager"
        private const val TASK_NAME = "LiveTalk"
        /**
         * Stored in the companion object, so every instance shares this flag; prepareDumpFiles
         * checks it before each dump.
         */
        private var debugDump = false

        fun setDebugEnabled(enable: Boolean) {
            debugDump = enable
        }
    }
}
