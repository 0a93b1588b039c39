/*
 * Keeps a process-wide set of media button interceptors and asks each of them about a message,
 * reporting whether any intercepted it.
 */
package com.tencent.qqmusicsdk.player.listener

import android.os.Message
import com.tencent.qqmusicsdk.sdklog.SDKLog

/**
 * 内部媒体按钮消息拦截器管理器，提供可注册多个拦截器的能力
 */
object MediaButtonMessageManager {
    /**
     * mutableSetOf keeps insertion order, so interceptors are called in the order added, and
     * adding the same instance twice has no effect.
     */
    private val interceptors: MutableSet<IQQMusicInternalMediaButtonMessageInterceptor> = mutableSetOf()
    private const val TAG = "MediaButtonMessageManager"

    /**
     * 添加内部消息拦截器
     */
    fun addInterceptor(interceptor: IQQMusicInternalMediaButtonMessageInterceptor?) {
        if (interceptor != null) {
            interceptors.add(interceptor)
        } else {
            SDKLog.error(TAG, "addMediaButtonMessageInterceptor is null")
        }
    }

    /**
     * 移除内部消息拦截器
     */
    fun removeInterceptor(interceptor: IQQMusicInternalMediaButtonMessageInterceptor?) {
        if (interceptor != null) {
            // Removal matches by equals, so a lambda must be removed through the same instance
            // that was added.
            interceptors.remove(interceptor)
        } else {
            SDKLog.error(TAG, "removeMediaButtonInterceptor is null")
        }
    }

    /**
     * 是否有拦截器
     */
    fun hasInterceptors(): Boolean = interceptors.isNotEmpty()

    /**
     * 拦截内部消息
     * 所有拦截器都会收到该消息，任一拦截器返回 true 即表示消息被拦截
     */
    fun interceptMediaButtonMessage(message: Message): Boolean {
        // 遍历所有拦截器，任一拦截器返回 true 即表示消息被拦截
        var intercepted = false
        interceptors.forEach {
            if (it.interceptMediaButtonMessage(message)) {
                SDKLog.info(TAG, "interceptMediaButtonMessage it = $it")
                intercepted = true
            }
        }
        // With no interceptors registered this returns false.
        return intercepted
    }
}
