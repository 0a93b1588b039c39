/*
 * Contract each channel exposes for connecting: connect takes a Context and delivers the
 * PlayChannel through a ResultObservable, while status reports CONNECTED or DISCONNECTED.
 */
package com.alibaba.wow.audioplay.channel

import android.content.Context
import com.alibaba.wow.audioplay.util.ResultObservable

/**
 * 链接状态管理器
 *
 * 用于管理不同业务线的链接状态
 */
interface Connector {

    fun connect(context: Context): ResultObservable<PlayChannel>

    fun disconnect()

    fun status(): Status

    enum class Status {
        CONNECTED,
        DISCONNECTED;

        val isConnected: Boolean get() = this == CONNECTED
        val isDisconnected: Boolean get() = this == DISCONNECTED
    }

}
