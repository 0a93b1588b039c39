/*
 * Fetches a recording's OGG audio from the native voice core by request id or session id, decodes
 * it to PCM with a Speex decoder, and passes it to the payment SDK as 16 kHz mono signed 16-bit
 * samples. Every send entry point goes through convertOggToPcmAfterRecording. It fetches and
 * decodes on an IO coroutine, using a decoder opened and closed just for that call, and then
 * invokes a send callback. Request-id deliveries are gated by activeAudioRequests: playAudio and
 * resumeAudio add the id before sending, and stopAudio or handleTtsEvent remove it, so a stop that
 * arrives while decoding is still running drops the result. A separate shared decoder is opened by
 * startVoiceprintRecording and closed by stopVoiceprintRecording, together with PayBindManager's
 * recording flag and session id.
 */
package com.alibaba.wow.payment

import com.alibaba.ailabs.geniesdk.AiLabsCore
import com.alibaba.ailabs.geniesdk.speex.AguiSpeexDecoder
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alipay.api.AlipayGlassSdk
import com.alipay.api.AlipayGlassV2Sdk
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every member lives in the companion object, so callers use AudioUtil without an instance and all
 * share one speexDecoder and one set of active request ids.
 */
class AudioUtil {
    companion object {
        private const val TAG = "AIPay"
        /**
         * SAMPLE_RATE and CHANNEL_COUNT describe the PCM handed to the SDK; initSpeexDecoder uses
         * the same values as literals, so both places must change together.
         */
        const val SAMPLE_RATE = 16_000
        const val CHANNEL_COUNT = 1

        // Speex 解码器实例
        private var speexDecoder: AguiSpeexDecoder? = null

        /**
         * Returns immediately; the fetch, decode and send run later on Dispatchers.IO in a new
         * scope per call, so callers get no result or error back.
         */
        private fun convertOggToPcmAfterRecording(
            sessionKey: String,
            getRecordingDataCallback: (String) -> ByteArray?,
            sendToAlipayCallback: (ByteArray) -> Unit
        ) {
            if (sessionKey.isEmpty()) {
                LogUtils.e(TAG, "convertOggToPcmAfterRecording: invalid sessionKey = $sessionKey")
                return
            }

            // Any exception thrown by the fetch callback, the decoder or the send callback ends up
            // in the catch below and is only logged.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val oggBytes = getRecordingDataCallback(sessionKey)
                    // A null result (no core instance, native failure, unparsable session id) and
                    // an empty array are treated alike: the coroutine ends without calling the
                    // send callback.
                    if (oggBytes == null || oggBytes.isEmpty()) {
                        LogUtils.e(TAG, "convertOggToPcmAfterRecording: no recording data found for session $sessionKey")
                        return@launch
                    }

                    LogUtils.i(TAG, "convertOggToPcmAfterRecording: got in-memory OGG data, size=${oggBytes.size}")

                    deliverPcmToAlipay(oggBytes, sessionKey, sendToAlipayCallback)
                } catch (e: Exception) {
                    LogUtils.e(TAG, "convertOggToPcmAfterRecording: exception occurred: ${e.message}")
                    e.printStackTrace()
                }
            }
        }

        /**
         * Copies the first length bytes into a new array of exactly that size; callers pass a
         * length no larger than source.size.
         */
        private fun truncateBytes(source: ByteArray, length: Int): ByteArray {
            val out = ByteArray(length)
            System.arraycopy(source, 0, out, 0, length)
            return out
        }

        private fun deliverPcmToAlipay(
            oggBytes: ByteArray,
            sessionKey: String,
            sendToAlipayCallback: (ByteArray) -> Unit
        ) {
            // A fresh decoder is created for every delivery rather than using the shared
            // speexDecoder, so concurrent deliveries and voiceprint recording don't share decoder
            // state; it is closed right after use.
            val decoder = initSpeexDecoder()
            // If init failed, decoder is null and convertOggToPcm returns null, which leads to the
            // error log below rather than a send.
            val pcmData = convertOggToPcm(oggBytes, decoder)
            decoder?.close()

            if (pcmData != null && pcmData.isNotEmpty()) {
                sendToAlipayCallback(pcmData)
            } else {
                LogUtils.e(TAG, "deliverPcmToAlipay: failed to convert OGG to PCM for session $sessionKey")
            }
        }

        private fun getRecordingOggDataBySessionId(sessionId: String): ByteArray? {
            // Session ids must be decimal integers for the native call, so "42" is accepted and
            // "abc" or "" returns null with a log.
            val sessionIdInt = sessionId.toIntOrNull() ?: run {
                LogUtils.e(TAG, "getRecordingOggDataBySessionId: invalid sessionId = $sessionId")
                return null
            }

            return try {
                // Only UnsatisfiedLinkError is caught here; any other exception from the native
                // call propagates to the caller's catch in the IO coroutine.
                val oggData: ByteArray? = AiLabsCore.getInstance()?.getRecordingOggData(sessionIdInt)
                oggData
            } catch (e: UnsatisfiedLinkError) {
                LogUtils.e(TAG, "getRecordingOggDataBySessionId: native call failed ${e.message}")
                null
            }
        }

        private fun shortsToBytes(shorts: ByteArray): ByteArray {
            val bytes = ByteArray(shorts.size * 2)
            for (i in shorts.indices) {
                bytes[i * 2] = (shorts[i].toInt() and 0xFF).toByte()
                bytes[i * 2 + 1] = (shorts[i].toInt() shr 8 and 0xFF).toByte()
            }
            return bytes
        }

        fun getRecordingOggDataByRequestId(requestId: String): ByteArray? {
            return try {
                // Returns null when AiLabsCore.getInstance() is null or the native method is not
                // linked, so callers must handle a missing recording.
                val oggData: ByteArray? = AiLabsCore.getInstance()?.getRecordingOggDataWithRequestId(requestId)
                oggData
            } catch (e: UnsatisfiedLinkError) {
                LogUtils.e(TAG, "getRecordingOggDataByRequestId: native call failed ${e.message}")
                null
            }
        }

        /**
         * The shared decoder read by convertOggToPcmWithDefaultDecoder; it is null until
         * startVoiceprintRecording succeeds and again after stopVoiceprintRecording.
         */
        fun getSpeexDecoder(): AguiSpeexDecoder? {
            return speexDecoder
        }

        fun setSpeexDecoder(decoder: AguiSpeexDecoder?) {
            speexDecoder = decoder
        }

        /**
         * 初始化 Speex 解码器
         * 使用标准 AguiSpeexDecoder 实现
         */
        fun initSpeexDecoder(): AguiSpeexDecoder? {
            // Each call builds a new decoder that the caller then owns and must close; a failed
            // init or any exception yields null instead of throwing.
            val ts = System.currentTimeMillis()
            try {
                // 1. 初始化 Speex 解码器（16kHz, 单声道）
                val decoder = AguiSpeexDecoder()
                val success = decoder.init(16000, 1)
                if (!success) {
                    LogUtils.e(TAG, "initSpeexDecoder: failed to init Speex decoder")
                    return null
                }

                LogUtils.i(TAG, "initSpeexDecoder: Speex decoder initialized successfully (sampleRate=16000, channels=1) " +
                        "decoder=${decoder} time=${System.currentTimeMillis() - ts}ms")

                return decoder
            } catch (e: Exception) {
                LogUtils.e(TAG, "initSpeexDecoder: exception during init Speex decoder: ${e.message}")
                e.printStackTrace()
                return null
            }
        }

        // 使用 Speex 解码器的 ogg2Pcm 实现
        fun convertOggToPcm(byteArray: ByteArray?, decoder: AguiSpeexDecoder?): ByteArray? {
            // Returns null for null input, a null decoder, a decoder exception or empty total
            // output; it never returns an empty array. The decoder is not closed here.
            if (byteArray == null) {
                LogUtils.e(TAG, "ogg2Pcm: byteArray is null")
                return null
            }

            LogUtils.i(TAG, "ogg2Pcm: start, input size=${byteArray.size}")

            // 使用传入的解码器
            val currentDecoder = decoder
            if (currentDecoder == null) {
                LogUtils.e(TAG, "ogg2Pcm: speexDecoder is null")
                return null
            }

            val pcmOut = ByteArrayOutputStream()
            var inputDataLength: Long = 0
            var outputDataLength: Long = 0

            try {
                // 2. 分块解码（4096字节一组）
                val pcmDataFormCurrPage = ByteArray(4096)

                var inputIndex = 0
                while (inputIndex < byteArray.size) {
                    // 计算当前块的大小
                    val remainingSize = byteArray.size - inputIndex
                    // Example: 10000 input bytes are split into chunks of 4096, 4096 and 1808, and
                    // inputIndex ends at 10000.
                    val actualSize = if (remainingSize < 4096) remainingSize else 4096

                    // 复制当前块数据
                    System.arraycopy(byteArray, inputIndex, pcmDataFormCurrPage, 0, actualSize)
                    inputIndex += actualSize
                    inputDataLength += actualSize

                    // 如果块大小不足 4096，需要截断
                    val inputData = if (actualSize < 4096) {
                        truncateBytes(pcmDataFormCurrPage, actualSize)
                    } else {
                        pcmDataFormCurrPage
                    }

                    LogUtils.d(TAG, "ogg2Pcm: decoding chunk, inputData=${inputData.size}")

                    // 使用 Speex 解码器解码
                    val pcmData = currentDecoder.decode(inputData)

                    LogUtils.d(TAG, "ogg2Pcm: decoded chunk, pcmData=${pcmData?.size}")

                    // Chunks that decode to nothing are skipped rather than treated as errors, so
                    // the loop always consumes the whole input.
                    if (pcmData != null && pcmData.isNotEmpty()) {
                        pcmOut.write(pcmData)
                        outputDataLength += pcmData.size
                    } else {
                        LogUtils.d(TAG, "ogg2Pcm: chunk produced no PCM output (may be OGG header)")
                    }
                }

                val pcmBytes = pcmOut.toByteArray()
                LogUtils.i(TAG, "ogg2Pcm: conversion completed. OGG bytes: $inputDataLength, PCM bytes: ${pcmBytes.size}, PCM samples written: $outputDataLength")

                return if (pcmBytes.isNotEmpty()) {
                    pcmBytes
                } else {
                    LogUtils.w(TAG, "ogg2Pcm: no PCM output generated from this chunk")
                    null
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "ogg2Pcm: exception during conversion: ${e.message}")
                e.printStackTrace()
                return null
            } finally {
                // Closing runs on every path, including the early returns from inside try.
                try {
                    pcmOut.close()
                } catch (e: Exception) {
                    LogUtils.e(TAG, "ogg2Pcm: error closing output stream: ${e.message}")
                }
            }
        }

        // 便捷方法：使用默认解码器
        fun convertOggToPcmWithDefaultDecoder(byteArray: ByteArray?): ByteArray? {
            // Returns null until startVoiceprintRecording has stored a decoder.
            return convertOggToPcm(byteArray, getSpeexDecoder())
        }

        fun sendAudioToAlipayWithRequestId(requestId: String) {
            LogUtils.i(TAG, "sendAudioToAlipayWithRequestId: requestId = $requestId")

            // The active-request check runs inside the callback, after the asynchronous decode, so
            // a stopAudio that arrives in between suppresses the send; this path tags the audio
            // with the AROUSE ext.
            convertOggToPcmAfterRecording(
                sessionKey = requestId,
                getRecordingDataCallback = { getRecordingOggDataByRequestId(it) },
                sendToAlipayCallback = { if (activeAudioRequests.contains(requestId)) sendPcmToAlipaySDKWithExt(it) }
            )
        }

        fun sendAudioToAlipayWithSessionId(sessionId: String) {
            LogUtils.i(TAG, "sendAudioToAlipayWithSessionId: sessionId = $sessionId")

            // Session-id deliveries are not gated by activeAudioRequests and carry no ext, so
            // stopAudio has no effect on them.
            convertOggToPcmAfterRecording(
                sessionKey = sessionId,
                getRecordingDataCallback = { getRecordingOggDataBySessionId(it) },
                sendToAlipayCallback = { sendPcmToAlipaySDK(it) }
            )
        }

        fun sendOtherAudioToAlipayWithRequestId(requestId: String) {
            LogUtils.i(TAG, "sendOtherAudioToAlipayWithRequestId: requestId = $requestId")

            // Same gate as the request-id path, but the audio is sent without ext.
            convertOggToPcmAfterRecording(
                sessionKey = requestId,
                getRecordingDataCallback = { getRecordingOggDataByRequestId(it) },
                sendToAlipayCallback = { if (activeAudioRequests.contains(requestId)) sendOtherPcmToAlipaySDKWithExt(it) }
            )
        }

        fun sendOtherPcmToAlipaySDKWithExt(pcmData: ByteArray) {
            sendPcmToAlipaySDK(pcmData)
        }

        /**
         * Silently drops empty PCM, and drops data with an error log unless PaymentCallbackManager
         * reports INITED; SDK exceptions are logged, never rethrown.
         */
        fun sendPcmToAlipaySDK(pcmData: ByteArray, audioExt: Map<String, String>? = null) {
            try {
                if (pcmData.isEmpty()) {
                    LogUtils.e(TAG, "sendPcmToAlipaySDK: PCM data is empty")
                    return
                }

                if(PaymentCallbackManager.initStatus != InitStatus.INITED){
                    LogUtils.e(TAG, "sendPcmToAlipaySDK: Alipay SDK is not initialized")
                    return
                }

                AlipayGlassV2Sdk.receiveDenoiseAudio(
                    pcmData,
                    "pcm",
                    AlipayGlassSdk.AVSampleFormat.AV_SAMPLE_FMT_S16.sampleType,
                    SAMPLE_RATE,
                    CHANNEL_COUNT,
                    audioExt
                )

                LogUtils.i(TAG, "sendPcmToAlipaySDK: sent PCM data to Alipay SDK, size=${pcmData.size}")
            } catch (e: Exception) {
                LogUtils.e(TAG, "sendPcmToAlipaySDK: exception occurred: ${e.message}")
                e.printStackTrace()
            }
        }

        fun sendPcmToAlipaySDKWithExt(pcmData: ByteArray) {
            sendPcmToAlipaySDK(pcmData, mapOf("flowNode" to "AROUSE"))
        }

        fun startVoiceprintRecording(data: String?) {
            // Stopping first closes any decoder left from an earlier start and clears the old
            // session id, so the previous decoder isn't left open when it is replaced.
            val token = Util.getToken(data)
            stopVoiceprintRecording()
            val speexDecoder = initSpeexDecoder()
            setSpeexDecoder(speexDecoder)
            // On failure, recording is set to false and sessionId stays empty because
            // stopVoiceprintRecording has already cleared it.
            if (getSpeexDecoder() == null) {
                LogUtils.e(TAG, "startVoiceprintRecording: failed to initialize Speex decoder")
                PayBindManager.recording = false
                return
            }

            // The session id and recording flag are set only after a decoder is ready.
            PayBindManager.sessionId = token
            PayBindManager.recording = true
            LogUtils.i(TAG, "startVoiceprintRecording success token:${PayBindManager.sessionId}, decoder=${getSpeexDecoder()}")
        }

        // Request ids whose recorded audio is being forwarded to the SDK; stopAudio ends it.
        private val activeAudioRequests = java.util.Collections.synchronizedSet(mutableSetOf<String>())

        /**
         * Same lookup as getRecordingOggDataByRequestId, including its null cases.
         */
        fun getOggData(requestId: String): ByteArray? = getRecordingOggDataByRequestId(requestId)

        /** Device command 56: forwards the request's recorded (arouse) audio to the SDK. */
        fun playAudio(data: String?) {
            val requestId = Util.getRequestId(data)
            if (requestId.isEmpty()) {
                LogUtils.e(TAG, "playAudio: no requestId in $data")
                return
            }
            // The id must be added before sending, otherwise the delivery callback's contains
            // check would drop the audio. Adding an id that is already present has no effect, so
            // one stopAudio cancels it however many times playAudio ran.
            activeAudioRequests.add(requestId)
            sendAudioToAlipayWithRequestId(requestId)
        }

        /** The SDK asks to recognise again: the request's audio is sent once more, without ext. */
        fun resumeAudio(requestId: String) {
            // An empty id is ignored without a log. A non-empty id is re-added, so audio can be
            // sent again even after an earlier stopAudio.
            if (requestId.isEmpty()) return
            activeAudioRequests.add(requestId)
            sendOtherAudioToAlipayWithRequestId(requestId)
        }

        fun stopAudio(requestId: String) {
            // Only deliveries that have not yet reached their send callback are affected; decoding
            // already in progress continues, and its result is discarded.
            activeAudioRequests.remove(requestId)
            LogUtils.i(TAG, "stopAudio: requestId = $requestId")
        }

        /** Device command 57: stops forwarding for every request. */
        fun stopAudio() {
            // Clears every id, so all pending request-id deliveries are dropped; session-id
            // deliveries still go through.
            activeAudioRequests.clear()
            LogUtils.i(TAG, "stopAudio: all")
        }

        /** The mic closed on a recording session: its audio goes to the SDK. */
        fun handleCloseMic(sessionId: String) {
            // Goes through the ungated session-id path, which requires a numeric session id.
            sendAudioToAlipayWithSessionId(sessionId)
        }

        /** TTS started or stopped for a request: forwarding of that request's audio ends. */
        fun handleTtsEvent(requestId: String) {
            stopAudio(requestId)
        }

        fun stopVoiceprintRecording() {
            // Can be called repeatedly; with no decoder stored it only resets the flag and the
            // session id, and after it convertOggToPcmWithDefaultDecoder returns null.
            PayBindManager.recording = false
            getSpeexDecoder()?.let {
                it.close()
                setSpeexDecoder(null)
            }
            PayBindManager.sessionId = ""
            LogUtils.i(TAG, "stopVoiceprintRecording success")
        }
    }
}
