/*
 * Turns glasses TTS playback into agent-runtime report commands and sends recorded voice back into
 * the glasses SDK. antAiTtsReport picks a path from the extInfo "scene" value. light_social goes
 * through an openMic check to PreciseAction or the WuFu report, while parkingPay and bicycle go
 * through templateTtsReport to PreciseAction or the common report. Each report builds a
 * string-typed CommandInfo with a JSON payload and sends it with sendAGUICommandDirect. On the
 * audio path, handBikeHeadPackage checks location permission and adds coordinates, then
 * sendAudioToGlassService loads in-memory OGG by request id, decodes it to PCM on an IO coroutine,
 * and submits it as a recognition intent. exitSdk sends an all-zero command that shuts the SDK
 * down.
 */
package com.alibaba.wow.payment.antAiServices

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.payment.AudioUtil
import com.alibaba.wow.payment.DataUtil
import com.alibaba.wow.payment.Util
import com.alipay.api.AlipayGlassSdk
import com.pelrilia.glasses.AntGlassesServiceManager
import com.pelrilia.glasses.model.AGSAudioData
import com.pelrilia.glasses.model.AGSIntent
import com.pelrilia.glasses.model.AGSIntentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 蚂担心 TTS 上报与语音处理工具类
 *
 * 包含 TTS 上报逻辑、语音数据处理等功能，
 * 供 AntAiSdkManager 等复用。
 */
class AntAiUtil {

    companion object {

        const val TAG = "AIPay"

        /**
         * 通用 TTS 上报（AliGenie.AntAi / CommonTtsReport）。
         */
        private fun commonTtsReport(ttsData: String?, extInfo: Map<String?, Any?>?) {
            LogUtils.i(TAG, "commonTTSReport:$ttsData, extInfo:$extInfo")

            val cmdInfo: CommandInfo<String> = CommandInfo()
            cmdInfo.namespace = "AliGenie.AntAi"
            cmdInfo.command = "CommonTtsReport"

            val data = JSONObject()
            data.put("tts", ttsData)

            // extInfo is converted by Util.mapToJsonString before being stored, so the field
            // carries that result rather than the raw map.
            val extInfoMap = Util.mapToJsonString(extInfo)
            data.put("extInfo", extInfoMap)
            cmdInfo.data = data.toString()

            RuntimeAPI.sendAGUICommandDirect(cmdInfo)
        }

        /**
         * 将 OGG 格式音频数据转为 PCM。
         *
         * @return PCM 数据；失败时可能为 null
         */
        private fun convertOggToPcm(oggBytes: ByteArray, sessionKey: String): ByteArray? {
            // A fresh decoder is created for each conversion and closed right after it; the safe
            // call skips close when initialization returned null.
            val speexDecoder = AudioUtil.initSpeexDecoder()
            val pcmData = AudioUtil.convertOggToPcm(oggBytes, speexDecoder)
            speexDecoder?.close()

            return pcmData
        }

        private fun sendPcmToAntGlassesService(byteArray: ByteArray, asr: String, extInfo: Map<String, String>) {
            LogUtils.i(TAG, "sendPcmToAntGlassesService: start, asr=$asr, extInfo=$extInfo")

            // 封装成 AGSIntent
            val audioData = AGSAudioData().apply {
                rawData = byteArray   // 使用真实采集到的数据
                sampleType = AlipayGlassSdk.AVSampleFormat.AV_SAMPLE_FMT_S16.sampleType
                sampleRate = 16000
                channelCount = 1
                codeName = "pcm"
            }

            val pelriLiaIntent = AGSIntent().apply {
                type = AGSIntentType.RecIntent
                text = asr
                data = audioData
                this.extInfo = extInfo
            }

            LogUtils.i(TAG, "sendPcmToAntGlassesService: pelriLiaIntent=$pelriLiaIntent, extInfo=$extInfo")
            // Recognition is submitted synchronously from whatever thread calls this, which on the
            // audio path is the IO coroutine.
            AntGlassesServiceManager.getInstance().recongnize(pelriLiaIntent)
        }

        /**
         * 五福场景 TTS 上报（不开麦），AliGenie.AntAi / WuFuTtsReport。
         */
        private fun wufuTtsReport(ttsData: String?, extInfo: Map<String?, Any?>?) {
            LogUtils.i(TAG, "wufuAiTTSReport2:$ttsData, extInfo:$extInfo")

            val cmdInfo: CommandInfo<String> = CommandInfo()
            cmdInfo.namespace = "AliGenie.AntAi"
            cmdInfo.command = "WuFuTtsReport"

            val data = JSONObject()
            data.put("tts", ttsData)

            val extInfoMap = Util.mapToJsonString(extInfo)
            data.put("extInfo", extInfoMap)
            cmdInfo.data = data.toString()

            RuntimeAPI.sendAGUICommandDirect(cmdInfo)
        }

        /**
         * light_social 场景 TTS 上报：
         * extInfo.openMic 为 true 或 "true" 时走 PreciseAction（template_five_blessings_tts_report），
         * 否则走五福 TTS 上报。
         */
        private fun openMicTtsReport(ttsData: String?, extInfo: Map<String?, Any?>?) {
            // Accepts only Boolean true or the exact string "true"; a missing key, "TRUE", 1 or a
            // null extInfo all fall through to the WuFu report.
            val isOpenMicExist = extInfo?.get("openMic")
            LogUtils.i(TAG, "openMic:$isOpenMicExist")
            if (isOpenMicExist == true || isOpenMicExist == "true") {
                preciseActionReport(ttsData, extInfo, "template_five_blessings_tts_report")
            } else wufuTtsReport(ttsData, extInfo)
        }

        /**
         * 精准意图上报（AliGenie.Routine / PreciseAction）：
         * code 为 ttsCode，requestContext 中携带 TTS 内容与 extInfo。
         */
        private fun preciseActionReport(ttsData: String?, extInfo: Map<String?, Any?>?, ttsCode: String) {
            LogUtils.i(TAG, "PreciseActionReport:$ttsData, extInfo:$extInfo")

            val cmdInfo: CommandInfo<String> = CommandInfo()
            cmdInfo.namespace = "AliGenie.Routine"
            cmdInfo.command = "PreciseAction"

            // requestContext is nested as a JSON object, giving
            // {"code":ttsCode,"requestContext":{"tts":…,"type":"ttsReport","extInfo":…}}; a null
            // ttsData leaves the "tts" key out.
            val request = JSONObject()
            request.put("tts", ttsData)
            request.put("type", "ttsReport")
            request.put("extInfo", Util.mapToJsonString(extInfo))

            val dataMap = JSONObject()
            dataMap.put("code", ttsCode)
            dataMap.put("requestContext", request)
            cmdInfo.data = dataMap.toString()
            RuntimeAPI.sendAGUICommandDirect(cmdInfo)
        }

        /**
         * 蚂担心 TTS 上报（按 scene 分发）。
         *
         * @param ttsData 原始 TTS 文本内容
         * @param extInfo 额外上下文，包含 scene 字段
         */
        fun antAiTtsReport(ttsData: String?, extInfo: Map<String?, Any?>?) {
            // A null extInfo or a missing scene takes the else branch, but a scene that is present
            // and not a String makes this cast throw.
            val scene = extInfo?.get("scene") as String?
            when (scene) {
                "light_social" -> {
                    // 开麦场景 TTS 上报
                    openMicTtsReport(ttsData, extInfo)
                }
                "parkingPay" -> {
                    templateTtsReport(ttsData, extInfo, "template_parkingpay_tts_report")
                }
                "bicycle" -> {
                    templateTtsReport(ttsData, extInfo, "template_bike_tts_report")
                }
                else -> {
                    LogUtils.i(TAG, "antAiTTSReport: unknown scene=$scene")
                }
            }
        }

        /**
         * 按 openMic 选择上报方式：
         * extInfo 中 "openMic" 为 true 或 "true" 时通过 preciseActionReport 以 templateCode 上报，否则走通用 TTS 上报。
         */
        fun templateTtsReport(ttsData: String?, extInfo: Map<String?, Any?>?, templateCode: String) {
            // Same openMic test as openMicTtsReport, but the fallback is the common report rather
            // than the WuFu one; e.g. scene bicycle with openMic "true" sends PreciseAction with
            // template_bike_tts_report.
            val isOpenMicExist = extInfo?.get("openMic")
            LogUtils.i(TAG, "openMic:$isOpenMicExist")
            if (isOpenMicExist == true || isOpenMicExist == "true") {
                preciseActionReport(ttsData, extInfo, templateCode)
            } else commonTtsReport(ttsData, extInfo)
        }

        /**
         * Close SDK.
         */
        @JvmStatic
        fun exitSdk(source: String) {
            LogUtils.i(TAG, "exitSdk:$source")
            // SDK 退出, 参数都为0
            val data: MutableMap<String, Any> = LinkedHashMap()
            data["commandCode"] = 0
            data["keyCode"] = 0
            data["source"] = source
            AntGlassesServiceManager.getInstance().command(data)
        }

        /**
         * 骑行场景：检查定位权限，成功时获取经纬度并随音频发送；权限异常时上报异常。
         */
        fun handBikeHeadPackage(requestId: String, asr: String, extInfo: Map<String, String>) {
            // Each call starts its own coroutine on the main dispatcher, so this method returns at
            // once and the permission check and send happen later.
            CoroutineScope(Dispatchers.Main).launch {
                // A null result is treated as "-1", so it takes the exception path; anything other
                // than "200" reports the code and sends no audio.
                val errorCode = LocationUtil.checkCompleteLocationPermissions() ?: "-1"

                if (errorCode != "200") {
                    sendExceptionReport(errorCode, extInfo)
                    return@launch
                }
                // Coordinates default to empty strings when no location is returned, and optString
                // also yields "" for a missing key, so both values are always non-null.
                val (longitude, latitude) = mutableListOf("", "").apply {
                    val locationJson = LocationUtil.getLocation()
                    LogUtils.i(TAG, "location:$locationJson")
                    set(0, locationJson?.optString("longitude") ?: "")
                    set(1, locationJson?.optString("latitude") ?: "")
                }

                // Works on a copy so the caller's map is left untouched; the three added keys
                // overwrite any entries of the same name already in extInfo.
                val newExtInfo = HashMap(extInfo)
                newExtInfo.apply {
                    put("checkPermission", "true")
                    put("longitude", longitude)
                    put("latitude", latitude)
                }

                // Hands off to sendAudioToGlassService, which validates the id and moves the
                // decoding onto an IO coroutine.
                sendAudioToGlassService(requestId, asr, newExtInfo)
            }
        }

        /**
         * 权限异常上报
         */
        fun sendExceptionReport(code: String, extInfo: Map<String, String>) {
            val cmdInfo: CommandInfo<String> = CommandInfo()
            cmdInfo.namespace = "AliGenie.AntAi"
            cmdInfo.command = "CommonExceptionReport"

            val data = JSONObject()
            data.put("type", "location")
            data.put("code", code)
            // Uses DataUtil.mapToJsonString here, whereas the TTS reports use
            // Util.mapToJsonString.
            data.put("extInfo", DataUtil.mapToJsonString(extInfo))

            cmdInfo.data = data.toString()
            RuntimeAPI.sendAGUICommandDirect(cmdInfo)
        }

        /**
         * 将临时音频送交给 Ant Glass SDK
         *
         * 根据 sessionKey 直接从内存中提取数据。
         *
         * @param requestId 录音会话的 sessionKey
         * @param asr       ASR 文本
         * @param extInfo   额外上下文
         */
        fun sendAudioToGlassService(requestId: String, asr: String, extInfo: Map<String, String>) {
            // An empty id is rejected before any coroutine starts, so nothing is decoded or sent.
            if (requestId.isEmpty()) {
                LogUtils.e(TAG, "sendAudioToGlassService: invalid sessionKey = $requestId")
                return
            }
            // Decoding and the SDK call run on the IO dispatcher; the method returns before either
            // finishes.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // 1. 根据 sessionKey 从内存中获取录音数据
                    var oggAudioData = AudioUtil.getOggData(requestId)

                    // Missing or empty audio only logs and returns; nothing is reported back to
                    // the caller or the runtime.
                    if (oggAudioData == null || oggAudioData.isEmpty()) {
                        LogUtils.e(
                            TAG,
                            "sendAudioToGlassService: no recording data found for session $requestId"
                        )
                        return@launch
                    }

                    LogUtils.i(
                        TAG,
                        "sendAudioToGlassService: got in-memory OGG data, size=${oggAudioData.size}"
                    )

                    // requestId is passed in as the sessionKey argument.
                    val finalPcmData = convertOggToPcm(oggAudioData, requestId)
                    if (finalPcmData == null || finalPcmData.isEmpty()) {
                        LogUtils.e(
                            TAG,
                            "sendAudioToGlassService: failed to convert OGG to PCM for session $requestId"
                        )
                        return@launch
                    }

                    // 2. 发送 PCM 给 Ant Glass Service
                    sendPcmToAntGlassesService(finalPcmData, asr, extInfo)
                } catch (e: Exception) {
                    // Catches failures from fetching, decoding and sending; they are logged and
                    // printed, not rethrown.
                    LogUtils.e(TAG, "sendAudioToGlassService: exception occurred: ${e.message}")
                    e.printStackTrace()
                }
            }
        }
    }
}
