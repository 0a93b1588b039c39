/*
 * Connects AlipayGlassV2Sdk to the agent runtime through one shared GlassSDKCallback and a few
 * lifecycle functions. init registers the companion with the default EventBus once. initSdk passes
 * device details and the callback to the SDK, and onGmaDisconnected tears the session down and
 * sets the init status back to UNINIT. The callback stores the latest event data in
 * PaymentCallbackManager, routes events and TTS to Util and the report utilities, and forwards SDK
 * link data to the device as a byte command. Close-mic events reach AudioUtil only while
 * PaymentCallbackManager.isReady is set.
 */
package com.alibaba.wow.payment

import android.content.Context
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.baseutil.app.IAppInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.payment.antAiServices.AntAiReportUtil
import com.alibaba.wow.payment.model.SdkConfigModel
import com.alipay.android.glassapi.DeviceRequireData
import com.alipay.android.glassapi.DeviceResponseData
import com.alipay.api.AlipayGlassV2Sdk
import com.alipay.api.callback.GlassSDKCallback
import com.alipay.glass.rpc.DevTool
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.MessageEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class PaymentSdkManager {
    companion object {
        private const val TAG = "AIPay"

        /**
         * One object serves every initSdk call and is also used by PaymentAgentApp to push
         * gate-data results.
         */
        val glassSDKCallback = object : GlassSDKCallback {
            override fun onEvent(eventId: String?, data: String?, extInfo: Map<String?, Any?>?) {
                LogUtils.i(TAG, "onEvent:$eventId $data $extInfo")
                // Overwrites the previous event data, and a null data becomes an empty string.
                PaymentCallbackManager.eventData = data ?: ""
                val scene = extInfo?.get("scene") as? String
                // Only the scene "TopUp" selects reportAlipayStatus; any other or missing scene is
                // reported as a pay-status change. Keys are turned into strings because the SDK
                // map allows null keys, so a null key becomes "null".
                if (scene == "TopUp") {
                    Util.reportAlipayStatus(eventId, data, extInfo?.mapKeys { it.key.toString() })
                } else {
                    Util.reportPayStatusChanged(eventId, data, extInfo?.mapKeys { it.key.toString() })
                }
                AntAiReportUtil.reportEvent(
                    "OnEvent", mutableMapOf(
                        "eventId" to eventId,
                        "data" to data,
                        "extInfo" to extInfo
                    )
                )
            }

            override fun onErrorEvent(code: String?, message: String?) {
                LogUtils.e(TAG, "onErrorEvent:$code $message")
                PaymentReportUtil.sendEvent("OnErrorEvent", mutableMapOf("code" to code, "message" to message))
            }

            override fun onStartRecording(token: String?) {

            }

            override fun onStartPlayback(ttsData: String?): String? {
                return null
            }

            override fun onStartPlayback(ttsData: String?, extInfo: Map<String?, Any>?): String? {
                LogUtils.i(TAG, "onStartPlayback, ttsData:$ttsData extInfo:$extInfo")
                // The same string-keyed map goes to both reports.
                val ext = extInfo?.mapKeys { it.key.toString() }
                Util.reportPayTts(ttsData, ext)
                PaymentReportUtil.reportTts(ttsData, ext)
                return null
            }

            override fun onStopRecording() {

            }

            override fun onViIntentResult(bizType: String?, dataJson: String?, extInfo: Map<String, Any>?) {
                LogUtils.i(TAG, "onViIntentResult:$bizType $dataJson $extInfo")
            }

            override fun onWearDetection(): Boolean {
                return false
            }

            @Deprecated("")
            override fun sendDeviceLink(data: DeviceRequireData?): DeviceResponseData? {
                return null
            }

            override fun sendDeviceLinkAsync(data: String?): Int {
                LogUtils.i(TAG, "sendDeviceLinkAsync:$data")
                // Wraps the payload as {"data": ...} in a byte command with fixed namespace and
                // command codes. A null payload leaves no data key, because JSONObject.put with a
                // null value removes the key, so "{}" is sent.
                val info = CommandInfo<Byte>()
                info.namespace = 19
                info.command = 1
                try {
                    info.data = JSONObject().put("data", data).toString()
                    RuntimeAPI.sendCommandToAR1(info, object : IResponseCallback<Byte> {
                        override fun onSuccess(data: CommandInfo<Byte>?) {
                            LogUtils.i(TAG, "sendDeviceLinkAsync:onSuccess $info")
                        }

                        override fun onFail() {
                            LogUtils.e(TAG, "sendDeviceLinkAsync:onFail $info")
                        }
                    })
                } catch (e: Exception) {
                    LogUtils.e(TAG, "sendDeviceLinkAsync:$e")
                }
                // Returns 0 whether or not the send worked; the outcome is only logged,
                // asynchronously, in the response callback.
                return 0
            }
        }

        fun init(context: Context) {
            LogUtils.i(TAG, "init")
            Util.mockAlipayLog()
            // Registers only once however often init runs, so the close-mic handler is never
            // subscribed twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            LogUtils.i(TAG, "init finish")
        }

        fun initSdk(context: Context, configModel: SdkConfigModel) {
            // Only PREPARE env mode switches the SDK to its pre environment, and it does so before
            // the SDK is initialized.
            if (WowApp.getEnvMode() == IAppInfo.EnvMode.PREPARE) {
                DevTool.get().setCurEnv(DevTool.Envs.ENV_PRE)
            }
            LogUtils.i(TAG, "initSdk data:$configModel")
            // Any exception from building the config or initializing is logged and swallowed, and
            // this function never changes the init status.
            try {
                val initData = mutableMapOf<String, Any>(
                    "deviceModel" to configModel.brandModelValue,
                    "isvName" to "YOUR_ISV_NAME",
                    "deviceSN" to configModel.uuidValue,
                    "glassSupportNetwork" to false,
                    "phoneSysType" to "Android",
                    "returnUrl" to "exampleapp://invoke",
                    "intentFromPartner" to true,
                    "useAndroidBle" to false,
                )
                AlipayGlassV2Sdk.initSDK(context.applicationContext, initData, glassSDKCallback)
            } catch (e: Exception) {
                LogUtils.e(TAG, "initSdk error: $e")
            }
        }

        @Subscribe(tags = ["EVENT_BUS_TAG_CLOSE_MIC"], threadMode = ThreadMode.MAIN)
        fun onCloseMicEvent(event: MessageEvent<Int>?) {
            LogUtils.i(TAG, "onEventCloseMicphone")
            // Null events and null payloads are dropped before the isReady check, and the
            // payload's string form is used as the path.
            if (event == null) return
            if (event.a() == null) return
            LogUtils.i(TAG, "onEventCloseMicphone:" + event.a().toString())
            if (PaymentCallbackManager.isReady) {
                val path = event.a().toString()
                AudioUtil.handleCloseMic(path)
            }
        }

        /**
         * Exits the SDK first, then clears the recording and session state, resets the token and
         * event data, and marks the SDK UNINIT so onGateDataReceived drops any later data.
         */
        fun onGmaDisconnected() {
            Util.exitSdk("GMA disconnected")
            PayBindManager.setRecording(false)
            PayBindManager.setSessionId("")
            PaymentCallbackManager.reset()
            PaymentCallbackManager.initStatus = InitStatus.UNINIT
        }
    }
}
