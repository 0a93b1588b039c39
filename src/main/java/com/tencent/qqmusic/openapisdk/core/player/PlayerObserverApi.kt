package com.tencent.qqmusic.openapisdk.core.player

/**
 * 播放器对外暴露的观察者模式的接口
 */
interface PlayerObserverApi {

    /**
     * 注册播放错误监听接口
     */
    fun registerErrorListener(listener: OnPlayerErrorListener)

    /**
     * 解注册播放错误监听接口
     */
    fun unregisterErrorListener(listener: OnPlayerErrorListener): Boolean

}
