/*
 * Default ISpecialNeedInterface, in which most members do nothing or return a fixed value. The
 * class is open so a subclass replaces only what it needs. The defaults are not uniformly off:
 * isSpatialAudioEnabled, isRecording, isPlayerBuffering, isOfflineMode, isAutoPlayEnabled,
 * isGaplessEnabled, getRetryPlayNextSong and enableCallState return true, and getRetryPlayNum
 * gives 5. pushLog carries the only branching logic. It depends on getConsolePrinter, which
 * returns null here, so pushLog reports false until a subclass supplies a printer.
 */
package com.tencent.qqmusicplayerprocess.service

import android.app.Notification
import android.content.Intent
import android.os.Bundle
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusicsdk.player.playermanager.PlayInfoStatistic
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.IConsolePrinterProxy

/**
 * @description [ISpecialNeedInterface]的默认实现类，需要时继承本类并实现具体接口
 */
open class DefaultSpecialNeedInterfaceImpl : ISpecialNeedInterface {
    override fun cacheSong(songInfo: SongInfomation?) {
    }

    override fun startMonitor() {
    }

    override fun getStreamToken(): String? {
        return ""
    }

    override fun setEqualizerBand(band: Int, value: Int) {
    }

    override fun reportStatistic(info: PlayInfoStatistic?) {
    }

    override fun getConsolePrinter(): IConsolePrinterProxy? {
        return null
    }

    @Throws(NoImplFoundException::class)
    override fun getSongEffectFlags(
        songInfo: SongInfomation?,
        effectFlags: IntArray?
    ): BooleanArray {
        // One false entry per requested flag, or an empty array when effectFlags is null. For
        // example, three flags give [false, false, false].
        return BooleanArray(effectFlags?.size?:0)
    }

    /**
     * Returns the empty string and ignores defaultValue.
     */
    override fun getSongDisplayName(songInfo: SongInfomation?, defaultValue: Int): String {
        return ""
    }

    override fun isBluetoothAvailable(): Boolean {
        return false
    }

    override fun buildNotification(songInfo: SongInfomation?): Notification? {
        return null
    }

    override fun notifyCustomAction(action: String?, extras: Bundle?) {
    }

    override fun isSpatialAudioEnabled(): Boolean {
        return true
    }

    override fun reportPlayEvent(
        cacheFilePath: String,
        playStatus: Int,
        songInfo: SongInfomation,
        duration: Int
        ) {
    }

    override fun onPlaybackStopped() {
    }

    override fun releasePlayer() {
    }

    override fun isEqualizerEnabled(): Boolean {
        return false
    }

    override fun isSongPlayable(songInfo: SongInfomation?): Boolean {
        return false
    }

    override fun flushAudioBuffer() {
    }

    override fun clearSongCache() {
    }

    override fun clearPlayerState() {
    }

    override fun isSuperSoundSupported(): Boolean {
        return false
    }

    override fun canPlaySong(songInfo: SongInfomation?): Boolean {
        return false
    }

    override fun setRepeatMode(mode: Int) {
    }

    override fun setCacheEnabled(cacheDir: String?, enable: Boolean) {
    }

    override fun isLocalPlayback(): Boolean {
        return false
    }

    override fun isHiResSupported(): Boolean {
        return false
    }

    override fun isSongCached(songInfo: SongInfomation?): Boolean {
        return false
    }

    override fun getEqualizerPreset(defaultValue: Int): Int {
        // Hands back the caller's defaultValue unchanged, so the caller's fallback decides the
        // preset.
        return defaultValue
    }

    override fun resetPlayer() {
    }

    override fun isPlayerPrepared(): Boolean {
        return false
    }

    override fun isUsbDacConnected(): Boolean {
        return false
    }

    override fun isReplayGainEnabled(): Boolean {
        return false
    }

    override fun isNetworkAvailable(): Boolean {
        // False here, while isOfflineMode below returns true.
        return false
    }

    override fun isCrossfadeEnabled(): Boolean {
        return false
    }

    override fun isStreamingEnabled(): Boolean {
        return false
    }

    override fun getVolumeLevel(): Int {
        // -1 rather than 0; it is the only negative default in this class.
        return -1
    }

    override fun isAudioFocusHeld(): Boolean {
        return false
    }

    override fun setAudioPath(pathOrUrl: String?) {
    }

    override fun isRecording(): Boolean {
        return true
    }

    override fun sendCustomEvent(action: String, data: Bundle?) {
        // Defers to the body that ISpecialNeedInterface itself gives sendCustomEvent, so
        // overriding here changes nothing.
        super.sendCustomEvent(action, data)
    }

    override fun buildStreamUrl(url: String?, key: String?, extra: String?): String? {
        return null
    }

    override fun getSongCacheInfo(song: SongInfomation): Pair<String, Int>? {
        return null
    }

    override fun isDolbyEnabled(): Boolean {
        return false
    }

    override fun isPlayerBuffering(): Boolean {
        return true
    }

    override fun isPlayerReleased(): Boolean {
        return false
    }

    override fun isHeadphoneMode(): Boolean {
        return false
    }

    override fun isOfflineMode(): Boolean {
        return true
    }

    override fun onSeekDone(pos: Long, bundle: Bundle?) {
    }

    override fun getBufferSizeKb(): Int {
        return 0
    }

    override fun resetAudioEffects() {
    }

    override fun isDtsEnabled(): Boolean {
        return false
    }

    override fun isAutoPlayEnabled(): Boolean {
        return true
    }

    @Throws(NoImplFoundException::class)
    override fun canPlayWithQuality(songInfo: SongInfomation?, operation: Int): Boolean {
        // Returns false without throwing, despite the declared NoImplFoundException.
        return false
    }

    override fun isVolumeNormalized(): Boolean {
        return false
    }

    override fun handleMediaIntent(
        intent: Intent?,
        isExit: Boolean,
        check: Boolean,
        check2: Boolean
    ): Boolean {
        return false
    }

    override fun isGaplessEnabled(): Boolean {

        return true
    }

    override fun useInternalStorage(): Boolean {
        return false
    }

    override fun report(eventCode: String, bundle: Bundle?) {
    }

    override fun requestUniteSync(module: String?, method: String?, content: String?): String? {
        return null
    }

    override fun isSQSR(): Boolean {
        return false
    }

    override fun isMasterSR(): Boolean {
        return false
    }

    override fun isHeadSetXiaomiByMMA(): Boolean {
        return false
    }

    override fun getSongFileName(song: SongInfomation, bitrate: Int): String? {
        return null
    }

    override fun needBlockBeforePlay(song: SongInfomation?): Boolean {
        return false
    }

    /**
     * Retries the next song, five times at most, as the player does without this interface.
     */
    override fun getRetryPlayNextSong(): Boolean {
        return true
    }

    override fun getRetryPlayNum(): Int {
        return 5
    }

    override fun fetchLastPlayerCommand(): String? {
        return null
    }

    override fun isExcellentQualityOpen(): Boolean {
        return false
    }

    override fun isSoundEffectEnabled(): Boolean {
        return false
    }

    override fun addRecentPlaySong(song: SongInfomation?) {
    }

    override fun onBuffering() {
    }

    override fun shouldSaveWhenPlay(song: SongInfomation?): Boolean {
        return false
    }

    override fun acceptsDelayedFocusGain(): Boolean {
        return false
    }

    override fun needHardDecode(song: SongInfomation?): Boolean {
        return false
    }

    override fun getMediaCodecQualityFormat(): Int {
        return 0
    }

    override fun enableCallState(): Boolean {
        return true
    }

    override fun ignorePlayListPlayErr(): Boolean {
        return false
    }

    /**
     * Prints the play info through the console printer when its switch is on, or always when
     * forced; false when nothing was printed.
     */
    override fun pushLog(playInfo: String, force: Boolean): Boolean {
        // With this class's own getConsolePrinter, this early return always fires, so pushLog
        // yields false unless getConsolePrinter is overridden.
        val printer = getConsolePrinter() ?: return false
        // isEnabled is consulted only when force is false. Thus force=false with the PlayInfo
        // switch off returns false, while force=true prints without checking it.
        if (!force && !printer.isEnabled("PlayInfo")) {
            return false
        }
        // The result records that print was called, not whether the printer managed to output
        // anything.
        printer.print("PlayInfo", playInfo)
        return true
    }
}
