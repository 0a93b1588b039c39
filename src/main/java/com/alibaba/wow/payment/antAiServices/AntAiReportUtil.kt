/*
 * Builds event maps and sends them to the remote log service, mostly under one fixed domain. Each
 * report method fills a map for one event kind. TTS and gateway-command reports go through shared
 * senders that take the domain as a parameter.
 */
package com.alibaba.wow.payment.antAiServices

import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.commonservice.RemoteLogService
import com.alibaba.wow.router.OService
import com.pelrilia.glasses.AntGlassesServiceManager

class AntAiReportUtil {
    companion object {
        private const val TAG = "AntAiReportUtil"
        private const val smartDomain="WowGPassSmart"
        private const val initEvent = "GPassSDKInit"
        private const val recognizeEvent = "Recognize"
        private const val brandResultEvent = "GetBrandResult"
        const val ar1StateEvent = "OnAR1State"

        /**
         * 上报接收到的GatewayCommand
         */
        fun reportGatewayCommand(info: CommandInfo<String>?) {
            sendGatewayCommand(smartDomain,info)
        }

        /**
         * 上报TTS
         */
        fun reportTts(tts: String?, extInfo: Map<String, Any>?) {
            sendTtsReport(smartDomain,tts, extInfo)
        }

        /**
         * 上报SDK要求播放的原始TTS数据
         */
        fun reportPlayback(tts: String?, extInfo: Map<String?, Any?>?) {
            // Keys are converted to strings so the map fits sendTtsReport. A null key becomes
            // "null", and if two keys map to the same string, the later entry wins.
            sendTtsReport(smartDomain, tts, extInfo?.mapKeys { it.key.toString() })
        }

        /**
         * 上报GatewayCommand
         */
        fun sendGatewayCommand(domain: String, info: CommandInfo<String>?) {
            val mutableMapOf = mutableMapOf<String, Any>()
            // A null info sends an empty map, so the event is still logged.
            info?.apply {
                mutableMapOf["info"] = info.toString()
            }
            OService.getService(RemoteLogService::class.java).send(
                domain,
                "GatewayCommand",
                mutableMapOf
            )
        }

        /**
         * 上报返回结果
         */
        fun reportSdkInitResult(map: Map<String, Any>) {
            OService.getService(RemoteLogService::class.java).send(
                smartDomain, initEvent,
                map
            )
        }

        /**
         * 上报获取眼镜品牌信息的结果
         */
        fun reportBrandInfoResult(map: Map<String, Any?>) {
            OService.getService(RemoteLogService::class.java).send(
                smartDomain, brandResultEvent,
                map
            )
        }

        /**
         * 上报设备信息
         * 参数deviceSN deviceModel isvName
         */
        fun reportDeviceInfo(map: Map<String, String>) {

            // deviceSN is sent as uuid, absent keys produce null values, and the SDK version is
            // added. This event uses the same name as reportSdkInitResult.
            val mutableMapOf = mutableMapOf<String, Any?>()
            mutableMapOf["isvName"] = map["isvName"]
            mutableMapOf["uuid"] = map["deviceSN"]
            mutableMapOf["deviceModel"] = map["deviceModel"]
            mutableMapOf["sdkVersion"] = AntGlassesServiceManager.getInstance().getSDKVersion()

            OService.getService(RemoteLogService::class.java).send(
                smartDomain, initEvent,
                mutableMapOf
            )
        }

        /**
         * 上报AR1识别请求
         */
        fun reportRecognize(requestId: String, asr: String, extInfo: Map<String, String>) {
            // The extInfo map is nested as one value rather than merged into the top level.
            val mutableMapOf = mutableMapOf<String, Any>()
            mutableMapOf["requestId"] = requestId
            mutableMapOf["initAsr"] = asr
            mutableMapOf["extInfo"] = extInfo

            OService.getService(RemoteLogService::class.java).send(
                smartDomain,
                recognizeEvent,
                mutableMapOf
            )
        }

        /**
         * 上行多种指令
         */
        fun reportEvent(event: String, mutableMapOf: Map<String, Any?>) {
            // Sends the caller's map unchanged under any event name, such as ar1StateEvent.
            OService.getService(RemoteLogService::class.java)
                .send(smartDomain, event, mutableMapOf)
        }

        /**
         * Both tts and extMap may be null and are passed through as null values.
         */
        fun sendTtsReport(domain: String, tts: String?, extMap: Map<String, Any?>?) {
            val mutableMapOf = mutableMapOf<String, Any?>()
            mutableMapOf["tts"] = tts
            mutableMapOf["extInfo"] = extMap
            OService.getService(RemoteLogService::class.java).send(
                domain,
                "TtsReport",
                mutableMapOf
            )
        }
    }
}
