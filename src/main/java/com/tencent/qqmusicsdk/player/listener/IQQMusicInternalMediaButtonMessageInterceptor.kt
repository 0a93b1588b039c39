/*
 * A caller inspects an internal media button Message and returns true to intercept it.
 */
package com.tencent.qqmusicsdk.player.listener

import android.os.Message

/**
 * 内部媒体按钮消息的拦截器
 */
fun interface IQQMusicInternalMediaButtonMessageInterceptor {
    fun interceptMediaButtonMessage(msg: Message): Boolean
}
