package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 语音识别的回调接口
 * 定义 start 事件的回调方法，在语音识别各阶段触发
 *
 * @see SpeechRecognitionBoxResult 语音识别BOX结果数据结构
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface ISpeechRecognitionStartEvents : IAbilityCallback {
    /**
     * 语音识别开始事件监听
     * 当语音识别开始时触发
     */
    fun onStart()

    /**
     * 语音识别音量事件监听
     *
     * @param value 音量数值
     */
    fun onVolumeChanged(value: Int)

    /**
     * 语音识别过程事件监听
     * 当语音识别进行过程中触发
     *
     * @param result 语音识别BOX结果数据
     */
    fun onBoxResult(result: SpeechRecognitionBoxResult)

    /**
     * 语音识别结束事件监听
     */
    fun onEnd()
}
