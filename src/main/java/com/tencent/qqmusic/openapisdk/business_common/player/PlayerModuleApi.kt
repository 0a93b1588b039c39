/*
 * Presents the player module's public and internal surface through one object by implementing four
 * interfaces and forwarding each call to one of four delegates passed to the constructor. Playback
 * control, playlist edits, quality queries, and event and progress listeners go to api; lifecycle,
 * initialisation, restore-last-play, P2P, radio identifiers and Dolby/Galaxy flags go to apiInner;
 * error listener registration goes to playerObserverApi and inner event dispatch to
 * playerObserverInnerApi. The class keeps no state beyond the four references, so argument checks,
 * threading and any required call order come from the delegates. Results, nulls and thrown
 * exceptions pass through unchanged.
 */
package com.tencent.qqmusic.openapisdk.business_common.player

import android.content.Context
import android.os.Bundle
import androidx.annotation.IntRange
import androidx.annotation.RequiresApi
import com.tencent.qqmusic.openapisdk.business_common.model.TP2PInitParam
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.network.INetworkCheckInterface
import com.tencent.qqmusic.openapisdk.core.player.IMediaEventListener
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface
import com.tencent.qqmusic.openapisdk.core.player.OnPlayerErrorListener
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayLyricCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayProgressCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayRadioCallBack
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerObserverApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerObserverInnerApi
import com.tencent.qqmusic.openapisdk.core.player.visualizer.VisualizerStrategy
import com.tencent.qqmusic.openapisdk.model.PayAccessInfo
import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.PlaySpeedType
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.VipType

/**
 * 播放器模块对外统一接口
 * 代理模式
 */
class PlayerModuleApi constructor(private val api: PlayerApi, private val apiInner: PlayerApiInner,
    private val playerObserverApi: PlayerObserverApi, private val playerObserverInnerApi:
        PlayerObserverInnerApi): PlayerApi, PlayerApiInner, PlayerObserverApi, PlayerObserverInnerApi {

    /**
     * Kept for callers of the older name and forwarded to api like appendSongToPlaylist below, but
     * it returns Unit, so the status appendSongToPlaylist would report is lost on this path.
     */
    @Deprecated("use appendSongToPlaylist() instead")
    override fun addSongToPlaylist(songList: List<SongInfo>) {
        api.addSongToPlaylist(songList)
    }

    /**
     * Both single-song overloads pass a null songInfo straight to api; the meaning of a null Int?
     * result is decided by the delegate.
     */
    override fun addToNext(songInfo: SongInfo?): Int? {
        return api.addToNext(songInfo)
    }

    override fun addToNext(songInfo: SongInfo?, playNext: Boolean): Int? {
        return api.addToNext(songInfo, playNext)
    }

    /**
     * The list overload returns Unit, unlike the single-song forms, so callers adding several
     * songs get no status back from this wrapper.
     */
    override fun addToNext(songList: List<SongInfo>, playNext: Boolean) {
        api.addToNext(songList, playNext)
    }

    /**
     * The indexed variant returns a non-null Int while the unindexed one returns Int?. index is
     * not range-checked here, so an out-of-range value reaches api as given.
     */
    override fun appendSongToPlaylist(songList: List<SongInfo>, index: Int): Int {
        return api.appendSongToPlaylist(songList, index)
    }

    override fun appendSongToPlaylist(songList: List<SongInfo>): Int? {
        return api.appendSongToPlaylist(songList)
    }

    /**
     * Error listeners are the only observer registration routed to playerObserverApi; media event
     * and progress listeners further down go to api, so each kind reaches its own delegate.
     */
    override fun registerErrorListener(onPlayerErrorListener: OnPlayerErrorListener) {
        playerObserverApi.registerErrorListener(onPlayerErrorListener)
    }

    /**
     * Answered by apiInner, not api, so the PlayerApi delegate alone cannot supply this value.
     */
    override fun batchFavSongSize(): Int {
        return apiInner.batchFavSongSize()
    }

    /**
     * This is the only call that reaches playerObserverInnerApi; its Boolean is returned
     * unchanged.
     */
    override fun dispatchInnerEvent(event: Int, arg: Int): Boolean {
        return playerObserverInnerApi.dispatchInnerEvent(event, arg)
    }

    @Throws(NoImplFoundException::class)
    override fun canTryOpenQuality(songInfo: SongInfo?, quality: Int): Boolean {
        return api.canTryOpenQuality(songInfo, quality)
    }

    override fun clearPlayList() {
        api.clearPlayList()
    }

    override fun deleteSong(songInfo: SongInfo?) {
        api.deleteSong(songInfo)
    }

    override fun deleteSongList(list: List<SongInfo?>) {
        api.deleteSongList(list)
    }

    /**
     * Teardown is sent only to apiInner; nothing here calls api or either observer delegate during
     * destroy.
     */
    @Throws(NoImplFoundException::class)
    override fun destroy() {
        apiInner.destroy()
    }

    /**
     * This uses the same delegate as registerErrorListener, so the Boolean result reflects only
     * listeners added through that method.
     */
    override fun unregisterErrorListener(onPlayerErrorListener: OnPlayerErrorListener): Boolean {
        return playerObserverApi.unregisterErrorListener(onPlayerErrorListener)
    }

    /**
     * Marked as no longer maintained, yet still forwarded to apiInner.
     */
    @Deprecated(message = "该接口后续不再维护更新")
    override fun enableMonitor(enable: Boolean) {
        apiInner.enableMonitor(enable)
    }

    override fun enableNotification(enable: Boolean) {
        api.enableNotification(enable)
    }

    override fun enablePlayStuckTrace(enable: Boolean) {
        apiInner.enablePlayStuckTrace(enable)
    }

    override fun enableRestoreLastPlay(enable: Boolean) {
        apiInner.enableRestoreLastPlay(enable)
    }

    override fun forceRecheckDolbyFormat() {
        api.forceRecheckDolbyFormat()
    }

    override fun getAccessByQuality(info: SongInfo, quality: Int): PayAccessInfo? {
        return api.getAccessByQuality(info, quality)
    }

    /**
     * Deprecated in favour of getPlayState below; both read from api.
     */
    @Deprecated(message = "use getPlayState() instead")
    override fun getAudioPlayState(): Int? = api.getAudioPlayState()


    override fun getAudioSessionId(): Int = api.getAudioSessionId()

    override fun getBufferLength(): Long = api.getBufferLength()

    override fun getCurPlayPos(): Int = api.getCurPlayPos()

    @Throws(NoImplFoundException::class)
    override fun getCurSoundEffect(): SoundEffectItem? = api.getCurSoundEffect()

    @Deprecated("推荐使用[PlayerEvent.API_EVENT_CURRENT_PLAY_SONG_QUALITY_CHANGE]获取当前歌曲音质")
    override fun getCurrentPlaySongQuality(): Int? = api.getCurrentPlaySongQuality()

    /**
     * No copy is made here, so the caller gets the same MutableList object that apiInner returned.
     */
    override fun getCurrentPlaySongs(): MutableList<SongInfo> = apiInner.getCurrentPlaySongs()

    override fun getCurrentPlayTime(): Long = api.getCurrentPlayTime()

    override fun getCurrentSongInfo(): SongInfo? = api.getCurrentSongInfo()

    override fun getDuration(): Long = api.getDuration()

    override fun getEnableReplayGain(): Boolean = api.getEnableReplayGain()

    override fun getLastPlayListLimitedSize(): Int = api.getLastPlayListLimitedSize()

    /**
     * size is forwarded unchecked, so zero or negative values reach apiInner as given.
     */
    override fun getNextPlaySongs(size: Int): List<SongInfo> {
        return apiInner.getNextPlaySongs(size)
    }

    override fun getNextSongInfo(): SongInfo? = api.getNextSongInfo()

    override fun getPlayKey(): Int = api.getPlayKey()

    override fun getPlayList(): List<SongInfo?> = api.getPlayList()

    override fun getPlayMode(): Int = api.getPlayMode()

    override fun getPlayPosition(): Int = api.getPlayPosition()

    override fun getPlaySpeed(): Float = api.getPlaySpeed()

    /**
     * The no-argument getPlaySpeed and this typed overload map to separate api overloads; the
     * wrapper does not choose a default PlaySpeedType.
     */
    override fun getPlaySpeed(playSpeedType: PlaySpeedType): Float {
        return api.getPlaySpeed(playSpeedType)
    }

    override fun getPlayState(): Int = api.getPlayState()

    override fun getPreSongInfo(): SongInfo? = api.getPreSongInfo()

    override fun getPreferSongQuality(): Int = api.getPreferSongQuality()

    /**
     * Radio identifiers come from apiInner while playRadio, stopRadio and isRadio use api, so
     * these values describe the radio started by playRadio only if both delegates front the same
     * player.
     */
    override fun getRadioItemId(): String = apiInner.getRadioItemId()

    override fun getRadioRecommendTag(): String = apiInner.getRadioRecommendTag()

    override fun getSongBitRate(): Int = api.getSongBitRate()

    override fun getSongCanPlayQuality(info: SongInfo, quality: Int): Boolean {
        return api.getSongCanPlayQuality(info, quality)
    }

    override fun getSongHasQuality(info: SongInfo, quality: Int): Boolean {
        return api.getSongHasQuality(info, quality)
    }

    @Deprecated("use getCurrentPlaySongQuality() instead")
    override fun getSongQuality(): Int = api.getSongQuality()

    override fun getSongQualitySize(info: SongInfo, quality: Int): Long {
        return api.getSongQualitySize(info, quality)
    }

    @Deprecated("该方法已废弃，获取音效会员类型，使用[SoundEffectItem.getVipType]判断")
    override fun getSoundEffectVipType(): VipType = api.getSoundEffectVipType()


    override fun getTP2PInitParam(): TP2PInitParam = apiInner.getTP2PInitParam()

    override fun getTotalLength(): Long = api.getTotalLength()

    override fun getVolumeRatio(): Float = api.getVolumeRatio()

    /**
     * Dolby and Galaxy check flags are read from apiInner, while forceRecheckDolbyFormat and the
     * tryToOpen calls go to api.
     */
    override fun hasCheckDolbyFormat(): Boolean {
        return apiInner.hasCheckDolbyFormat()
    }

    override fun hasCheckGalaxyType(): Boolean {
        return apiInner.hasCheckGalaxyType()
    }

    /**
     * networkChecker may be null and is passed through unchanged; nothing in this wrapper stops
     * other methods from being called before init.
     */
    override fun init(context: Context, networkChecker: INetworkCheckInterface?) {
        apiInner.init(context, networkChecker)
    }

    override fun initIpcMode() {
        apiInner.initIpcMode()
    }


    override fun isBuffering(): Boolean = api.isBuffering()

    /**
     * Returns Boolean?, unlike the other Boolean state getters, so callers must handle a null
     * coming from apiInner.
     */
    override fun isEnableRestoreLastPlay(): Boolean? = apiInner.isEnableRestoreLastPlay()

    override fun isPause(): Boolean = api.isPause()

    override fun isPlaying(): Boolean = api.isPlaying()

    override fun isPlayingDownloadLocalFile(): Boolean = api.isPlayingDownloadLocalFile()

    override fun isRadio(): Boolean = api.isRadio()

    override fun isStoped(): Boolean = api.isStoped()


    override fun next(): Int {
        return api.next()
    }

    override fun next(from: Int): Int {
        return api.next(from)
    }

    override fun pause(needFade: Boolean): Int {
        return api.pause(needFade)
    }

    override fun play(): Int {
        return api.play()
    }

    override fun play(from: Int): Int {
        return api.play(from)
    }

    override fun playCachedSongs(songList: List<SongInfo>, pos: Int): Int {
        return api.playCachedSongs(songList, pos)
    }

    override fun playPos(pos: Int): Int {
        return api.playPos(pos)
    }

    /**
     * The one-argument playPos does not fill in from or shuffleNext here; each overload goes to
     * the api overload with the same parameters.
     */
    override fun playPos(pos: Int, from: Int, shuffleNext: Boolean): Int {
        return api.playPos(pos, from, shuffleNext)
    }

    /**
     * songList and callback are nullable and passed as is; when api invokes the callback it
     * receives a Pair of the radio SongListItem and its songs.
     */
    override fun playRadio(
        songList: List<SongInfo>?,
        itemId: String,
        autoPlay: Boolean,
        callback: ((Pair<SongListItem, List<SongInfo>>) -> Unit)?
    ): Int {
        return api.playRadio(songList, itemId, autoPlay, callback)
    }

    override fun playSongs(playParam: PlayParam): Int {
        return api.playSongs(playParam)
    }

    override fun playSongs(songList: List<SongInfo>, pos: Int): Int {
        return api.playSongs(songList, pos)
    }

    override fun prev(): Int {
        return api.prev()
    }

    override fun prev(from: Int): Int {
        return api.prev(from)
    }

    override fun registerAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy) {
        api.registerAudioVisualizerFeature(visualizerStrategy)
    }

    override fun registerEventListener(listener: IMediaEventListener) {
        api.registerEventListener(listener)
    }

    override fun registerProgressChangedListener(progressChangeListener: IProgressChangeListener) {
        api.registerProgressChangedListener(progressChangeListener)
    }

    override fun resume(): Int {
        return api.resume()
    }

    /**
     * Each seek overload maps to the api overload with the same parameters, so defaults for
     * needFade and from are decided in api. Note that seek returns Long while seekToPlay returns
     * Int.
     */
    override fun seek(position: Int): Long {
        return api.seek(position)
    }

    override fun seek(position: Int, needFade: Boolean): Long {
        return api.seek(position, needFade)
    }

    override fun seek(position: Int, needFade: Boolean, from: Int): Long {
        return api.seek(position, needFade, from)
    }

    override fun seekToPlay(position: Long): Int {
        return api.seekToPlay(position)
    }

    override fun seekToPlay(position: Long, needFade: Boolean): Int {
        return api.seekToPlay(position, needFade)
    }

    @RequiresApi(api = 21)
    override fun setAudioUsageAndContentType(usage: Int, contentType: Int): Int {
        return api.setAudioUsageAndContentType(usage, contentType)
    }

    override fun setCurrentPlaySongQuality(quality: Int): Int {
        return api.setCurrentPlaySongQuality(quality)
    }

    override fun setDebugLogEnable(enable: Boolean) {
        apiInner.setDebugLogEnable(enable)
    }

    override fun setEnableBluetoothListener(enable: Boolean) {
        api.setEnableBluetoothListener(enable)
    }

    override fun setEnableCallStateListener(enable: Boolean) {
        api.setEnableCallStateListener(enable)
    }

    override fun setEnableMediaButton(enable: Boolean) {
        api.setEnableMediaButton(enable)
    }

    override fun setEnableMediaSessionProgress(enable: Boolean) {
        api.setEnableMediaSessionProgress(enable)
    }

    override fun setEnableReplayGain(enable: Boolean): Int {
        return api.setEnableReplayGain(enable)
    }

    override fun setInitialSeekPos(position: Long) {
        api.setInitialSeekPos(position)
    }

    override fun setLastPlayListLimitedSize(@IntRange(from = 100L) size: Int): Int {
        return api.setLastPlayListLimitedSize(size)
    }

    override fun setMediaSessionActivityName(activityName: String) {
        api.setMediaSessionActivityName(activityName)
    }

    override fun setPlayKey(key: Int): Int {
        return api.setPlayKey(key)
    }

    /**
     * setPlayList, updatePlayList and updatePlayingSongList all go to api, so replacing and
     * refreshing the list stay on one delegate.
     */
    override fun setPlayList(songList: List<SongInfo>): Int {
        return api.setPlayList(songList)
    }

    override fun setPlayList(songList: List<SongInfo>, index: Int): Int {
        return api.setPlayList(songList, index)
    }

    override fun setPlayLyricCallback(callback: PlayLyricCallback?) {
        api.setPlayLyricCallback(callback)
    }

    override fun setPlayMode(playMode: Int): Int {
        return api.setPlayMode(playMode)
    }

    override fun setPlayProgressCallback(callback: PlayProgressCallback?) {
        api.setPlayProgressCallback(callback)
    }

    override fun setPlayRadioCallback(callback: PlayRadioCallBack?) {
        api.setPlayRadioCallback(callback)
    }

    override fun setPlaySpeed(speed: Float, playSpeedType: PlaySpeedType): Int {
        return api.setPlaySpeed(speed, playSpeedType)
    }

    override fun setPreferSongQuality(quality: Int): Int {
        return api.setPreferSongQuality(quality)
    }

    override fun setProgressCallbackFrequency(time: Long): Int {
        return api.setProgressCallbackFrequency(time)
    }

    override fun setSDKSpecialNeedInterface(specialNeedInterface: ISDKSpecialNeedInterface) {
        api.setSDKSpecialNeedInterface(specialNeedInterface)
    }

    /**
     * Deprecated in favour of setPreferSongQuality, which is also forwarded to api.
     */
    @Deprecated("use setPreferSongQuality() instead")
    override fun setSongQuality(quality: Int): Int {
        return api.setSongQuality(quality)
    }

    /**
     * downloadCallback receives a resource id and returns a Boolean when api calls it; a null type
     * or null callback is forwarded unchanged.
     */
    @Throws(NoImplFoundException::class)
    override fun setSoundEffectType(
        type: SoundEffectItem?,
        downloadCallback: ((resId: Int) -> Boolean)?
    ): Int {
        return api.setSoundEffectType(type, downloadCallback)
    }

    override fun setVolume(volNormal: Float, volLossTransient: Float): Int {
        return api.setVolume(volNormal, volLossTransient)
    }

    override fun setVolumeRatio(maxVolumeRatio: Float): Boolean {
        return api.setVolumeRatio(maxVolumeRatio)
    }

    override fun stop(): Int {
        return api.stop()
    }

    /**
     * NoImplFoundException from api is not caught here and reaches the caller, as with the
     * tryToOpen quality calls below.
     */
    @Throws(NoImplFoundException::class)
    override fun stopRadio(): Int {
        return api.stopRadio()
    }

    override fun supportDolbyDecoder(): Boolean {
        return api.supportDolbyDecoder()
    }

    override fun supportDtscDecoder(): Boolean {
        return api.supportDtscDecoder()
    }

    override fun supportDtsxDecoder(): Boolean {
        return api.supportDtsxDecoder()
    }

    /**
     * The three tryToOpen variants differ only in which api method they reach. Each returns Unit,
     * so the wrapper gives callers no direct result. callback may be null.
     */
    @Throws(NoImplFoundException::class)
    override fun tryToOpenDolbyQuality(songInfo: SongInfo?, callback: PlayCallback?) {
        api.tryToOpenDolbyQuality(songInfo, callback)
    }

    @Throws(NoImplFoundException::class)
    override fun tryToOpenExcellentQuality(songInfo: SongInfo?, callback: PlayCallback?) {
        api.tryToOpenExcellentQuality(songInfo, callback)
    }

    @Throws(NoImplFoundException::class)
    override fun tryToOpenGalaxyQuality(songInfo: SongInfo?, callback: PlayCallback?) {
        api.tryToOpenGalaxyQuality(songInfo, callback)
    }


    /**
     * Visualizer, event listener and progress listener removal all go to api, the same delegate
     * that registered them.
     */
    override fun unRegisterAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy) {
        api.unRegisterAudioVisualizerFeature(visualizerStrategy)
    }

    override fun unregisterEventListener(listener: IMediaEventListener) {
        api.unregisterEventListener(listener)
    }

    override fun unregisterProgressChangedListener(progressChangeListener: IProgressChangeListener) {
        api.unregisterProgressChangedListener(progressChangeListener)
    }

    /**
     * The mutable map is handed to apiInner by reference; no copy is taken here.
     */
    override fun updateCustomMetaDataValue(customMetaDataMap: MutableMap<String, String>) {
        apiInner.updateCustomMetaDataValue(customMetaDataMap)
    }



    /**
     * The config string is forwarded raw; parsing and failure handling are left to apiInner.
     */
    override fun updateP2PConfig(configStr: String) {
        apiInner.updateP2PConfig(configStr)
    }

    /**
     * extra may be null; event and extra reach apiInner unchanged.
     */
    override fun updatePlayEvent(event: String, extra: Bundle?) {
        apiInner.updatePlayEvent(event, extra)
    }



    override fun updatePlayList(songList: List<SongInfo>): Int {
        return api.updatePlayList(songList)
    }

    /**
     * The no-argument and list overloads reach separate api methods; this wrapper does no merging
     * of its own.
     */
    override fun updatePlayingSongList() {
        api.updatePlayingSongList()
    }

    override fun updatePlayingSongList(songList: List<SongInfo>) {
        api.updatePlayingSongList(songList)
    }

    override fun useAc4DolbyFormat(flag: Boolean) {
        apiInner.useAc4DolbyFormat(flag)
    }

    /**
     * type is forwarded as given together with flag; which values are accepted is decided by
     * apiInner.
     */
    override fun useGalaxySoundEffect(flag: Boolean, type: String) {
        apiInner.useGalaxySoundEffect(flag, type)
    }
}
