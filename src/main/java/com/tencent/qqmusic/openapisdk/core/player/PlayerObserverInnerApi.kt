package com.tencent.qqmusic.openapisdk.core.player

/**
 * 播放器内部观察者模式的接口
 */
interface PlayerObserverInnerApi {
    /**
     * 播放器内部事件传递
     */
    fun dispatchInnerEvent(
        eventId: Int, param: Int
    ) : Boolean

}
