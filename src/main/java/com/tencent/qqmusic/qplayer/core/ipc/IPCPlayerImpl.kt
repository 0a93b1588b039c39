/*
 * Connects the SDK's player API to a player running in another process: commands and queries
 * become named IPC actions sent through QQMusicBindHelper, and replies come back as Bundles whose
 * codes are translated into SDK codes. Every IPC call goes through requestBundle. When the user is
 * not logged in, it returns code 227 without any IPC. Otherwise, once a call reaches the remote
 * side, it binds one shared event listener. That listener republishes remote events through
 * Global's player module, and a successful bind also syncs the encrypted uin and replays the
 * current mode and song. Songs started with playSongs are cached by id, so later conversions from
 * remote songs return the caller's own SongInfo objects.
 */
package com.tencent.qqmusic.qplayer.core.ipc

import android.os.Bundle
import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.core.ipc.IQPlayIPCPlayerApi
import com.tencent.qqmusic.openapisdk.core.player.IMediaEventListener
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayLyricCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayProgressCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayRadioCallBack
import com.tencent.qqmusic.openapisdk.core.player.visualizer.VisualizerStrategy
import com.tencent.qqmusic.openapisdk.model.PayAccessInfo
import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.PlaySpeedType
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.VipType
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.third.api.contract.Data
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import kotlin.coroutines.resume
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

class IPCPlayerImpl : IQPlayIPCPlayerApi {
    companion object {
        private const val TAG = "IPCPlayerImpl"
    }

    /**
     * Set to true only by registerListener after a bind reply with code 0. It stops repeated binds
     * and is the condition release checks before unbinding.
     */
    private var listenerRegistered: Boolean = false
    /**
     * Keyed by the decimal songId string. refreshSongCache refills it after a successful
     * playSongs, toSongInfo reads it, and getPlayList sends its keys. It is read from IPC event
     * and reply callbacks as well as from callers, which is why it is a concurrent map.
     */
    private val songCache: ConcurrentMap<String, SongInfo> = ConcurrentHashMap()
    /**
     * Republishes remote events through Global.getPlayerModuleApi().updatePlayEvent under the same
     * event names, converting each payload into SDK types first.
     */
    private val eventListener: IQQMusicApiEventListener.Stub =
            object : IQQMusicApiEventListener.Stub() {
                override fun onEvent(event: String, extra: Bundle) {
                    MLog.debug(
                            TAG,
                            "event:$event,${extra.toPrintableString()}",
                    )
                    when (event) {
                        "API_EVENT_SONG_PLAY_ERROR" -> {}
                        "API_EVENT_PLAY_SONG_CHANGED" -> {
                            // A missing "playSong" key becomes an empty string before JSON
                            // parsing.
                            val playSongString = extra.getString("playSong") ?: ""
                            val playSong: Data.Song = GsonHelper.fromJsonString(playSongString, Data.Song::class.java)
                            // If the song id does not parse to a non-zero value, toSongInfo
                            // returns null and the event is dropped without being published.
                            val songInfo: SongInfo = playSong.toSongInfo() ?: return
                            Global.getPlayerModuleApi().updatePlayEvent("API_EVENT_PLAY_SONG_CHANGED", Bundle().apply { putParcelable("playSong", songInfo) })
                        }
                        "API_EVENT_PLAY_MODE_CHANGED" -> {
                            // The mode is not read from the event extras. It is fetched again with
                            // getPlayMode, which makes an IPC round trip and returns the SDK value
                            // (for example remote 2 becomes 105).
                            val playMode: Int = getPlayMode()
                            Global.getPlayerModuleApi().updatePlayEvent("API_EVENT_PLAY_MODE_CHANGED", Bundle().apply { putInt("playMode", playMode) })
                        }
                        "API_EVENT_PLAY_STATE_CHANGED" -> {
                            val playState: Int = extra.getInt("playState")
                            Global.getPlayerModuleApi().updatePlayEvent("API_EVENT_PLAY_STATE_CHANGED", Bundle().apply {
                                // The remote state is translated before publishing, so a remote 9
                                // is published as 6.
                                putInt("playState", playState.mapPlayState())
                            })
                        }
                        "API_EVENT_LOGIN_STATE_CHANGED" -> {
                            syncEncryptedUin()
                        }
                        "API_EVENT_PLAY_LIST_CHANGED" -> {
                            // Bundle.getInt returns 0 when the key is absent, so an event without
                            // a size is published with size 0.
                            val size = extra.getInt("playListSize")
                            Global.getPlayerModuleApi().updatePlayEvent("API_EVENT_PLAY_LIST_CHANGED", Bundle().apply { putInt("playListSize", size) })
                        }
                    }
                }
            }

    override fun addSongToPlaylist(songList: List<SongInfo>) {}

    override fun addToNext(songInfo: SongInfo?): Int? = 230

    override fun addToNext(songInfo: SongInfo?, playNext: Boolean): Int? = 230

    override fun addToNext(songList: List<SongInfo>, playNext: Boolean) {}

    override fun appendSongToPlaylist(songList: List<SongInfo>): Int? = 230

    override fun appendSongToPlaylist(songList: List<SongInfo>, index: Int): Int = 230

    override fun canTryOpenQuality(songInfo: SongInfo?, quality: Int): Boolean = false

    override fun clearPlayList() {}

    override fun executeIPCBundle(action: String, bundle: Bundle?, sync: Boolean, callback: ((Bundle) -> Unit)?): Bundle {
        return QQMusicBindHelper.execute(action, bundle, sync, callback)
    }

    override fun deleteSong(songInfo: SongInfo?) {}

    override fun deleteSongList(list: List<SongInfo?>) {}

    override fun enableNotification(enable: Boolean) {}

    override fun forceRecheckDolbyFormat() {}

    override fun getAccessByQuality(info: SongInfo, quality: Int): PayAccessInfo? = null

    override fun getAudioPlayState(): Int? = 230

    override fun getAudioSessionId(): Int = 230

    override fun getBufferLength(): Long = 230L

    override fun getCurPlayPos(): Int = 230

    override fun getCurSoundEffect(): SoundEffectItem? = null

    override fun getCurrentPlaySongQuality(): Int? = 230

    override fun getCurrentPlayTime(): Long {
        // When logged out, requestBundle returns a Bundle that holds only "code", so "data" reads
        // as 0.
        return requestBundle("getCurrTime").getLong("data")
    }

    override fun getCurrentSongInfo(): SongInfo? {
        // A missing or empty "data" value, a failed parse or a song id of 0 each give null.
        return (requestBundle("getCurrentSong").getString("data") ?: "")
                .takeIf { !TextUtils.isEmpty(it) }
                ?.let { GsonHelper.safeFromJsonString(it, Data.Song::class.java) }
                ?.toSongInfo()
    }

    override fun getDuration(): Long {
        return requestBundle("getTotalTime").getLong("data")
    }

    override fun getEnableReplayGain(): Boolean = false

    override fun getLastPlayListLimitedSize(): Int = -1

    override fun getNextSongInfo(): SongInfo? = null

    override fun getPlayKey(): Int = 0

    override fun getPlayList(): List<SongInfo> {
        if (songCache.isEmpty()) {
            MLog.warn(TAG, "getPlayList local is empty")
        }
        // This check must come before the blocking request. When logged out, requestBundle never
        // invokes the callback, so the continuation would never resume.
        if (!Global.getLoginModuleApi().isLoggedIn()) {
            return emptyList()
        }
        // Blocks the calling thread until the IPC reply callback resumes the continuation. The
        // method returns only after that callback has run.
        return runBlocking {
            suspendCancellableCoroutine<List<SongInfo>> { continuation ->
                val bundle = Bundle().apply {
                    // The ids of the most recently played list go to the remote side with the
                    // request.
                    putStringArrayList("songIdList", ArrayList<String>(songCache.keys))
                }
                requestBundle("getPlayList", bundle, true, { result ->
                    val songs = (result.getString("data") ?: "")
                            .takeIf { !TextUtils.isEmpty(it) }
                            ?.let { GsonHelper.safeFromJsonString(it, Array<Data.Song>::class.java) }
                            ?.mapNotNull { it.toSongInfo() }
                            ?: emptyList()
                    continuation.resume(songs)
                })
            }
        }

    }

    /**
     * Remote 1 gives 101 and remote 2 gives 105. Anything else gives 103, including the 0 read
     * from a logged-out reply. This is the reverse of setPlayMode, except that 100 is sent as 1
     * and so reads back as 101.
     */
    override fun getPlayMode(): Int = when (requestBundle("getPlayMode").getInt("data")) {
        1 -> 101
        2 -> 105
        else -> 103
    }

    override fun getPlayPosition(): Int = 230

    override fun getPlaySpeed(): Float = 1f

    override fun getPlaySpeed(playSpeedType: PlaySpeedType): Float = 1f

    override fun getPlayState(): Int {
        val code = executeActionSimple(
            action = "getPlaybackState",
            bundle = null
        )
        // The int returned by the action goes through mapPlayState, so a 10 is returned as 101.
        val newState = code.mapPlayState()
        MLog.info(TAG, "getPlayState state:$code, newState:$newState")
        return newState
    }

    override fun getPreSongInfo(): SongInfo? = null

    override fun getPreferSongQuality(): Int = 230

    override fun getSongBitRate(): Int = 230

    override fun getSongCanPlayQuality(info: SongInfo, quality: Int): Boolean = false

    override fun getSongHasQuality(info: SongInfo, quality: Int): Boolean = false

    override fun getSongQuality(): Int = 230

    override fun getSongQualitySize(info: SongInfo, quality: Int): Long = 0

    override fun getSoundEffectVipType(): VipType = VipType.NONE

    override fun getTotalLength(): Long = 230L

    override fun getVolumeRatio(): Float = 1f

    override fun init() {
        // The handshake tells the remote side the SDK version code and the platform type.
        val hiParams = Bundle().apply {
            putInt("sdkVersionCode", 10000)
            putString("platformType", "phone")
        }
        val hiBundle = requestBundle(
            action = "hi",
            bundle = hiParams,
            sync = true,
            callback = null
        )
        val version = hiBundle.getInt("version")
        // A logged-out reply has no "version" key and reads as 0, so the stored apk version is
        // only overwritten by a positive value.
        if (version > 0) {
            IPCSdkManager.setApkVersion(version)
        }
        MLog.info(TAG, "init hi code:$hiBundle")
    }

    override fun isBuffering(): Boolean = false

    override fun isPause(): Boolean = false

    override fun isPlaying(): Boolean = false

    override fun isPlayingDownloadLocalFile(): Boolean = false

    override fun isRadio(): Boolean = false

    override fun isStoped(): Boolean = false

    override fun next(): Int {
        return executeActionSimple(
            action = "skipToNext",
            bundle = null,
        )
    }

    /**
     * The from argument is ignored and the call is the same as next().
     */
    override fun next(from: Int): Int = next()

    override fun prev(): Int {
        return executeActionSimple(
            action = "skipToPrevious",
            bundle = null,
        )
    }

    /**
     * The from argument is ignored and the call is the same as prev().
     */
    override fun prev(from: Int): Int = prev()

    /**
     * The needFade argument is not passed on to the remote side.
     */
    override fun pause(needFade: Boolean): Int {
        return executeActionSimple(
            action = "pauseMusic",
            bundle = null,
        )
    }

    override fun play(): Int = 230

    override fun play(from: Int): Int {
        val playState = getPlayState()
        // When PlayStateHelper reports the current state as paused for UI, resumeMusic is sent
        // instead of playMusic.
        if (playState.isPausedForUi()) {
            return resume()
        }
        return executeActionSimple(
            action = "playMusic",
            bundle = null,
        )
    }

    override fun playCachedSongs(songList: List<SongInfo>, pos: Int): Int = -1

    override fun playPos(pos: Int): Int = 230

    override fun playPos(pos: Int, from: Int, shuffleNext: Boolean): Int = 230

    override fun playRadio(songList: List<SongInfo>?, itemId: String, autoPlay: Boolean, callback: ((Pair<SongListItem, List<SongInfo>>) -> Unit)?): Int = 230

    override fun playSongs(playParam: PlayParam): Int {
        // Song ids travel as decimal strings, matching the keys of songCache.
        val songIdList = ArrayList<String>(playParam.songList.size)
        playParam.songList.forEach {
            songIdList.add("${it.songId}")
        }
        if (songIdList.isEmpty()) {
            // An empty song list returns 7 without any IPC.
            return 7
        }
        // Runs when the remote reply arrives. On code 0 the caller's songs replace the cache. On
        // any other code a play error event is fired with subCode 232.
        val callback: (Bundle) -> Unit = callback@{
            val code = it.getInt("code")
            MLog.error(TAG, "playSongs ret:$code")
            if (code == 0) {
                refreshSongCache(playParam.songList)
            } else {
                fireSongPlayError(232, code)
            }
        }
        // A startPos of 0 or below plays from the start of the list. A positive startPos is sent
        // as "index" with the alternate action.
        if (playParam.startPos <= 0) {
            executeAction(
                action = "playSongId",
                bundle = Bundle().apply {
                    putStringArrayList("songIdList", ArrayList(songIdList))
                },
                sync = true,
                callback = callback,
            )
        } else {
            executeAction(
                action = "playSongIdAtIndex",
                bundle = Bundle().apply {
                    putStringArrayList("songIdList", ArrayList(songIdList))
                    putInt("index", playParam.startPos)
                },
                sync = true,
                callback = callback,
            )
        }
        // The return code of executeAction is not used, so after dispatch the method returns 0
        // whatever the remote reply was. For list type 5 the mode is set to 103, which is sent to
        // the remote side as 0.
        if (playParam.playListType == 5) {
            setPlayMode(103)
        }
        return 0
    }

    override fun playSongs(songList: List<SongInfo>, pos: Int): Int {
        return 230
    }

    override fun registerAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy) {}

    override fun registerEventListener(listener: IMediaEventListener) {}

    override fun registerProgressChangedListener(progressChangeListener: IProgressChangeListener) {}

    override fun release() {
        // Unbinds only when a bind succeeded, using the same event list that registerListener
        // binds.
        if (listenerRegistered) {
            unbindEventListeners(
                arrayListOf(
                    "API_EVENT_PLAY_SONG_CHANGED",
                    "API_EVENT_PLAY_STATE_CHANGED",
                    "API_EVENT_PLAY_LIST_CHANGED",
                    "API_EVENT_PLAY_LIST_CHANGED",
                    "API_EVENT_LOGIN_STATE_CHANGED",
                    "API_EVENT_PLAY_MODE_CHANGED"
                ),
                eventListener
            )
        }
    }

    override fun resume(): Int {
        return executeActionSimple(
            action = "resumeMusic",
            bundle = null,
        )
    }

    override fun seek(position: Int): Long = 230L

    override fun seek(position: Int, needFade: Boolean): Long = 230L

    override fun seek(position: Int, needFade: Boolean, from: Int): Long = 230L

    override fun seekToPlay(position: Long): Int = 230

    override fun seekToPlay(position: Long, needFade: Boolean): Int = 230

    override fun setAudioUsageAndContentType(usage: Int, contentType: Int): Int = 230

    override fun setCurrentPlaySongQuality(quality: Int): Int = 230

    override fun setEnableBluetoothListener(enable: Boolean) {}

    override fun setEnableCallStateListener(enable: Boolean) {}

    override fun setEnableMediaButton(enable: Boolean) {}

    override fun setEnableMediaSessionProgress(enable: Boolean) {}

    override fun setEnableReplayGain(enable: Boolean): Int = 230

    override fun setInitialSeekPos(position: Long) {}

    override fun setLastPlayListLimitedSize(size: Int): Int = -1

    override fun setMediaSessionActivityName(activityName: String) {}

    override fun setPlayKey(key: Int): Int = 0

    override fun setPlayList(songList: List<SongInfo>): Int = 230

    override fun setPlayList(songList: List<SongInfo>, index: Int): Int = 230

    override fun setPlayLyricCallback(playLyricCallback: PlayLyricCallback?) {}

    override fun setPlayMode(playMode: Int): Int {
        val bundle = Bundle().apply {
            putInt(
                "playMode",
                when (playMode) {
                    100,
                    101 -> 1
                    105 -> 2
                    else -> 0
                }
            )
        }
        return executeActionSimple(
            action = "setPlayMode",
            bundle = bundle,
        )
    }

    override fun setPlayProgressCallback(playProgressCallback: PlayProgressCallback?) {}

    override fun setPlayRadioCallback(back: PlayRadioCallBack?) {}

    override fun setPlaySpeed(speed: Float, playSpeedType: PlaySpeedType): Int = 230

    override fun setPreferSongQuality(quality: Int): Int = 230

    override fun setProgressCallbackFrequency(time: Long): Int = 230

    override fun setSDKSpecialNeedInterface(specialNeedInterface: ISDKSpecialNeedInterface) {}

    override fun setSongQuality(quality: Int): Int = 230

    override fun setSoundEffectType(type: SoundEffectItem?, downloadCallback: ((Int) -> Boolean)?): Int = 230

    override fun setVolume(volNormal: Float, volLossTransient: Float): Int = 230

    override fun setVolumeRatio(maxVolumeRatio: Float): Boolean = false

    override fun stop(): Int {

        return executeActionSimple(
            action = "stopMusic",
            bundle = null,
        )
    }

    override fun stopRadio(): Int = 230

    override fun supportDolbyDecoder(): Boolean = false

    override fun supportDtscDecoder(): Boolean = false

    override fun supportDtsxDecoder(): Boolean = false

    override fun tryToOpenDolbyQuality(songInfo: SongInfo?, playCallback: PlayCallback?) {}

    override fun tryToOpenExcellentQuality(songInfo: SongInfo?, playCallback: PlayCallback?) {}

    override fun tryToOpenGalaxyQuality(songInfo: SongInfo?, playCallback: PlayCallback?) {}

    override fun unRegisterAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy) {}

    override fun unregisterEventListener(listener: IMediaEventListener) {}

    override fun unregisterProgressChangedListener(progressChangeListener: IProgressChangeListener) {}

    override fun updatePlayList(songList: List<SongInfo>): Int = -1

    override fun updatePlayingSongList() {}

    override fun updatePlayingSongList(songList: List<SongInfo>) {}

    /**
     * Prints one key=value per line. It is used only for the event debug log.
     */
    fun Bundle.toPrintableString(): String {
        return keySet().joinToString("\n") { key -> "$key=${get(key)}" }
    }

    private fun fireSongPlayError(subCode: Int, errorCode: Int) {
        // The remote code is translated with subCode as the fallback. For example, (232, 1030)
        // publishes code 200 and subcode 1030, while (232, 5) has no mapping and publishes code
        // 232 and subcode 5.
        val retCode = errorCode.mapErrorCode(subCode)
        Global.getPlayerModuleApi().updatePlayEvent("API_EVENT_SONG_PLAY_ERROR", Bundle().apply {
            putInt("code", retCode)
            putInt("subcode", errorCode)
        })
    }

    private fun requestBundle(action: String, bundle: Bundle? = null,
        sync: Boolean = false, callback: ((Bundle) -> Unit)? = null): Bundle {
        // When logged out, no IPC is made and the caller's callback is never invoked. Callers that
        // wait on the callback must check login first.
        val result = if (!Global.getLoginModuleApi().isLoggedIn()) {
            Bundle().apply {
                putInt("code", 227)
            }
        } else {
            // Every reply tries registerListener before the caller's callback runs, so the first
            // reply that arrives binds the event listener.
            val ret = executeIPCBundle(action, bundle, sync, {
                registerListener()
                callback?.invoke(it)
            })
            // Async calls also try to bind right after dispatch. Sync calls bind only from the
            // reply callback.
            if (!sync) {
                registerListener()
            }
            ret
        }
        return result
    }

    private fun executeAction(action: String, bundle: Bundle?, sync: Boolean, callback: ((Bundle) -> Unit)?): Int {
        val resultBundle = requestBundle(
            action = action,
            bundle = bundle,
            sync = sync,
            callback = callback,
        )
        // A missing "code" reads as 0 and counts as success.
        val ipcCode = resultBundle.getInt("code")
        // The code is passed as its own fallback, so an unchanged result means the code has no
        // mapping. For example, 1 becomes 231 and 1032 becomes 216. 227 has no mapping and is kept
        // as 227. An unmapped 5 becomes 229.
        var newCode = ipcCode.mapErrorCode(ipcCode)
        if (ipcCode == 0) {
            newCode = 0
        } else if (newCode == ipcCode) {
            // Codes without a mapping are passed through only for 227 and 228
            newCode = when (ipcCode) {
                227,
                228 -> ipcCode
                else -> 229
            }
        }
        MLog.info(TAG, "execute action:$action ret:$newCode, ipc code:$ipcCode")
        return newCode
    }

    /**
     * Async with no callback, so the result comes only from the Bundle returned by the dispatch.
     */
    private fun executeActionSimple(action: String, bundle: Bundle?): Int {
        return executeAction(
            action = action,
            bundle = bundle,
            sync = false,
            callback = null
        )
    }

    /**
     * Makes two IPC queries. The song event is published only when the current song resolves to a
     * non-null SongInfo.
     */
    private fun fireCurrentPlayEvents() {
        val currentPlayMode = getPlayMode()
        QLog.logError(TAG, "[fireEvent] :EVENT_PLAY_MODE_CHANGE, mode: $currentPlayMode")
        Global.getPlayerModuleApi().updatePlayEvent("API_EVENT_PLAY_MODE_CHANGED", Bundle().apply {
            putInt("playMode", currentPlayMode)
        })
        getCurrentSongInfo()?.let {
            QLog.logError(TAG, "[fireEvent] :API_EVENT_KEY_PLAY_SONG, song: ${it.songName}")
            Global.getPlayerModuleApi().updatePlayEvent("API_EVENT_PLAY_SONG_CHANGED", Bundle().apply {
                putParcelable("playSong", it)
            })
        }
    }

    // Maps a playback state reported over IPC onto the SDK's play state
    private fun Int.mapPlayState(): Int {
        // 9 and 12 both become 6, 10 becomes 101 and 11 becomes 5. Every other state passes
        // through unchanged.
        return when (this) {
            9,
            12 -> 6
            10 -> 101
            11 -> 5
            else -> this
        }
    }

    private fun Data.Song.toSongInfo(): SongInfo? {
        // Only the part before the first "|" is the id. "123|x" gives 123, while "abc" or an empty
        // id gives 0 and the method returns null.
        val songIdStr = id.split("|").firstOrNull()
        val songId = songIdStr?.toLongOrNull()
            ?: 0L
        if (songId == 0L) {
            return null
        }
        // A cached entry is returned as is, so songs started through playSongs keep the fields the
        // caller supplied instead of those parsed from the remote side.
        songCache[songId.toString()]?.let { return it }
        return SongInfo(
            songId = songId,
            songName = title,
            albumName = albumName,
            singerName = singer.name,
            singerId = singer.id.toInt(),
            singerMid = singer.mid,
            singerMidStr = singer.mid,
            durationInSec = (duration/1000L).toInt(),
            fileSizeInBytes = file.size.toInt(),
            fileName = file.name
        )
    }

    private fun Int.isPausedForUi(): Boolean = PlayStateHelper.isPausedForUI(this)

    private fun syncEncryptedUin() {
        val result = requestBundle("getEncryptedUin")
        val code = result.getInt("code")
        // Code 1 marks the uin as not supported. Any other non-zero code, including the logged-out
        // 227, returns without changing anything.
        if (code != 0) {
            if (code == 1) {
                IPCSdkManager.setNotSupportUin(true)
            }
            return
        }
        // On success the stored uin becomes "data", or an empty string when that key is absent.
        IPCSdkManager.setApkUin(result.getString("data") ?: "")
    }

    private fun refreshSongCache(list: List<SongInfo>) {
        // Clearing first means the cache holds only the most recently played list.
        songCache.clear()
        list.forEach {
            songCache[it.songId.toString()] = it
        }
    }

    private fun bindEventListeners(list: List<String>, listener: IQQMusicApiEventListener): Bundle? {
        return QQMusicBindHelper.registerAsync(list, listener)
    }

    private fun registerListener() {
        if (listenerRegistered) {
            return
        }
        // The result must be non-null and have code 0. Otherwise the flag stays false and the next
        // requestBundle tries to bind again.
        val result = bindEventListeners(arrayListOf(
            "API_EVENT_PLAY_SONG_CHANGED",
            "API_EVENT_PLAY_STATE_CHANGED",
            "API_EVENT_PLAY_LIST_CHANGED",
            "API_EVENT_PLAY_LIST_CHANGED",
            "API_EVENT_LOGIN_STATE_CHANGED",
            "API_EVENT_PLAY_MODE_CHANGED"
        ), eventListener)
        if (result != null && result.getInt("code") == 0) {
            // The flag is set before the follow-up calls below. Those calls go through
            // requestBundle, which calls registerListener again, and the flag makes that inner
            // call return at once.
            listenerRegistered = true
            MLog.info(TAG, "registerListener suc")
            syncEncryptedUin()
            fireCurrentPlayEvents()
        }
    }

    // Maps an error code from the QQ Music app onto the SDK's error code
    private fun Int.mapErrorCode(fallback: Int): Int {
        // Unmapped codes return the fallback. executeAction passes the code itself as the fallback
        // to detect that there was no mapping.
        return when (this) {
            1 -> 231
            106 -> 5
            109 -> 10
            1030,
            1031 -> 200
            1032 -> 216
            else -> fallback
        }
    }

    private fun unbindEventListeners(list: List<String>, listener: IQQMusicApiEventListener) {
        QQMusicBindHelper.unregisterListener(list, listener)
    }
}
