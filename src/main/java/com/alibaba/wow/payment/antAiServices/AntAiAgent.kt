/*
 * Agent entry point that receives runtime commands and routes them into the payment SDK. Text
 * gateway commands either start a recognition or shut the SDK down, and each one is reported
 * afterwards. Byte commands of type 2 carry gate-link data, which is forwarded on an IO coroutine
 * once initialization has finished. Recognition reads the request id, extension map and ASR text
 * from the payload and stores the scene in AntAiManager. It then takes the bike head-package path
 * or the general audio path.
 */
package com.alibaba.wow.payment.antAiServices

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.runtime.AgentApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.payment.InitStatus
import com.alibaba.wow.payment.PaymentCallbackManager
import com.alibaba.wow.payment.Util
import com.alibaba.wow.payment.init.AntAiInitManager
import com.pelrilia.glasses.AntGlassesServiceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AntAiAgent : AgentApp() {
    companion object {
        const val TAG = "AIPay"
    }

    override fun onAGUICommand(info: CommandInfo<String>?) {
        LogUtils.i(TAG, "GatewayCommand==> $info")
        // Command names match case-insensitively. Unknown commands do nothing, but they are still
        // reported, and so is a null info.
        info?.apply {
            when {
                command.equals("Recognize", true) -> {
                    recognize(data)
                }

                command.equals("Quit", true) -> {
                    AntAiUtil.exitSdk("Ant glass service termination")
                }
            }
        }
        AntAiReportUtil.reportGatewayCommand(info)
    }

    override fun onDestroy() {
        LogUtils.i(TAG, "onDestroy")
    }

    override fun onGMACommand(info: CommandInfo<Byte>?) {
        LogUtils.i(TAG, "onGMACommand $info")
        info?.apply {
            // 2: gate link data
            if (command == 2.toByte()) {
                onGateDataReceived(info)
            }
        }

    }


    fun onGateDataReceived(info: CommandInfo<Byte>) {

        // Each call launches its own unbound coroutine. The init check runs inside it, so data
        // arriving before INITED is logged and dropped.
        CoroutineScope(Dispatchers.IO).launch {
            if (PaymentCallbackManager.initStatus != InitStatus.INITED) {
                LogUtils.e(TAG, "onGateDataReceived: SDK is not initialized")
                return@launch
            }
            LogUtils.d(
                TAG,
                "AntGlassesServiceManager.onGateDataReceived length:${info.data?.length}  data:${info.data}"
            )
            AntGlassesServiceManager.getInstance().onGateDataReceived(info.data)
            // The command is echoed back with "reply" only after the data has been handed to the
            // glasses service.
            RuntimeAPI.replayCommandToAR1(info, "reply")
        }
    }

    override fun onStart() {
        LogUtils.i(TAG, "onStart")
    }

    fun recognize(data: String?) {
        LogUtils.i(TAG, "recognize $data")
        if (data.isNullOrEmpty()) {
            LogUtils.e(TAG, "recognize: invalid data = $data")
            return
        }
        val requestId = Util.getRequestId(data)
        val extInfo = Util.getExtInfoMap(data)
        val asr = Util.getAsrFromData(data)
        //场景辨识
        AntAiManager.scene = extInfo["scene"] ?: ""
        // Only the exact string "true" marks a head package. A head package also triggers lazy
        // loading of the SDK before either dispatch path runs.
        val isHeadPackage = "true" == extInfo["headPackage"]
        LogUtils.i(TAG,"recognize: scene = ${AntAiManager.scene}, headPackage = $isHeadPackage")
        if (isHeadPackage){
            AntAiInitManager.lazyLoadingAntAiSdk()
        }

        if (AntAiManager.scene == "bicycle" && isHeadPackage) {
            AntAiUtil.handBikeHeadPackage(requestId, asr, extInfo)
        } else {
            AntAiUtil.sendAudioToGlassService(requestId,asr,extInfo)
        }

    }
}
