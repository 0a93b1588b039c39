package com.alibaba.wow.media.editor

import com.alibaba.wow.media.editor.utils.SlsSend
import com.alibaba.wow.media.editor.utils.WowLog
import com.uc.llvo2.api.base.LVLogCollector
import com.uc.llvo2.api.base.LVLogEvent
import com.uc.llvo2.api.base.LVMetricsCollector

/**
 * LLVO 引擎日志与指标采集器
 *
 * 1. 通过 [LVLogCollector] 将 Native 引擎日志转发到 [WowLog]
 * 2. 通过 [LVMetricsCollector] 接收 Native 引擎指标
 *
 * 调用 [init] 完成注册
 */
internal object LLVOCollector {

    /**
     * Every forwarded line uses this as the Android log tag; the engine's own tag goes into the
     * message prefix instead.
     */
    private const val TAG = "LLVOCollector"
    /**
     * Guards init so the callbacks are registered once per process; it is never reset.
     */
    private var initialized = false

    /**
     * 日志回调：按 level 转发到 [WowLog]
     */
    private fun handleLogEvent(event: LVLogEvent) {
        // A null tag falls back to TAG and a null message to an empty string, so an event with
        // neither logs "[LLVOCollector] ".
        val tag = event.tag ?: TAG
        val msg = event.message ?: ""
        // Levels 1 to 4 map to verbose, debug, info and error; there is no warning level, and any
        // other value such as 0 or 5 is logged as verbose.
        when (event.level) {
            1    -> WowLog.v(TAG, "[$tag] $msg")
            2    -> WowLog.d(TAG, "[$tag] $msg")
            3    -> WowLog.i(TAG, "[$tag] $msg")
            4    -> WowLog.e(TAG, "[$tag] $msg")
            else -> WowLog.v(TAG, "[$tag] $msg")
        }
    }

    /**
     * 指标回调：记录日志，type 为 3 时上报到 SLS
     */
    private fun reportMetrics(type: Int, map: Map<String, String?>) {
        // Every metrics event is logged at debug level whatever its type, before any upload
        // decision.
        WowLog.d(TAG, "metrics type=$type, data=$map")
        // The SLS call below runs only for type 3, so the only event name it sends is
        // "transcoder".
        val eventName = when (type) {
            1    -> "player"
            2    -> "snapshot"
            3    -> "transcoder"
            else -> "unknown"
        }
        // dim_1 / dim_3 为字符串形式的错误码，解析为 int
        val errorCode = when (type) {
            // The error code key depends on the type; a missing, null or non-numeric value becomes
            // 0, e.g. "-5001" gives -5001 and "abc" gives 0.
            1,
            2    -> map["dim_1"]?.toIntOrNull() ?: 0
            3    -> map["dim_3"]?.toIntOrNull() ?: 0
            else -> 0
        }
        // Only transcoder metrics go to SLS; player and snapshot metrics are just logged.
        if (type == 3) {
            // For example, dim_3 = "-4002" gives the description "TranscoderDurationZero", and a
            // missing dim_3 gives code 0 and "Success".
            val errorMessage = describeErrorCode(errorCode)
            SlsSend.sendLog("WowMediaEditor", eventName, errorCode, errorMessage, map)
        }
    }

    /**
     * 错误码友好描述
     * @param code Native 返回的错误码
     * @return 错误码对应的友好描述
     */
    @Suppress("MagicNumber")
    internal fun describeErrorCode(code: Int): String = when (code) {
        // Matching is on the exact value, and each branch has a distinct value, so branch order
        // does not matter; an unlisted code such as -7005 returns "Unknown(-7005)".
        0      -> "Success"

        // Common
        -11002 -> "NotInitialized"
        -11004 -> "InvalidParam"
        -11001 -> "OutOfMemory"
        -11005 -> "FormatError"
        -11003 -> "FallbackToSoftware"

        // Demuxer (-5001 ~ -5006)
        -5001  -> "DemuxerOpenFailed"
        -5002  -> "DemuxerStreamNotFound"
        -5003  -> "DemuxerReadFailed"
        -5004  -> "DemuxerInitNull"
        -5005  -> "DemuxerNullData"
        -5006  -> "DemuxerAllocContextFailed"

        // Muxer (-6001 ~ -6005)
        -6001  -> "MuxerOpenFailed"
        -6002  -> "MuxerWriteHeaderFailed"
        -6003  -> "MuxerWritePacketFailed"
        -6004  -> "MuxerWriteTrailerFailed"
        -6005  -> "MuxerAllocContextFailed"

        // Video Hard Decoder (-7001 ~ -7004)
        -7001  -> "VideoHardDecoderConfigFailed"
        -7002  -> "VideoHardDecoderTryAgainLater"
        -7003  -> "VideoHardDecoderRawBufferNotFind"
        -7004  -> "VideoHardDecoderStreamNotFind"

        // Video Soft Decoder (-8001 ~ -8006)
        -8001  -> "VideoSoftDecoderOpenFailed"
        -8002  -> "VideoSoftDecoderDecodeFailed"
        -8003  -> "VideoSoftDecoderStreamNotFind"
        -8004  -> "VideoSoftDecoderColorFormatNotSupport"
        -8005  -> "VideoSoftDecoderCodecNotFind"
        -8006  -> "VideoSoftDecoderTryAgainLater"

        // Video Soft Encoder (-2001 ~ -2005)
        -2001  -> "VideoSoftInitFailed"
        -2002  -> "VideoSoftCodecNotFound"
        -2003  -> "VideoSoftContextFailed"
        -2004  -> "VideoSoftOpenFailed"
        -2005  -> "VideoSoftEncodeFailed"

        // Video Hard Config (-1001 ~ -1002)
        -1001  -> "VideoHardInitFailed"
        -1002  -> "VideoHardConfigFailed"

        // Audio Soft Decoder (-9001 ~ -9006)
        -9001  -> "AudioSoftDecoderContextNotFind"
        -9002  -> "AudioSoftDecoderStreamNotFind"
        -9003  -> "AudioSoftDecoderCodecNotFind"
        -9004  -> "AudioSoftDecoderDecodeFailed"
        -9005  -> "AudioSoftDecoderFrameInvalid"
        -9006  -> "AudioSoftDecoderTryAgainLater"

        // Audio Soft Encoder (-3001 ~ -3005)
        -3001  -> "AudioSoftCodecNotFound"
        -3002  -> "AudioSoftContextFailed"
        -3003  -> "AudioSoftOpenFailed"
        -3004  -> "AudioSoftResamplerFailed"
        -3005  -> "AudioSoftFifoFailed"

        // Audio SLES (-10001 ~ -10004)
        -10001 -> "AudioSlesCompositionNotFind"
        -10002 -> "AudioSlesSetupFailed"
        -10003 -> "AudioSlesOpenFailed"
        -10004 -> "AudioSlesSampleRateFailed"

        // Transcoder (-4001 ~ -4004)
        -4001  -> "TranscoderOutputPathNotSet"
        -4003  -> "TranscoderInvalidOutputSize"
        -4002  -> "TranscoderDurationZero"
        -4004  -> "TranscoderNoAudioVideoSource"

        else -> "Unknown($code)"
    }

    /**
     * 注册日志和指标回调，只生效一次
     */
    fun init() {
        // Second and later calls return here without registering anything.
        if (initialized) return
        // The flag is set before the callbacks are registered.
        initialized = true
        // Native log events are passed to handleLogEvent.
        LVLogCollector.setCallback { event ->
            handleLogEvent(event)
        }
        // The engine passes a metrics type and a string map, which go to reportMetrics unchanged.
        LVMetricsCollector.setMetricsCallback { type, map ->
            reportMetrics(type, map)
        }
        // This line is logged only on the first call.
        WowLog.d(TAG, "init done")
    }
}
