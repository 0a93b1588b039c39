/*
 * Contract shared by the playback controllers: it exposes source storage and agent UI control,
 * tracks the focused play channel, lets a channel request focus, and reports installed-app info
 * asynchronously.
 */
package com.alibaba.wow.audioplay.controller

import com.alibaba.wow.audioplay.agui.AGUIController
import com.alibaba.wow.audioplay.channel.PlayChannel
import com.alibaba.wow.audioplay.util.ResultObservable

interface AudioPlayContext {

    /**
     *  音源管理
     */
    val storage: AudioSourceStorage

    /**
     * Agent UI 控制
     */
    val agui: AGUIController

    /**
     * 获取当前音源
     */
    val currentChannel: PlayChannel?

    /**
     * 申请设置焦点音源
     */
    fun requestChannel(newChannel: PlayChannel): Boolean

    /**
     * 上报已安装 App 列表
     */
    fun reportAppInfo(): ResultObservable<Boolean>

}
