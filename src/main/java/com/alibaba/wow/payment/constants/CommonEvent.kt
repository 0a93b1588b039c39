/*
 * Names of common event and notification channels, kept as string constants in a companion object
 * so no instance is needed.
 */
package com.alibaba.wow.payment.constants

class CommonEvent {
    companion object {
        //网关通用请求
        const val gatewayCommand: String = "GatewayCommand"
        // TTS 通知
        const val onTtsState: String = "OnTTSState"
        //通用事件通知
        const val onEvent: String = "OnEvent"
        // 通用错误通知
        const val onErrorEvent: String = "OnErrorEvent"
        //sdk tts回调
        const val ttsReport: String = "TtsReport"
    }
}
