/*
 * Declares vocal and accompaniment control: platform and per-song support checks, configuration,
 * vocal percent and volume, opening and destroying, and status listeners and callbacks. Several
 * members declare NoImplFoundException through @Throws, which Java callers must catch or declare.
 */
package com.tencent.qqmusic.openapisdk.core.player

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.model.SongInfo

interface VocalAccompanyApi {
    /**
     * 判断当前平台是否支持AI标准版人声
     */
    @Throws(NoImplFoundException::class)
    fun isVocalSupported(): Boolean

    /**
     * 判断当前歌曲是否支持标准版人声/伴奏
     */
    fun getSongVocalStatus(songInfo: SongInfo): Int

    /**
     * 判断当前歌曲支持的人声/伴奏类型
     */
    fun getSongAccompanyType(songInfo: SongInfo): Int

    /**
     * 设置人声/伴奏开关回调
     * @param callback
     */
    @Throws(NoImplFoundException::class)
    fun setEnableCallback(callback: (Boolean) -> Unit)

    /**
     * A val in an interface is implemented as a getter, so it need not be a stored field.
     */
    val status: VocalAccompanyErrorStatus

    /**
     * 设置人声/伴奏配置
     */
    fun setConfig(config: VocalAccompanyConfig)

    fun getConfig(): VocalAccompanyConfig


    /**
     * 注册人声/伴奏开关状态变化事件
     */
    fun registerStatusChangeListener(listener: OnVocalAccompanyStatusChangeListener)

    fun unregisterStatusChangeListener(listener: OnVocalAccompanyStatusChangeListener)

    /**
     * 人声占比
     */
    fun getVocalPercent(percentType: Int): VocalPercent

    fun getCurrentVocalPercent(): VocalPercent

    /**
     * Unlike setVocalVolume, this setter reports its outcome as a VocalAccompanyErrorStatus.
     */
    fun setVocalPercent(vocalPercent: VocalPercent): VocalAccompanyErrorStatus

    /**
     * 人声音量调节
     */
    fun getVocalVolume(): Int

    fun setVocalVolume(volume: Int)

    @Throws(NoImplFoundException::class)
    fun openVocalAccompany(): VocalAccompanyErrorStatus

    fun isVocalAccompanyEnabled(): Boolean
    fun isVocalAccompanying(): Boolean
    @Throws(NoImplFoundException::class)
    fun destroy()

    @Throws(NoImplFoundException::class)
    fun setErrorStatusCallback(callback: (VocalAccompanyErrorStatus) -> Unit)

    /**
     * Maps a raw Int code to a VocalAccompanyErrorStatus.
     */
    fun getErrorStatus(errorCode: Int): VocalAccompanyErrorStatus
}
