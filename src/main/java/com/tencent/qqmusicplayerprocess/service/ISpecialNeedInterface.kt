/*
 * Lists the hooks the player process expects the host to provide: capability and state checks,
 * song caching, stream URL and file name building, playback reporting and logging, notification
 * building, media intent handling and quality or decode decisions. Only sendCustomEvent has a
 * default body, an empty one, so every other member must be implemented. Two members are marked to
 * throw NoImplFoundException, so callers must be ready to handle it.
 */
package com.tencent.qqmusicplayerprocess.service

import android.app.Notification
import android.content.Intent
import android.os.Bundle
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusicsdk.player.playermanager.PlayInfoStatistic
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.IConsolePrinterProxy

interface ISpecialNeedInterface {
    fun isDolbyEnabled(): Boolean
    /**
     * Requires a non-null song but may return null; the result pairs a String with an Int.
     */
    fun getSongCacheInfo(song: SongInfomation): Pair<String, Int>?
    fun cacheSong(song: SongInfomation?)
    fun isLocalPlayback(): Boolean
    fun isDtsEnabled(): Boolean
    fun canPlaySong(song: SongInfomation?): Boolean
    fun resetPlayer()
    @Throws(NoImplFoundException::class)
    fun getSongEffectFlags(song: SongInfomation?, ids: IntArray?): BooleanArray?
    fun isSuperSoundSupported(): Boolean
    fun buildStreamUrl(songUrl: String?, quality: String?, sign: String?): String?
    fun setEqualizerBand(band: Int, level: Int)
    /**
     * The empty default body means implementers may ignore custom events.
     */
    fun sendCustomEvent(action: String, bundle: Bundle?){}
    fun releasePlayer()
    fun getConsolePrinter(): IConsolePrinterProxy?
    fun reportPlayEvent(event: String, playState: Int, song: SongInfomation, errorCode: Int)
    fun setAudioPath(audioPath: String?)
    fun isSongPlayable(song: SongInfomation?): Boolean
    fun getStreamToken(): String?
    fun onSeekDone(position: Long, extras: Bundle?)
    fun reportStatistic(playInfoStatistic: PlayInfoStatistic?)
    fun isAudioFocusHeld(): Boolean
    fun isPlayerPrepared(): Boolean
    fun clearPlayerState()
    fun isEqualizerEnabled(): Boolean
    fun startMonitor()
    fun onPlaybackStopped()
    fun isBluetoothAvailable(): Boolean
    fun clearSongCache()
    fun setCacheEnabled(key: String?, enabled: Boolean)
    /**
     * Must return a non-null String for any song, including null.
     */
    fun getSongDisplayName(song: SongInfomation?, format: Int): String
    fun notifyCustomAction(action: String?, extras: Bundle?)
    fun isHiResSupported(): Boolean
    fun isSpatialAudioEnabled(): Boolean
    fun isVolumeNormalized(): Boolean
    fun setRepeatMode(mode: Int)
    fun buildNotification(song: SongInfomation?): Notification?
    fun isRecording(): Boolean
    fun isPlayerBuffering(): Boolean
    fun isNetworkAvailable(): Boolean
    fun isStreamingEnabled(): Boolean
    fun isUsbDacConnected(): Boolean
    fun isOfflineMode(): Boolean
    fun isAutoPlayEnabled(): Boolean
    fun getBufferSizeKb(): Int
    fun isGaplessEnabled(): Boolean
    fun isCrossfadeEnabled(): Boolean
    fun getEqualizerPreset(index: Int): Int
    fun isHeadphoneMode(): Boolean
    /**
     * Three independent flags travel with the intent, and the Boolean result reports the outcome
     * to the caller.
     */
    fun handleMediaIntent(
        intent: Intent?,
        ignoreLock: Boolean,
        forceStart: Boolean,
        ignoreError: Boolean
    ): Boolean

    fun resetAudioEffects()
    fun isPlayerReleased(): Boolean
    fun flushAudioBuffer()
    fun isSongCached(song: SongInfomation?): Boolean
    fun isReplayGainEnabled(): Boolean
    fun getVolumeLevel(): Int
    /**
     * Like getSongEffectFlags, this is declared to throw NoImplFoundException.
     */
    @Throws(NoImplFoundException::class)
    fun canPlayWithQuality(song: SongInfomation?, permission: Int): Boolean
    fun useInternalStorage(): Boolean
    fun report(eventCode: String, bundle: Bundle?)
    /**
     * Runs a unite CGI request synchronously; a result starting with the file flag names a file
     * that holds the answer.
     */
    fun requestUniteSync(module: String?, method: String?, content: String?): String?
    fun isSQSR(): Boolean
    fun isMasterSR(): Boolean
    fun isHeadSetXiaomiByMMA(): Boolean
    /**
     * Takes a non-null song together with a bitrate, and may return null.
     */
    fun getSongFileName(song: SongInfomation, bitrate: Int): String?

    fun needBlockBeforePlay(song: SongInfomation?): Boolean

    /**
     * Read together with getRetryPlayNum below, which supplies the retry count.
     */
    fun getRetryPlayNextSong(): Boolean

    fun getRetryPlayNum(): Int

    fun fetchLastPlayerCommand(): String?

    fun isExcellentQualityOpen(): Boolean

    fun isSoundEffectEnabled(): Boolean

    fun addRecentPlaySong(song: SongInfomation?)

    fun onBuffering()

    fun shouldSaveWhenPlay(song: SongInfomation?): Boolean

    fun acceptsDelayedFocusGain(): Boolean

    fun needHardDecode(song: SongInfomation?): Boolean

    fun getMediaCodecQualityFormat(): Int

    fun enableCallState(): Boolean

    fun ignorePlayListPlayErr(): Boolean

    /**
     * force is passed by the caller, and the Boolean result reports the outcome.
     */
    fun pushLog(playInfo: String, force: Boolean): Boolean
}
