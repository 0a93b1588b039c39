/*
 * Declares the player control surface the SDK exposes: queueing and playing SongInfo lists,
 * transport and seek controls, quality and sound-effect selection, speed and volume, play mode and
 * radio playback, state queries, and listener registration. It extends PlayerVisualizerApi, so
 * every implementation must also provide visualizer feature registration. Many commands return an
 * Int result, while listeners are attached through register/unregister pairs or through setters
 * that take a nullable value. Default argument values declared here apply to every implementation,
 * because a Kotlin override cannot redeclare them.
 */
package com.tencent.qqmusic.openapisdk.core.player

import androidx.annotation.IntRange
import androidx.annotation.RequiresApi
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.model.PayAccessInfo
import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.PlaySpeedType
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.VipType

interface PlayerApi : PlayerVisualizerApi {

    /**
     * Kotlin picks this overload for a List argument and the next one for a PlayParam. Interface
     * defaults such as pos = -1 produce no extra JVM overloads, so Java callers must always pass
     * pos explicitly.
     */
    fun playSongs(songList: List<SongInfo>, pos: Int = -1): Int

    fun playSongs(playParam: PlayParam): Int

    fun playCachedSongs(songList: List<SongInfo>, pos: Int = -1): Int

    fun addToNext(songList: List<SongInfo>, playNow: Boolean = false)

    /**
     * With one argument, appendSongToPlaylist(list) resolves to the Int? overload below, because
     * Kotlin prefers a candidate that needs no default value. To reach this Int-returning version,
     * pass index explicitly, e.g. appendSongToPlaylist(list, -1).
     */
    fun appendSongToPlaylist(songList: List<SongInfo>, index: Int = -1): Int

    fun appendSongToPlaylist(songList: List<SongInfo>): Int?

    fun play(): Int

    fun play(operateFrom: Int): Int

    /**
     * Calling pause() with no argument passes useFadeForPause = false.
     */
    fun pause(useFadeForPause: Boolean = false): Int

    fun resume(): Int

    fun stop(): Int

    fun prev(): Int

    fun prev(operateFrom: Int): Int

    fun next(): Int

    fun next(operateFrom: Int): Int

    fun clearPlayList()

    fun getSongQualitySize(info: SongInfo, quality: Int): Long

    /**
     * 跳转到seconds时间点播放
     * @param seconds
     */
    fun seekToPlay(seconds: Long): Int

    /**
     * 跳转到seconds时间点播放
     * @param seconds 播放进度
     * @param useFadeForEffect 是否淡入淡出
     */
    fun seekToPlay(seconds: Long, useFadeForEffect: Boolean): Int

    /**
     * 设置音频播放器初始跳转的进度。
     * @param seconds 播放进度
     */
    fun setInitialSeekPos(seconds: Long)

    /**
     * 跳转到seconds时间点播放
     * @param seconds
     */
    fun seek(seconds: Int): Long

    /**
     * 跳转到seconds时间点播放
     * @param seconds 播放进度
     * @param useFadeForEffect 是否淡入淡出
     */
    fun seek(seconds: Int, useFadeForEffect: Boolean): Long

    /**
     * 跳转到seconds时间点播放
     * @param seconds 播放进度
     * @param useFadeForEffect 是否淡入淡出
     * @param seekFromService
     */
    fun seek(seconds: Int, useFadeForEffect: Boolean, seekFromService: Int): Long

    @Deprecated("推荐使用[PlayerEvent.API_EVENT_CURRENT_PLAY_SONG_QUALITY_CHANGE]获取当前歌曲音质")
    fun getCurrentPlaySongQuality(): Int?

    /**
     * 设置播放质量
     */
    fun setPreferSongQuality(quality: Int): Int

    /**
     * 获取最佳播放质量
     */
    fun getPreferSongQuality(): Int

    fun setCurrentPlaySongQuality(quality: Int): Int

    fun updatePlayingSongList(list: List<SongInfo>)

    fun updatePlayingSongList()

    /**
     * 获取当前歌曲的已缓冲时长
     */
    fun getBufferLength(): Long

    fun getTotalLength(): Long

    fun getCurrentPlayTime(): Long


    fun getSongBitRate(): Int

    /**
     * 获取当前播放进度.
     */
    fun getPlayPosition(): Int

    fun getCurPlayPos(): Int

    fun getAudioSessionId(): Int

    fun setPlayKey(playKeyType: Int): Int

    fun getPlayKey(): Int

    /**
     * 设置播放队列
     * @param list playlist
     */
    fun setPlayList(list: List<SongInfo>): Int

    /**
     * 设置播放列表
     * @param songList
     * @param index
     */
    fun setPlayList(songList: List<SongInfo>, index: Int): Int

    /**
     * 更新播放列表
     * @param list playlist
     */
    fun updatePlayList(list: List<SongInfo>): Int

    /**
     * 获取播放列表
     */
    fun getPlayList(): List<SongInfo?>

    /**
     * The single-argument playPos below takes no operateFrom or disableFade, so use this form to
     * control either of them.
     */
    fun playPos(pos: Int, operateFrom: Int, disableFade: Boolean): Int

    fun playPos(playPos: Int): Int


    fun getPlayState(): Int

    @Throws(NoImplFoundException::class)
    fun getCurSoundEffect(): SoundEffectItem?

    /**
     * 获取音效vip 类型
     * 该方法已废弃，获取音效会员类型，使用[SoundEffectItem.vipType]判断
     */
    @Deprecated("该方法已废弃，获取音效会员类型，使用[SoundEffectItem.getVipType]判断")
    fun getSoundEffectVipType(): VipType

    /**
     * The mode is a raw Int, the same type that setPlayMode takes and that
     * PlayerModuleFunctionConfigParam.playMode holds, with that field starting at 0.
     */
    fun getPlayMode(): Int

    /**
     * @param playSpeed 播放速度
     * @param playSpeedType 播放速度类型
     */
    fun setPlaySpeed(playSpeed: Float, playSpeedType: PlaySpeedType): Int
    
    /**
     * @param playSpeedType 播放速度类型
     */
    fun getPlaySpeed(playSpeedType: PlaySpeedType): Float

    /**
     * 获取当前歌曲信息
     */
    fun getCurrentSongInfo(): SongInfo?

    /**
     * 获取上一首歌曲信息
     */
    fun getPreSongInfo(): SongInfo?

    /**
     * 获取下一首歌曲信息
     */
    fun getNextSongInfo(): SongInfo?

    fun getVolumeRatio(): Float

    /**
     * Reports its result as a Boolean, unlike the Int codes returned by many setters here.
     */
    fun setVolumeRatio(volumeRatio: Float): Boolean

    /**
     * This no-argument overload sits beside getPlaySpeed(PlaySpeedType), and the two are told
     * apart only by their parameters.
     */
    fun getPlaySpeed(): Float

    fun getDuration(): Long

    fun getLastPlayListLimitedSize(): Int

    fun setLastPlayListLimitedSize(@IntRange(from = 100) size: Int): Int

    /**
     * 根据[SongInfo]添加到当前歌曲的下一首
     * @param song 添加的SongInfo
     * @param songCache
     */
    fun addToNext(song: SongInfo?, songCache: Boolean): Int?

    /**
     * 根据[SongInfo]添加到当前歌曲的下一首
     * @param song 添加的SongInfo
     */
    fun addToNext(song: SongInfo?): Int?

    fun deleteSong(song: SongInfo?)

    /**
     * Elements may be null, matching the List<SongInfo?> that getPlayList returns, so that list
     * can be passed here without filtering.
     */
    fun deleteSongList(songList: List<SongInfo?>)


    fun isPlayingDownloadLocalFile(): Boolean

    /**
     * Both parameters default to null, so tryToOpenExcellentQuality() is a valid call. The Dolby
     * and Galaxy variants below have the same shape and the same declared exception.
     */
    @Throws(NoImplFoundException::class)
    fun tryToOpenExcellentQuality(songInfo: SongInfo? = null, errorCallback: PlayCallback? = null)

    @Throws(NoImplFoundException::class)
    fun tryToOpenDolbyQuality(songInfo: SongInfo? = null, errorCallback: PlayCallback? = null)

    @Throws(NoImplFoundException::class)
    fun tryToOpenGalaxyQuality(songInfo: SongInfo? = null, errorCallback: PlayCallback? = null)

    @Throws(NoImplFoundException::class)
    fun canTryOpenQuality(songInfo: SongInfo?, quality: Int): Boolean

    /**
     * Calling enableNotification() with no argument enables notifications, since the default is
     * true.
     */
    fun enableNotification(enable: Boolean = true)

    fun setEnableBluetoothListener(enable: Boolean)

    fun setEnableCallStateListener(enable: Boolean)

    fun setEnableMediaButton(enable: Boolean)

    fun setEnableMediaSessionProgress(enable: Boolean)

    fun setMediaSessionActivityName(activityName: String)

    fun getAccessByQuality(songInfo: SongInfo, quality: Int): PayAccessInfo?

    fun setPlayMode(playMode: Int): Int

    fun getEnableReplayGain(): Boolean

    fun setEnableReplayGain(enable: Boolean): Int

    /**
     * 播放电台
     * @param songList 电台歌曲
     * @param radioTypeId 电台id
     * @param callback 电台歌曲返回通知
     *
     * @return 播放结果码
     */
    fun playRadio(
        songList: List<SongInfo>? = null,
        radioTypeId: String = "1",
        autoAppend: Boolean = false,
        callback: ((Pair<SongListItem, List<SongInfo>>) -> Unit)? = null
    ): Int


    /**
     * 获取当前播放状态
     *
     * @return true：播放中，false：暂停中或者停止
     */
    fun isPlaying(): Boolean

    /**
     * 是否处于暂停状态
     *
     * @return true：暂停中，false：播放中或者停止
     */
    fun isPause(): Boolean

    /**
     * 是否 未开始播放状态
     */
    fun isStoped(): Boolean

    fun isRadio(): Boolean

    /**
     * 是否 buffering
     */
    fun isBuffering(): Boolean

    /**
     * 设置进度回调
     * @param progressCallback
     */
    fun setPlayProgressCallback(progressCallback: PlayProgressCallback?)

    /**
     * 设置进度回调频次
     * @param intervalTime
     * @return
     */
    fun setProgressCallbackFrequency(intervalTime: Long): Int

    /**
     * This is a nullable setter rather than a register/unregister pair, like
     * setPlayProgressCallback.
     */
    fun setPlayLyricCallback(lyricCallback: PlayLyricCallback?)

    /**
     * 注册电台播放的列表同步的回调
     * 请在不需要同步数据时，添加null 解绑
     * @param callback
     */
    fun setPlayRadioCallback(callback: PlayRadioCallBack?)

    /**
     * 强制停止电台播放
     *
     * @return 停止结果
     */
    @Throws(NoImplFoundException::class)
    fun stopRadio(): Int

    /**
     * 获取音频播放状态
     */
    @Deprecated("use getPlayState() instead")
    fun getAudioPlayState(): Int?

    @Deprecated("use appendSongToPlaylist() instead")
    fun addSongToPlaylist(songList: List<SongInfo>)

    /**
     * 获取播放品质
     */
    @Deprecated("use getCurrentPlaySongQuality() instead")

    fun getSongQuality(): Int

    /**
     * 设置播放品质
     * @param quality 播放品质
     */
    @Deprecated("use setPreferSongQuality() instead")
    fun setSongQuality(quality: Int): Int

    /**
     * 判断单曲是否支持某一个音质
     */
    fun getSongCanPlayQuality(songInfo: SongInfo, quality: Int): Boolean

    fun forceRecheckDolbyFormat()

    fun getSongHasQuality(songInfo: SongInfo, quality: Int): Boolean

    /**
     * 播放器状态变化事件 回调
     */
    fun registerEventListener(eventListener: IMediaEventListener)
    fun unregisterEventListener(eventListener: IMediaEventListener)


    /**
     * 设置音效
     *
     * @param downloadTaskCallback 音效下载回调
     * @return 音效设置结果
     */
    @Throws(NoImplFoundException::class)
    fun setSoundEffectType(
        type: SoundEffectItem?,
        downloadTaskCallback: ((resId: Int) -> Boolean)? = null
    ): Int


    fun setSDKSpecialNeedInterface(specialNeedInterface: ISDKSpecialNeedInterface)

    /**
     * 支持dts解码
     */
    fun supportDtsxDecoder(): Boolean
    fun supportDtscDecoder(): Boolean
    fun supportDolbyDecoder(): Boolean

    fun registerProgressChangedListener(listener: IProgressChangeListener)
    fun unregisterProgressChangedListener(listener: IProgressChangeListener)

    /**
     * Lint flags any call that is not guarded by an API level check for 21 or higher.
     */
    @RequiresApi(api = 21)
    fun setAudioUsageAndContentType(usage: Int, contentType: Int): Int

    fun setVolume(leftVol: Float, rightVol: Float): Int
}
