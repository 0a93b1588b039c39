/*
 * Connects the glasses-service SDK to the agent runtime and hands SDK callbacks on to reporting
 * helpers. initSdk builds a device parameter map from SdkConfigModel and passes it to
 * AntGlassesServiceManager together with one shared callback object, which the SDK then calls back
 * into. On that callback, playback requests become TTS reports through AntAiUtil and
 * AntAiReportUtil, stop requests go to RuntimeAPI.stopTTS, and errors and events are logged and
 * reported. Device-link payloads are wrapped in JSON and sent as a byte command to AR1.
 * onGmaDisconnected shuts the SDK down through AntAiUtil.exitSdk; all members sit in the
 * companion, so every caller shares the same callback instance.
 */
package com.alibaba.wow.payment.antAiServices

import android.content.Context
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.baseutil.app.IAppInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.payment.Util
import com.alibaba.wow.payment.init.AntAiInitManager
import com.alibaba.wow.payment.model.SdkConfigModel
import com.pelrilia.glasses.AntGlassesServiceManager
import com.pelrilia.glasses.callback.AGSSDKCallback
import com.pelrilia.glasses.callback.PlayCallback
import com.pelrilia.glasses.network.tool.DevTool
import org.json.JSONObject

/**
 * 蚂担心 SDK 管理器（Facade）
 *
 * 职责：SDK 初始化、生命周期回调、GMA 断连处理。
 */
class AntAiSdkManager {

    companion object {
        const val TAG = "AIPay"

        /**
         * Single callback instance held by the companion; initSdk registers exactly this object,
         * and getAgssdkCallback returns the same reference.
         */
        private val agssdkCallback = object : AGSSDKCallback {
            override fun onStartRecording(sessionId: String?) {
            }

            override fun onStopRecording() {
            }

            // Fixed answers regardless of device state: battery level is always reported as 0 and
            // the glasses are always reported as worn.
            override fun getBatteryLevel(): Int = 0

            override fun onWearDetection(): Boolean = true

            override fun onStartPlayback(
                ttsData: String?,
                extInfo: Map<String?, Any?>?,
                callback: PlayCallback?
            ): String? {
                // Both reports run synchronously on the SDK's calling thread before returning; no
                // audio is played here and the PlayCallback is never invoked.
                LogUtils.i("AIPay", "onStartPlayback, ttsData:$ttsData extInfo:$extInfo")
                AntAiUtil.antAiTtsReport(ttsData, extInfo)

                // 上报原始数据
                AntAiReportUtil.reportPlayback(ttsData, extInfo)
                return null
            }

            override fun onStopPlayback(ttsData: String?): Boolean {
                // ttsData is ignored; whatever Boolean the runtime's stop call returns is passed
                // straight back to the SDK.
                return RuntimeAPI.stopTTS(-1)
            }

            override fun onViIntentResult(
                bizType: String?,
                dataJson: String?,
                extInfo: MutableMap<String?, Any?>?
            ) {
                LogUtils.i("AIPay", "onViIntentResult:$bizType $dataJson $extInfo")
            }

            // No configuration is supplied, so every key lookup yields null.
            override fun onGetConfig(key: String?): String? = null

            override fun onErrorEvent(code: String?, message: String?) {
                LogUtils.e("AIPay", "onErrorEvent:$code $message")
                AntAiReportUtil.reportEvent(
                    "OnErrorEvent",
                    mutableMapOf("code" to code, "message" to message)
                )
            }

            override fun onEvent(eventId: String?, data: String?, extInfo: Map<String?, Any?>?) {
                LogUtils.i("AIPay", "onEvent:$eventId $data $extInfo")
                AntAiReportUtil.reportEvent(
                    "OnEvent",
                    mutableMapOf("eventId" to eventId, "data" to data, "extInfo" to extInfo)
                )
            }

            // Play state is read live from AntAiInitManager on each call rather than cached here.
            override fun getAudioPlayState(): Int = AntAiInitManager.getAudioPlayState()

            override fun onStartPlaySound(soundId: Int, isLoop: Boolean) {}

            override fun onStopPlaySound(soundId: Int) {}

            override fun sendDeviceLinkAsync(data: String?): Int {
                LogUtils.i("AIPay", "sendDeviceLinkAsync:" + data);
                // Byte-typed command; namespace and command are set before the data, and the
                // payload is attached inside the try.
                val commandInfo: CommandInfo<Byte> = CommandInfo()
                commandInfo.namespace = 32.toByte()
                commandInfo.command = 1.toByte()
                try {
                    // With org.json, putting a null value removes the key, so data "abc" gives
                    // {"data":"abc"} while null data gives {}.
                    val jsonObject: JSONObject = JSONObject().put("data", data)
                    commandInfo.data = jsonObject.toString()
                    RuntimeAPI.sendCommandToAR1(commandInfo, object : IResponseCallback<Byte> {
                        override fun onSuccess(cmdInfo: CommandInfo<Byte>?) {
                            LogUtils.i("AIPay", "sendDeviceLinkAsync:onSuccess $commandInfo");
                        }

                        override fun onFail() {
                            LogUtils.e("AIPay", "sendDeviceLinkAsync:onFail $commandInfo");
                        }
                    })
                } catch (e: Exception) {
                    // Catches failures from building the JSON and any exception thrown
                    // synchronously by sendCommandToAR1; the result of the asynchronous send only
                    // reaches the logs in the callback.
                    LogUtils.e("AIPay", "sendDeviceLinkAsync:" + e);
                }
                // Always returns 0, before the send completes and even when an exception was
                // caught.
                return 0
            }
        }

        fun getAgssdkCallback(): AGSSDKCallback = agssdkCallback

        fun release(context: Context) {
            Util.hookAntAiLog()
        }

        fun initSdk(context: Context, configModel: SdkConfigModel) {
            // The environment switch happens before initSDK, so the SDK already has the pre
            // environment set when it initializes.
            if (WowApp.getEnvMode() == IAppInfo.EnvMode.PREPARE) {
                DevTool.get().setCurEnv(DevTool.Envs.ENV_PRE)
            }

            try {
                // Device model, serial number and screen type come from the config model; the
                // other four values are fixed literals.
                val params = mutableMapOf<String, String>(
                    "deviceModel" to configModel.brandModelValue,
                    "isvName" to "tmjl",
                    "deviceSN" to configModel.uuidValue,
                    "glassSupportNetwork" to "false",
                    "glassScreenType" to configModel.screenTypeValue,
                    "phoneSysType" to "Android"
                )

                // Passes the application context, so the SDK does not keep a reference to a
                // short-lived caller context such as an Activity.
                AntGlassesServiceManager.getInstance()
                    .initSDK(context.applicationContext, params, getAgssdkCallback())

                // Reached only if initSDK returned without throwing, so device info is reported
                // only after an initialization that did not throw.
                AntAiReportUtil.reportDeviceInfo(params)

                LogUtils.i("AIPay", "initSdk success")
            } catch (e: Exception) {
                // Exceptions are swallowed and logged, so a caller cannot tell from initSdk
                // whether initialization succeeded.
                LogUtils.e("AIPay", "initSdk error: $e")
            }
        }

        /**
         * GMA disconnected.
         */
        fun onGmaDisconnected() {
            AntAiUtil.exitSdk("GMA disconnected")
        }
    }
}
