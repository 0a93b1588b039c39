/*
 * Declares the sound-effect operations: query an effect's profit info, download state, playability
 * and support; prepare it; read or write its tunable parameters; select it by type or apply it
 * with a play callback; and read the current effect. Several members, including the getter of
 * curSoundEffect, declare NoImplFoundException so that Java callers see it as a checked exception.
 */
package com.tencent.qqmusic.openapisdk.core.player.soundeffects

import android.os.Bundle
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.soundeffect.ISoundEffectParam
import kotlin.Pair

interface SoundEffectApi {

    @Throws(NoImplFoundException::class)
    fun getProfitInfo(item: SoundEffectItem): ProfitInfo?

    fun prepareSoundEffect(item: SoundEffectItem)

    /**
     * A parameter write reports its outcome as a SoundEffectSetParamStatus rather than throwing:
     * code 1 means tuning could not be enabled for the effect, and code 2 means the parameter does
     * not match the effect.
     */
    fun getSoundEffectParam(item: SoundEffectItem): ISoundEffectParam?
    fun setSoundEffectParam(item: SoundEffectItem, param: ISoundEffectParam): SoundEffectSetParamStatus

    @Throws(NoImplFoundException::class)
    fun getSoundEffectConfig(type: Int): Pair<Int, Bundle>?


    /**
     * 是否已下载
     */
    @Throws(NoImplFoundException::class)
    fun isDownloaded(item: SoundEffectItem): Boolean

    /**
     * 判断音效是否可播放
     * @return true，可播放；false，不可播放
     */
    @Throws(NoImplFoundException::class)
    fun isPlayable(item: SoundEffectItem): Boolean

    /**
     * 音效是否支持
     */
    @Throws(NoImplFoundException::class)
    fun isSupported(item: SoundEffectItem): Boolean

    /**
     * 设置音效
     */
    fun setSoundEffectType(type: SoundEffectItem?, downloadCallback: ((Int) -> Boolean)? = null): Int

    @Throws(NoImplFoundException::class)
    fun applySoundEffect(item: SoundEffectItem, callback: PlayCallback?)

    @get:Throws(NoImplFoundException::class)
    val curSoundEffect: SoundEffectItem?
}
