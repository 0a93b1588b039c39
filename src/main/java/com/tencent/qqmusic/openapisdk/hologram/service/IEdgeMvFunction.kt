/*
 * Exposes the current MV playback quality, mode and state as plain Int codes.
 */
package com.tencent.qqmusic.openapisdk.hologram.service

interface IEdgeMvFunction : IService {
    /**
     * mv质量
     */
    fun getMvQuality(): Int

    /**
     * mv模式
     */
    fun getMvMode(): Int

    /**
     * mv的播放状态
     */
    fun getMvState(): Int
}
