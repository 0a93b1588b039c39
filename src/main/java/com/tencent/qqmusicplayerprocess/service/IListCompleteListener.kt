package com.tencent.qqmusicplayerprocess.service

/**
 * @ClassName IListCompleteListener
 * @Description  播放队列序列结束回调
 * 串行播放时或者多首连续顺序播放时，标识当前整体播放队列全部播完
 *
 */
interface IListCompleteListener {
    /**
     * Answered on demand; nothing is pushed to the listener.
     */
    fun isListComplete():Boolean
}
