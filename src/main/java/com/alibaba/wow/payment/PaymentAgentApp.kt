/*
 * Routes commands sent to the payment agent on to the payment SDK helpers and to audio playback.
 * String commands from onAGUICommand are matched by name, ignoring case. The scan and service
 * commands first try to lazily load the payment SDK, then hand the raw data to Util, and the
 * command is reported through PaymentReportUtil after its branch runs. Byte commands from
 * onGMACommand are matched by code. Gate data goes to AlipayGlassV2Sdk on an IO coroutine, but
 * only once PaymentCallbackManager says the SDK is INITED, and the SDK's answer returns through
 * the shared glassSDKCallback.
 */
package com.alibaba.wow.payment

import androidx.annotation.Keep
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.runtime.AgentApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.payment.init.AntAiInitManager
import com.alipay.api.AlipayGlassV2Sdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException

@Keep
class PaymentAgentApp : AgentApp() {
    private val TAG = "AIPay"

    override fun onStart() {
        LogUtils.i(TAG, "onStart")
    }

    override fun onDestroy() {
        // Clearing isReady makes PaymentSdkManager.onCloseMicEvent ignore any later close-mic
        // events.
        PaymentCallbackManager.isReady = false
        LogUtils.i(TAG, "onDestroy")
    }

    @Throws(JSONException::class)
    override fun onAGUICommand(info: CommandInfo<String>?) {
        LogUtils.i(TAG, "GatewayCommand==> $info")
        val command = info?.command
        LogUtils.i(TAG, "GatewayCommand==> $command")
        if (command?.equals("PayIntentProceed", ignoreCase = true) == true) {
            // nothing to do for this command
        } else if (command?.equals("QRCodeScanV2", ignoreCase = true) == true) {
            // A failed lazy load is only logged, and the command is still handed to Util below.
            try {
                AntAiInitManager.lazyLoadingPaymentSdk()
            } catch (e: java.lang.Exception) {
                LogUtils.e(TAG, "lazyLoadingPaymentSdk failed: " + e.message)
            }

            // Data for which Util.isAiPaySource is true goes to handleAiPayRequest, and all other
            // scan data goes to scanPay.
            if (Util.isAiPaySource(info!!.data)) {
                Util.handleAiPayRequest(info.data)
            } else {
                Util.scanPay(info.data)
            }
        } else if (command?.equals("StartAlipayService", ignoreCase = true) == true) {
            try {
                AntAiInitManager.lazyLoadingPaymentSdk()
            } catch (e: java.lang.Exception) {
                LogUtils.e(TAG, "lazyLoadingPaymentSdk failed: " + e.message)
            }
            Util.startAlipayService(info!!.data)
        } else if (command?.equals("AlipayRecognize", ignoreCase = true) == true) {
            Util.resumeAudioForRequest(info!!.data)
        } else if (command?.equals("PayQuitCmd", ignoreCase = true) == true) {
            Util.exitSdk("Payment abnormal termination")
        }
        // Runs after whichever branch matched, including none, so unmatched commands are reported
        // too.
        PaymentReportUtil.reportCommand(info)
    }

    override fun onGMACommand(info: CommandInfo<Byte>?) {
        LogUtils.i(TAG, "onGMACommand $info")
        if (info != null) {
            // Codes are compared as bytes, and any code other than these four is ignored.
            if (info.command != null && info.command == 2.toByte()) {
                onGateDataReceived(info)
            } else if (info.command != null && info.command == 56.toByte()) {
                AudioUtil.playAudio(info.data)
            } else if (info.command != null && info.command == 57.toByte()) {
                AudioUtil.stopAudio()
            } else if (info.command != null && info.command == 10.toByte()) {
                PaymentReportUtil.sendEvent("PayIntentProceed", mutableMapOf("info" to info))
            }
        }
    }

    fun onGateDataReceived(info: CommandInfo<Byte>) {
        // Each call starts its own coroutine on Dispatchers.IO, so the SDK call does not block the
        // command callback.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            // Data that arrives before init is dropped, and because of this early return no reply
            // is sent to the device either.
            if (PaymentCallbackManager.initStatus != InitStatus.INITED) {
                LogUtils.e(TAG, "onGateDataReceived: Alipay SDK is not initialized")
                return@launch
            }

            val result = AlipayGlassV2Sdk.onGateDataReceived(info.data)
            LogUtils.d(TAG, "AlipayGlassV2Sdk.onGateDataReceived result $result")
            // Only a non-empty SDK result is pushed back to the device, through
            // sendDeviceLinkAsync.
            if (result != null && result.isNotEmpty()) {
                PaymentSdkManager.glassSDKCallback.sendDeviceLinkAsync(result)
            }
            // The reply goes out whether or not the SDK produced a result.
            RuntimeAPI.replayCommandToAR1(info, "reply")
        }
    }
}
