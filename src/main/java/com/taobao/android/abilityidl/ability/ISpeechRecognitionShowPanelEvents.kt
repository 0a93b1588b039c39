package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 语音识别面板接口的回调接口
 * 定义 showPanel 事件的回调方法，在语音识别完成后触发
 *
 * @see SpeechRecognitionResult 语音识别结果数据结构
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface ISpeechRecognitionShowPanelEvents : IAbilityCallback {
    /**
     * 语音识别完成事件监听
     * 当语音识别完成时触发
     *
     * @param result 语音识别结果数据
     */
    fun onSpeechResult(result: SpeechRecognitionResult)
}
