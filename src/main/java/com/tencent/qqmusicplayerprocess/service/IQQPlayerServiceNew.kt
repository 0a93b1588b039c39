/*
 * Declares the player-service contract that callers drive: building and editing the play queue,
 * transport control, position and state queries, storage paths, audio effect and decoder setup,
 * network and P2P settings, notifications, media session and widget updates. The interface holds
 * no state itself. Many members come in pairs that share one setting, such as a setter with its
 * getter, or a register call with its unregister call. Listeners enter through registerCallback as
 * PlayEventListener. Progress callbacks enter through setProgressInterface as ProgressInterface,
 * and their rate is set by setProgressCallbackFrequency.
 */
package com.tencent.qqmusicplayerprocess.service

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.tencent.qqmusic.innovation.common.storage.StorageVolume
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.supersound.SSRecommendItem
import com.tencent.qqmusic.supersound.SSRecommendTagItem
import com.tencent.qqmusic.supersound.SSUGCEffectItem
import com.tencent.qqmusicsdk.player.playlist.PlayListInfo
import com.tencent.qqmusicsdk.protocol.SongInfomation

interface IQQPlayerServiceNew {
    fun addToList(playList: PlayListInfo?, from: Int)
    /**
     * Same as addToList, plus an explicit pos where the songs go; the list stays nullable here
     * too.
     */
    fun addToListWithPos(playList: PlayListInfo?, pos: Int, from: Int)

    /**
     * The playNext flag is passed separately from the song, so one call can both queue the song
     * and choose whether to start it.
     */
    fun addToNext(song: SongInfomation?, from: Int, playNext: Boolean)

    /**
     * Cancels the auto-close set through setAutoClose, whose type and time are read back by
     * getAutoCloseType and getAutoCloseTime.
     */
    fun cancelAutoClose()

    /**
     * Reads the flag written by switchAutoOrientation.
     */
    fun checkAutoOrientation(): Boolean

    /**
     * Queried per package; the matching timestamp is written through updateQMActiveTime.
     */
    fun checkQMActive(packageName: String?): Boolean

    /**
     * Queried per package; the matching timestamp is written through updateThridAppAuthTime.
     */
    fun checkThirdAppAuth(packageName: String?): Boolean

    fun clearCache()

    /**
     * Unlike most mutators this returns an Int, and the notify flag is passed in by the caller.
     */
    fun clearPlayList(notify: Boolean): Int

    fun currentP2PType(): Int

    fun deleteNotification()

    fun deleteSong(song: SongInfomation?)

    fun disableCallStateListen()

    fun enableDumpPcm(enable: Boolean)

    fun enableMonitor(enable: Boolean)

    fun enablePlayStuckTrace(enable: Boolean)

    fun eraseMutilSongs(mMutilChoiceSongList: List<SongInfomation>?)

    fun exitNoMusicListPlayer()

    fun flushLog()

    fun forceP2PDownloadType(type: Int)

    /**
     * Keyed by moduleId plus configuration, the same pair that saveAudioFxConfiguration takes.
     */
    fun getAudioFxConfiguration(moduleId: String?, configuration: Int): Bundle?

    fun getAudioInformation(filePath: String?): AudioInformation?

    fun getAutoCloseTime(): Long

    fun getAutoCloseType(): Int

    fun getBackupLocationPath(path: String?, needChangeCurStoragepath: Boolean): String?

    fun getBigDataMainPath(): String?

    fun getBigDataStoragePath(): String?

    fun getBufferLength(): Long

    fun getBufferPercent(): Int

    /**
     * Exposed as an Int property, while getCurPlayPosNoMusicList returns a Long.
     */
    val curPlayPos: Int

    fun getCurPlayPosNoMusicList(): Long

    fun getCurSong(): SongInfomation?

    fun getCurrTime(): Long

    fun getDuration(): Long

    fun getEnabledAudioEffectBuilders(includeAnonymous: Boolean): List<String>?

    fun getFilePath(index: Int): String?

    fun getLocalPlayerPath(): String?

    fun getMainPath(): String?

    fun getMediaSessionToken(): MediaSessionCompat.Token?

    fun getNextSong(): SongInfomation?

    fun getPlayList(): PlayListInfo?

    fun getPlayListPartially(start: Int, end: Int): MutableList<SongInfomation>?

    fun getPlayListSize(): Int

    /**
     * Read side of setPlayMode; initPlayListAndPlayUsePos can also set a mode.
     */
    fun getPlayMode(): Int

    val playSong: SongInfomation?

    fun getPlaySongInfoNoMusicList(): SongInfomation?

    fun getPlayState(): Int

    fun getPlayStateNoMusicList(): Int

    fun getPreSong(): SongInfomation?

    fun getRawStoragePaths(): MutableList<String>?

    val realCurrTime: Long

    val sSRecommendItemList: MutableList<SSRecommendItem>?

    val sSRecommendTagItemList: MutableList<SSRecommendTagItem>?

    fun getSSRecommendTagsChildItemList(id: Int): MutableList<SSRecommendItem>?

    val sSUGCEffectItemList: MutableList<SSUGCEffectItem>?

    fun getSdCardState(): String?

    fun getSessionId(): Int

    fun getShuffleListRebuild(): Boolean

    fun getShufflePlayList(): MutableList<String>?

    fun getShufflePlayPos(): Int

    fun getSongBitRate(): Int

    fun getSongByPos(pos: Int): SongInfomation?

    fun getSongPos(song: SongInfomation?): Int

    val storagePath: String?

    fun getStoragePaths(): MutableList<String>?

    val storageVolumes: List<StorageVolume>?

    val totalLength: Long

    val weakQQ: String?

    fun initDTSSupport(forceRefresh: Boolean)

    fun initDolbySupport(useEac3JocFormat: Boolean)

    /**
     * The three init calls return Int; this one takes a start song, and the UsePos form below
     * takes an index and a play mode instead.
     */
    fun initPlayList(playList: PlayListInfo?, song: SongInfomation?, from: Int): Int

    fun initPlayListAndPlay(playList: PlayListInfo?, song: SongInfomation?, from: Int): Int

    fun initPlayListAndPlayUsePos(playList: PlayListInfo?, songPos: Int, playMode: Int, from: Int): Int

    /**
     * Its result is read back through isSonyIaInited.
     */
    fun initSonyIa()

    /**
     * Read side of setAudioListenerBuilderEnable, keyed by the same moduleId.
     */
    fun isAudioListenerBuilderEnabled(moduleId: String?): Boolean

    fun isCallStateListening(): Boolean

    fun isFinishDownload(): Boolean

    val isHasChangeList: Boolean

    fun isHdmiDeviceSupportDolby(): Boolean

    fun isHeadsetPlauged(): Boolean

    val isNeedEncrypt: Boolean

    val isNullPlayList: Boolean

    val isPlayLocal: Boolean

    fun isPlaySongCached(): Boolean

    fun isSdcardAvailable(): Boolean

    fun isSonyIaInited(): Boolean

    fun isSuperSound3Enabled(): Boolean

    fun isSupportDTSDecoder(): Boolean

    fun isSupportDolbyDecoder(): Boolean

    fun isUseUrlPlayer(): Boolean

    /**
     * Transport calls come in pairs: the plain form returns Unit, and the Suc form takes the same
     * arguments and returns an Int.
     */
    fun next(from: Int)

    fun nextSuc(from: Int): Int

    fun notifyLoginOut()

    fun notifyMetaChangeToSystem(songInfo: SongInfomation?)

    fun onFavouriteStateChange(song: SongInfomation?, isFav: Boolean)

    fun onLoginStateChanged(curStringQQNum: String?)

    fun onSongQueryDone(song: SongInfomation?, ret: Boolean, errcode: Int)

    /**
     * needFade is passed per call, so each pause, resume or stop chooses for itself whether to
     * fade.
     */
    fun pause(needFade: Boolean, from: Int)

    fun pauseNoMusicList()

    fun pauseSuc(needFade: Boolean, from: Int): Int

    fun play(from: Int)

    fun playHigherQuality(quality: Int)

    fun playNoMusicList(songinfo: SongInfomation?)

    /**
     * shuffleNext is carried by playPos, playPosSuc and playSongInfo alike.
     */
    fun playPos(pos: Int, from: Int, shuffleNext: Boolean)

    fun playPosSuc(pos: Int, from: Int, shuffleNext: Boolean): Int

    fun playSongInfo(song: SongInfomation?, from: Int, shuffleNext: Boolean): Int

    fun playSuc(from: Int): Int

    fun prev(from: Int)

    fun prevSuc(from: Int): Int

    fun refreshNotification(str: String?)

    fun refreshRemoteSuperSoundConfig()

    fun refreshWidget()

    /**
     * Takes a non-null listener, unlike most parameters here; unRegisterCallback takes the same
     * type.
     */
    fun registerCallback(listener: PlayEventListener)

    /**
     * Paired with unRegisterMainProcessInterface.
     */
    fun registerMainProcessInterface()

    fun registerMediaButton()

    /**
     * Counterpart of setProgressInterface; both accept null.
     */
    fun removeProgressInterface(progressInterface: ProgressInterface?)

    fun requestFocus(): Boolean

    fun resume(needFade: Boolean, from: Int)

    fun resumeNoMusicList()

    fun resumeSuc(needFade: Boolean, from: Int): Int

    fun retryDownload()

    fun saveAudioFxConfiguration(moduleId: String?, configuration: Int, data: Bundle?)

    /**
     * Takes and returns a Long position; seekNoMusicList has the same shape without the fade and
     * source arguments.
     */
    fun seek(pos: Long, needFade: Boolean, from: Int): Long

    fun seekNoMusicList(pos: Long): Long

    fun sendMediaSessionEvent(event: String?, bundle: Bundle?)

    /**
     * Returns a Boolean outcome, unlike most setters here.
     */
    fun setAudioListenerBuilderEnable(moduleId: String?, enable: Boolean): Boolean

    fun setAudioUsageAndContentType(usage: Int, contentType: Int): Int

    /**
     * Writes the type and time that getAutoCloseType and getAutoCloseTime return.
     */
    fun setAutoClose(autoCloseType: Int, autoCloseTime: Long)

    /**
     * Write side of getBigDataStoragePath; it returns a Boolean outcome.
     */
    fun setBigDataStoragePath(path: String?): Boolean

    fun setEnableLoudnessInsurer(enable: Boolean)

    fun setFocusLossPause(isPause: Boolean)

    fun setFocusLossTransientPause(isPause: Boolean)

    fun setHasShow2g3g(hasShow2g3g: Boolean)

    fun setInitialSeekPos(offset: Long)

    fun setMediaButtonAlive(isAlive: Boolean)

    fun setNeedSaveLastPlayTime(value: Boolean)

    /**
     * Write side of getPlayListPartially, which takes start and end indices.
     */
    fun setPlayListPartially(playList: PlayListInfo?)

    fun setPlayMode(playMode: Int)

    /**
     * Takes the interval as a Long; it governs calls to ProgressInterface.progressChanged.
     */
    fun setProgressCallbackFrequency(time: Long)

    fun setProgressInterface(progressInterface: ProgressInterface?)

    fun setSongQuality(bitRate: Int)

    fun setSoundEffect(effect: Int)

    fun setSoundEffectIntensity(effect: Int, intensity: Float)

    fun setSoundEffectTypeAndID(type: Int, id: Int, isPrepared: Boolean)

    fun setSuperSoundEnabled(enabled: Boolean)

    fun setVolume(vol: Float)

    /**
     * Separate from setVolume, and unlike it returns a Boolean outcome.
     */
    fun setVolumeRatio(volumeRatio: Float): Boolean

    fun stop(needFade: Boolean)

    fun stopNoMusicList()

    fun stopSuc(needFade: Boolean): Int

    /**
     * Write side of checkAutoOrientation.
     */
    fun switchAutoOrientation(value: Boolean)

    fun unRegisterCallback(listener: PlayEventListener)

    fun unRegisterMainProcessInterface()

    fun updateAppID(appID: String?, packageName: String?)

    fun updateCdnList(cdnList: MutableList<String>?)

    fun updateInList(playList: PlayListInfo?, from: Int)

    fun updateP2PConfig(config4Application: String?, config4Upload: String?, config4Holiday: String?)

    fun updateP2PSwitch(value: Boolean)

    fun updateQMActiveTime(packageName: String?, timeStamp: Long)

    fun updateRemoteConfig(config: String?, from: Int)

    fun updateRemoteControlMetaData(metadata: MediaMetadataCompat?)

    /**
     * Per-package timestamp read back by checkThirdAppAuth.
     */
    fun updateThridAppAuthTime(packageName: String?, timeStamp: Long)
}
