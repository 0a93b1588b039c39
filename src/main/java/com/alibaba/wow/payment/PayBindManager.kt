package com.alibaba.wow.payment

import com.alibaba.ailabs.tg.agismaster.agis.gma.RTPData
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.gma.GMAClient
import com.alibaba.wow.commonservice.gma.GMAPDURawDataReceiverListener
import com.alibaba.wow.commonservice.gma.GMARawData
import com.alipay.api.AlipayGlassSdk
import com.alipay.api.AlipayGlassV2Sdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PayBindManager {
    companion object {
        const val TAG = "AIPay"

        @JvmField
        var sessionId : String = ""

        @JvmField
        var recording : Boolean = false

        /**
         * A single fixed instance, so removing the observer finds the same object that was added.
         */
        private val rawDataReceiver = GMAPDURawDataReceiverListener { channelId: Byte, isEncrypted: Byte, pduRawData: ByteArray ->
            onRawDataReceived(channelId, isEncrypted, pduRawData)
        }
        /**
         * Serializes chunk handling so only one chunk is decoded and sent to the SDK at a time.
         */
        private val mutex = Mutex()

        /**
         * One thread, so chunks are handled in the order they arrive.
         */
        private val chunkScope = CoroutineScope(
            java.util.concurrent.Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        )

        fun getMutex(): Mutex {
            return mutex
        }

        fun getRawDataReceiver(): GMAPDURawDataReceiverListener {
            return rawDataReceiver
        }

        fun getSessionId(): String {
            return sessionId
        }

        /**
         * Set the sessionId.
         */
        fun setSessionId(sessionId: String) {
            PayBindManager.sessionId = sessionId
        }
        fun isRecording(): Boolean {
            return recording
        }

        /**
         * While false, incoming chunks are dropped before decoding, including ones already waiting
         * on the mutex.
         */
        fun setRecording(recording: Boolean) {
            PayBindManager.recording = recording
        }
        /**
         * Handle raw data from GMA PDU channel.
         */
        private fun onRawDataReceived(
            channelId: Byte,
            isEncrypted: Byte,
            bytes: ByteArray
        ) {
            LogUtils.i(TAG,
                ("pduRawDataReceiver: channelId=" + channelId + ", isEncrypted=" + isEncrypted + ", pduRawData=" + bytes.size) + " speexDecoder=" + AudioUtil.getSpeexDecoder())

            // Empty PDUs are dropped before RTP parsing.
            if (bytes.isEmpty()) {
                LogUtils.e(TAG, "onVoiceprintRecord: pduRawData is empty")
                return
            }

            // Parse RTP data
            val rtpData = RTPData()
            // Only the RTP payload is passed on; a packet with no payload is dropped.
            rtpData.parserData(bytes)
            val voiceprintRtpData = rtpData.data

            if (voiceprintRtpData == null || voiceprintRtpData.isEmpty()) {
                LogUtils.e(TAG, "onVoiceprintRecord: voiceprint RTP data is null or empty")
                return
            }
            LogUtils.i(TAG, "onVoiceprintRecord: voiceprint RTP data size==" + voiceprintRtpData.size)

            // Decode OGG chunks
            onVoiceprintRecord(voiceprintRtpData)
        }

        /**
         * Decode OGG audio and send PCM data to Alipay SDK for voiceprint enrollment.
         */
        private fun onVoiceprintRecord(oggChunk: ByteArray) {
            // Each chunk gets its own coroutine on a single-thread dispatcher, so the GMA callback
            // returns without waiting for decoding or SDK calls.
            val scope = chunkScope
            scope.launch {
                getMutex().withLock {
                    // Checked after taking the lock, so stopping recording also drops chunks that
                    // were queued for it.
                    if (!isRecording()) {
                        LogUtils.e(TAG, "onVoiceprintRecord: not recording")
                        return@launch
                    }
                    LogUtils.d(TAG, "onVoiceprintRecord: decoding OGG chunk, size=${oggChunk.size}")

                    // Decode OGG chunk to PCM
                    val pcmData = AudioUtil.convertOggToPcmWithDefaultDecoder(oggChunk)

                    // An empty decode result is logged and not sent; the log text allows for OGG
                    // header pages.
                    if (pcmData != null && pcmData.isNotEmpty()) {
                        LogUtils.d(TAG, "onVoiceprintRecord: decoded PCM data, size=${pcmData.size}")
                        // Exceptions are logged and swallowed so one failing chunk does not stop
                        // later ones. The audio is sent as signed 16-bit PCM, 16000 Hz, one
                        // channel.
                        try {
                            // A chunk decoded before the SDK reaches INITED is discarded, not
                            // buffered.
                            val status = PaymentCallbackManager.initStatus
                            if (status != InitStatus.INITED) {
                                LogUtils.e(
                                    TAG,
                                    "onVoiceprintRecord: Alipay SDK is not initialized"
                                )
                                return@launch
                            }
                            // Send PCM data to Alipay for voiceprint enrollment
                            AlipayGlassV2Sdk.receiveDenoiseAudio(
                                pcmData, "pcm",
                                AlipayGlassSdk.AVSampleFormat.AV_SAMPLE_FMT_S16.sampleType, 16000, 1, null
                            )
                            LogUtils.d(TAG, "onVoiceprintRecord: sent PCM data to Alipay SDK, size=${pcmData.size}")
                        } catch (e: Exception) {
                            LogUtils.e(TAG, "onVoiceprintRecord: failed to send PCM to Alipay SDK: ${e.message}")
                            e.printStackTrace()
                        }
                    } else {
                        LogUtils.w(TAG, "onVoiceprintRecord: pcmData is null or empty (may be OGG header)")
                    }
                }
            }
        }
        /**
         * Start listening for GMA raw data from voiceprint enrollment channel.
         */
        fun startRecording() {
            // First remove any existing listener
            stopRecording()

            // Add the listener to GMA PDU channel
            GMAClient.getInstance().addGMAPDURawDataReceiverObserver(
                GMARawData.GMAPDUChannelId.VOICE_PRINT_ENROLLMENT,
                rawDataReceiver
            )

        }

        /**
         * Stop listening for GMA raw data from voiceprint enrollment channel.
         */
        fun stopRecording() {
            // Remove the listener from GMA PDU channel
            GMAClient.getInstance().removeGMAPDURawDataReceiverObserver(
                GMARawData.GMAPDUChannelId.VOICE_PRINT_ENROLLMENT,
                rawDataReceiver
            )
        }

    }

}
