package com.alibaba.wow.audioplay.channel

/**
 * 音频的活跃状态，用于区分多个不同源的播放
 */
interface PlayViewActive {

    /**
     * 判定当前源是否获得活跃焦点
     *
     * @return Boolean
     */
    val isActive: Boolean

    /**
     * 请求将本源作为最后的活跃焦点
     *
     */
    fun requestActive()

    /**
     * 取消焦点
     */
    fun deactivate()

    /**
     * 添加活跃状态监听器
     *
     * @param key String
     * @param listener Function1<Boolean, Unit>
     */
    fun addListener(key: String, listener: (active: Boolean) -> Unit)

    /**
     * 移除监听器
     *
     * @param key String
     */
    fun removeListener(key: String)

}
