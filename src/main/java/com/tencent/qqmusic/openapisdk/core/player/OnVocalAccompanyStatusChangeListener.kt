package com.tencent.qqmusic.openapisdk.core.player

/**
 * As a fun interface it accepts a lambda of type and status.
 */
fun interface OnVocalAccompanyStatusChangeListener {

    /**
     * 当人声伴奏状态发生变化时回调方法
     *
     * @param type 类型
     * @param status 状态
     */
    fun onStatusChanged(type: Int, status: Boolean)
}
