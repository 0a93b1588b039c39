/*
 * Bridges the SDK's IPC player and authorization interfaces to two back ends. Most playback,
 * playlist, quality and listener calls go unchanged to the injected IPCPlayerImpl. Binding,
 * version lookup and authorization go through QQMusicBindHelper and CommonCmd instead.
 * fetchVersion binds synchronously on its own, whereas requestAuth only reads the helper's current
 * API instance. Every auth call carries qqmusicCallbackUrl, which is recomputed from the mutable
 * callbackUrl on each use, and remote status codes are folded into a small internal set by
 * mapStatusCode.
 */
package com.tencent.qqmusic.qplayer.core.ipc

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.DeadObjectException
import androidx.annotation.IntRange
import androidx.annotation.RequiresApi
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.core.ipc.IQPlayIPC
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
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.third.api.contract.CommonCmd
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback
import org.json.JSONObject

/**
 * The player implementation is a constructor parameter with a default instance, so another
 * implementation can be passed in. Besides playerImpl, the only state held here is cachedVersion
 * and callbackUrl.
 */
class QPlayIpcImpl(private val playerImpl: IPCPlayerImpl = IPCPlayerImpl()) : IQPlayIPC, IQPlayIPCPlayerApi {

    companion object {
        private const val TAG = "QPlayIpcImpl"

        // 内部统一状态码常量
        private const val CODE_OK = 0
        /**
         * Fallback for any remote code without its own mapping, and for local failures: a missing
         * API instance, a null auth code, or an exception thrown while dispatching.
         */
        private const val CODE_ERROR = 10

        /**
         * Internal value for remote code 7. It shares the number 12 with the remote code that maps
         * to CODE_SERVICE_UNAVAILABLE, so a code that has already been mapped must not be passed
         * through mapStatusCode again.
         */
        private const val CODE_NOT_LOGIN = 12

        private const val CODE_SERVICE_UNAVAILABLE = 13
    }

    /**
     * Translates a raw remote code into the internal set. For example, remote 7 becomes 12, remote
     * 12 becomes 13, and an unlisted value such as 5 becomes 10. requestAuth handles 0 before
     * calling this, so in practice only non-zero codes reach it from there.
     */
    private fun mapStatusCode(code: Int): Int = when (code) {
        0 -> CODE_OK
        7 -> CODE_NOT_LOGIN
        12 -> CODE_SERVICE_UNAVAILABLE
        else -> CODE_ERROR
    }

    /**
     * -1 means not yet known. fetchVersion stores -1 again after a failed lookup, so a failure is
     * retried on the next call, while any other stored value is returned without contacting the
     * service.
     */
    private var cachedVersion: Int = -1

    /**
     * Appended after the host package name and a dot to form the default callbackUrl;
     * qqmusicCallbackUrl then adds "/qqmusic" to that.
     */
    private val loginUrl = "opisdk://login"

    // 支持外部设置回调URL，默认使用UtilContext.e()获取包名
    var callbackUrl: String = UtilContext.e().packageName + "." + loginUrl

    // qqmusic端的回调地址
    private val qqmusicCallbackUrl: String
        get() = "$callbackUrl/qqmusic"

    /**
     * Only forwards to the player; cachedVersion and callbackUrl keep their values after release.
     */
    override fun release() {
        playerImpl.release()
    }

    /**
     * Still forwards unchanged despite the deprecation, so existing callers keep working.
     */
    @Deprecated(message = "use appendSongToPlaylist() instead")
    override fun addSongToPlaylist(songList: List<SongInfo>) {
        playerImpl.addSongToPlaylist(songList)
    }

    /**
     * Both single-song overloads return playerImpl's nullable Int as is; the list overload below
     * returns nothing.
     */
    override fun addToNext(songInfo: SongInfo?): Int? {
        return playerImpl.addToNext(songInfo)
    }

    override fun addToNext(songInfo: SongInfo?, playNext: Boolean): Int? {
        return playerImpl.addToNext(songInfo, playNext)
    }

    override fun addToNext(songList: List<SongInfo>, playNext: Boolean) {
        playerImpl.addToNext(songList, playNext)
    }

    /**
     * The indexed overload returns a non-null Int, while the overload without an index returns
     * Int?.
     */
    override fun appendSongToPlaylist(songList: List<SongInfo>, index: Int): Int {
        return playerImpl.appendSongToPlaylist(songList, index)
    }

    override fun appendSongToPlaylist(songList: List<SongInfo>): Int? {
        return playerImpl.appendSongToPlaylist(songList)
    }

    /**
     * 查询版本。成功返回版本号，失败返回 -1
     */
    override fun fetchVersion(): Int {
        // A cached value skips both the bind and the remote call. A version read once therefore
        // stays in effect for the life of this object, even across rebinding.
        if (cachedVersion != -1) return cachedVersion
        // 未绑定时直接返回 -1
        if (!QQMusicBindHelper.ensureBoundSync()) return -1
        // Fixed sdkVersionCode and platformType values are sent with the "hi" command; the reply
        // is expected to carry a "version" entry.
        val input = Bundle().apply {
            putInt("sdkVersionCode", 10000)
            putString("platformType", "phone")
        }
        // Any exception from the binder call becomes a null result, which leads to -1 below, the
        // same outcome as a missing API instance.
        val result = try {
            QQMusicBindHelper.getApiInstance()?.execute("hi", input)
        } catch (e: Exception) {
            null
        }
        // Bundle.getInt returns 0 when the key is absent. A reply without "version" therefore
        // caches 0, which differs from -1 and is not re-queried. Only a null reply or a thrown
        // exception yields -1.
        cachedVersion = result?.getInt("version") ?: -1
        return cachedVersion
    }

    /**
     * Clears the helper's bind attempt count; it does not touch cachedVersion.
     */
    override fun resetBindAttempts() {
        QQMusicBindHelper.clearBindTimes()
    }

    override fun canTryOpenQuality(songInfo: SongInfo?, quality: Int): Boolean {
        return playerImpl.canTryOpenQuality(songInfo, quality)
    }


    override fun clearPlayList() {
        playerImpl.clearPlayList()
    }

    /**
     * The action, arguments, hasReturn flag and optional result callback pass through untouched,
     * and the returned Bundle is whatever playerImpl produces.
     */
    override fun executeIPCBundle(
        action: String,
        arguments: Bundle?,
        hasReturn: Boolean,
        resultCallback: ((Bundle) -> Unit)?
    ): Bundle {
        return playerImpl.executeIPCBundle(action, arguments, hasReturn, resultCallback)
    }

    override fun deleteSong(songInfo: SongInfo?) {
        playerImpl.deleteSong(songInfo)
    }

    override fun deleteSongList(list: List<SongInfo?>) {
        playerImpl.deleteSongList(list)
    }

    /**
     * Hands CommonCmd.q the context, the caller's appid, the host package name, the JSON from
     * buildCallbackJson, the SDK key and qqmusicCallbackUrl, in that order, and returns its Int.
     * Note that appid precedes the package name here, the reverse of getAuthCommand.
     */
    override fun executeAuthCommand(appid: String, context: Context): Int {
        return CommonCmd.q(
            context,
            appid,
            context.packageName,
            buildCallbackJson(),
            QQMusicBindHelper.getSdkKey(),
            qqmusicCallbackUrl
        )
    }

    override fun enableNotification(enable: Boolean) {
        playerImpl.enableNotification(enable)
    }

    /**
     * Asynchronous counterpart to the ensureBoundSync call in fetchVersion; the optional callback
     * goes straight to the helper.
     */
    override fun ensureBound(callback: ((Boolean) -> Unit)?) {
        QQMusicBindHelper.ensureBound(callback)
    }

    override fun forceRecheckDolbyFormat() {
        playerImpl.forceRecheckDolbyFormat()
    }

    /**
     * Does not bind by itself: with no API instance, failed runs at once on the calling thread
     * with CODE_ERROR. Otherwise the outcome arrives later through the remote callback, and each
     * reply invokes exactly one of success or failed.
     */
    override fun requestAuth(
        success: (String?) -> Unit,
        failed: (Int, String?) -> Unit
    ) {
        val api = QQMusicBindHelper.getApiInstance()
        if (api == null) {
            QLog.logInfo(
                TAG,
                "[requestAuth] api is null"
            )
            failed(CODE_ERROR, "api is null")
            return
        }
        QLog.logDebug(TAG, "[requestAuth] ")
        // The callback JSON goes out under the key encryptString, and the auth code is read back
        // under that same key.
        val bundle = Bundle().apply { putString("encryptString", buildCallbackJson()) }
        try {
            api.executeAsync("requestAuth", bundle, object : IQQMusicApiCallback.Stub() {
                override fun onReturn(result: Bundle) {
                    // getInt yields 0 if the code entry is missing. That reply is treated as
                    // success and then depends on encryptString being present.
                    val code = result.getInt("code")
                    val errorMsg = result.getString("error")
                    QLog.logDebug(TAG, "[onReturn] code $code, errorMsg=$errorMsg")
                    if (code == 0) {
                        val authCode = result.getString("encryptString")
                        // A success code without encryptString is reported as CODE_ERROR rather
                        // than as a success carrying null.
                        if (authCode != null) {
                            QLog.logDebug(
                                TAG,
                                "request auth get code"
                            )
                            success(authCode)
                        } else {
                            failed(CODE_ERROR, "auCode is null")
                        }
                    } else {
                        // Non-zero codes are translated before reaching the caller together with
                        // the remote error text, which may be null. For example, remote 7 arrives
                        // as CODE_NOT_LOGIN (12).
                        val internalCode = mapStatusCode(code)
                        failed(internalCode, errorMsg)
                    }
                }

            })
        } catch (e: Exception) {
            // Only exceptions raised while dispatching executeAsync are caught here. Both branches
            // report CODE_ERROR and differ only in message: "service is dead" for a dead binder,
            // and the exception's own message otherwise.
            if (e is DeadObjectException) {
                QLog.logWarn(
                    TAG,
                    "[requestAuthInternal] dead object exception ",
                    e
                )
                failed(CODE_ERROR, "service is dead")
            } else {
                QLog.logWarn(TAG, "[requestAuthInternal] other exception ", e)
                failed(CODE_ERROR, "other exception[${e.message}]")
            }
        }
    }

    override fun getAccessByQuality(info: SongInfo, quality: Int): PayAccessInfo? {
        return playerImpl.getAccessByQuality(info, quality)
    }

    /**
     * Deprecated but still live; it returns playerImpl's nullable state value unchanged.
     */
    @Deprecated(message = "use getPlayState() instead")
    override fun getAudioPlayState(): Int? {
        return playerImpl.getAudioPlayState()
    }

    override fun getAudioSessionId(): Int {
        return playerImpl.getAudioSessionId()
    }

    override fun getBufferLength(): Long {
        return playerImpl.getBufferLength()
    }

    override fun getCurrentSongInfo(): SongInfo? {
        return playerImpl.getCurrentSongInfo()
    }

    override fun getCurPlayPos(): Int {
        return playerImpl.getCurPlayPos()
    }

    override fun getCurSoundEffect(): SoundEffectItem? {
        return playerImpl.getCurSoundEffect()
    }

    /**
     * Deprecated in favour of the quality change event; it still queries playerImpl directly.
     */
    @Deprecated(message = "推荐使用[PlayerEvent.API_EVENT_CURRENT_PLAY_SONG_QUALITY_CHANGE]获取当前歌曲音质")
    override fun getCurrentPlaySongQuality(): Int? {
        return playerImpl.getCurrentPlaySongQuality()
    }

    override fun getCurrentPlayTime(): Long {
        return playerImpl.getCurrentPlayTime()
    }

    override fun getDuration(): Long {
        return playerImpl.getDuration()
    }

    override fun getEnableReplayGain(): Boolean {
        return playerImpl.getEnableReplayGain()
    }

    override fun getLastPlayListLimitedSize(): Int {
        return playerImpl.getLastPlayListLimitedSize()
    }

    override fun getNextSongInfo(): SongInfo? {
        return playerImpl.getNextSongInfo()
    }

    /**
     * Pairs with setPlayKey below; both forward the raw Int key without checking it.
     */
    override fun getPlayKey(): Int {
        return playerImpl.getPlayKey()
    }

    override fun getPlayList(): List<SongInfo> {
        return playerImpl.getPlayList()
    }

    override fun getPlayMode(): Int {
        return playerImpl.getPlayMode()
    }

    override fun getPlayPosition(): Int {
        return playerImpl.getPlayPosition()
    }

    /**
     * Two overloads: one takes an explicit PlaySpeedType, and the plain one leaves that choice to
     * playerImpl's own overload.
     */
    override fun getPlaySpeed(): Float {
        return playerImpl.getPlaySpeed()
    }

    override fun getPlaySpeed(playSpeedType: PlaySpeedType): Float {
        return playerImpl.getPlaySpeed(playSpeedType)
    }

    override fun getPlayState(): Int {
        return playerImpl.getPlayState()
    }

    override fun getPreSongInfo(): SongInfo? {
        return playerImpl.getPreSongInfo()
    }

    override fun getPreferSongQuality(): Int {
        return playerImpl.getPreferSongQuality()
    }

    override fun getSongBitRate(): Int {
        return playerImpl.getSongBitRate()
    }

    override fun getSongCanPlayQuality(info: SongInfo, quality: Int): Boolean {
        return playerImpl.getSongCanPlayQuality(info, quality)
    }

    override fun getSongHasQuality(info: SongInfo, quality: Int): Boolean {
        return playerImpl.getSongHasQuality(info, quality)
    }

    /**
     * Deprecated alias kept alongside getCurrentPlaySongQuality; it returns a non-null Int from
     * playerImpl.
     */
    @Deprecated(message = "use getCurrentPlaySongQuality() instead")
    override fun getSongQuality(): Int {
        return playerImpl.getSongQuality()
    }

    override fun getSongQualitySize(info: SongInfo, quality: Int): Long {
        return playerImpl.getSongQualitySize(info, quality)
    }

    @Deprecated(message = "该方法已废弃，获取音效会员类型，使用[SoundEffectItem.getVipType]判断")
    override fun getSoundEffectVipType(): VipType {
        return playerImpl.getSoundEffectVipType()
    }

    override fun getTotalLength(): Long {
        return playerImpl.getTotalLength()
    }

    override fun getVolumeRatio(): Float {
        return playerImpl.getVolumeRatio()
    }

    /**
     * Passes the package name before appid, then the SDK key, an empty string, false and
     * qqmusicCallbackUrl. The non-null assertion on CommonCmd.h's result means a null return
     * reaches the caller as a NullPointerException.
     */
    override fun getAuthCommand(context: Context, appid: String): Bundle {
        return CommonCmd.h(
            context,
            context.packageName,
            appid,
            QQMusicBindHelper.getSdkKey(),
            "",
            false,
            qqmusicCallbackUrl
        )!!
    }

    /**
     * Builds a one-field JSON object whose callbackUrl entry is qqmusicCallbackUrl. The payload
     * reflects callbackUrl as it is at call time, and both requestAuth and executeAuthCommand
     * embed it.
     */
    override fun buildCallbackJson(): String {
        return JSONObject().apply { put("callbackUrl", qqmusicCallbackUrl) }.toString()
    }

    /**
     * Initialises only the player; binding to the remote service happens separately through
     * ensureBound or fetchVersion.
     */
    override fun init() {
        playerImpl.init()
    }

    override fun isBuffering(): Boolean {
        return playerImpl.isBuffering()
    }

    override fun isPause(): Boolean {
        return playerImpl.isPause()
    }

    override fun isPlaying(): Boolean {
        return playerImpl.isPlaying()
    }

    override fun isPlayingDownloadLocalFile(): Boolean {
        return playerImpl.isPlayingDownloadLocalFile()
    }

    override fun isRadio(): Boolean {
        return playerImpl.isRadio()
    }

    override fun isStoped(): Boolean {
        return playerImpl.isStoped()
    }

    /**
     * Overloads taking from pass the caller's source value straight through; the plain ones defer
     * to playerImpl's overloads without it.
     */
    override fun next(): Int {
        return playerImpl.next()
    }

    override fun next(from: Int): Int {
        return playerImpl.next(from)
    }

    /**
     * needFade is forwarded as given; the Int result is playerImpl's.
     */
    override fun pause(needFade: Boolean): Int {
        return playerImpl.pause(needFade)
    }

    override fun play(): Int {
        return playerImpl.play()
    }

    override fun play(from: Int): Int {
        return playerImpl.play(from)
    }


    override fun playCachedSongs(songList: List<SongInfo>, pos: Int): Int {
        return playerImpl.playCachedSongs(songList, pos)
    }

    override fun playPos(pos: Int): Int {
        return playerImpl.playPos(pos)
    }

    override fun playPos(pos: Int, from: Int, shuffleNext: Boolean): Int {
        return playerImpl.playPos(pos, from, shuffleNext)
    }

    /**
     * songList may be null. itemId, autoPlay and the optional callback, which receives the radio
     * item with its songs, are forwarded unchanged.
     */
    override fun playRadio(
        songList: List<SongInfo>?,
        itemId: String,
        autoPlay: Boolean,
        callback: ((Pair<SongListItem, List<SongInfo>>) -> Unit)?
    ): Int {
        return playerImpl.playRadio(songList, itemId, autoPlay, callback)
    }

    override fun playSongs(playParam: PlayParam): Int {
        return playerImpl.playSongs(playParam)
    }

    override fun playSongs(songList: List<SongInfo>, pos: Int): Int {
        return playerImpl.playSongs(songList, pos)
    }

    override fun prev(): Int {
        return playerImpl.prev()
    }

    override fun prev(from: Int): Int {
        return playerImpl.prev(from)
    }

    override fun registerAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy) {
        playerImpl.registerAudioVisualizerFeature(visualizerStrategy)
    }

    override fun registerEventListener(listener: IMediaEventListener) {
        playerImpl.registerEventListener(listener)
    }

    override fun registerProgressChangedListener(progressChangeListener: IProgressChangeListener) {
        playerImpl.registerProgressChangedListener(progressChangeListener)
    }

    override fun resume(): Int {
        return playerImpl.resume()
    }

    /**
     * The seek variants return Long, while seekToPlay takes a Long position and returns Int; every
     * variant forwards its arguments as given.
     */
    override fun seek(position: Int): Long {
        return playerImpl.seek(position)
    }

    override fun seek(position: Int, needFade: Boolean): Long {
        return playerImpl.seek(position, needFade)
    }

    override fun seek(position: Int, needFade: Boolean, from: Int): Long {
        return playerImpl.seek(position, needFade, from)
    }

    override fun seekToPlay(position: Long): Int {
        return playerImpl.seekToPlay(position)
    }

    override fun seekToPlay(position: Long, needFade: Boolean): Int {
        return playerImpl.seekToPlay(position, needFade)
    }

    /**
     * The annotation is a lint check only, so callers below Lollipop must guard this call
     * themselves.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setAudioUsageAndContentType(usage: Int, contentType: Int): Int {
        return playerImpl.setAudioUsageAndContentType(usage, contentType)
    }

    override fun setCurrentPlaySongQuality(quality: Int): Int {
        return playerImpl.setCurrentPlaySongQuality(quality)
    }

    override fun setEnableBluetoothListener(enable: Boolean) {
        playerImpl.setEnableBluetoothListener(enable)
    }

    override fun setEnableCallStateListener(enable: Boolean) {
        playerImpl.setEnableCallStateListener(enable)
    }

    override fun setEnableMediaButton(enable: Boolean) {
        playerImpl.setEnableMediaButton(enable)
    }

    override fun setEnableMediaSessionProgress(enable: Boolean) {
        playerImpl.setEnableMediaSessionProgress(enable)
    }

    override fun setEnableReplayGain(enable: Boolean): Int {
        return playerImpl.setEnableReplayGain(enable)
    }

    override fun setInitialSeekPos(position: Long) {
        playerImpl.setInitialSeekPos(position)
    }

    override fun setLastPlayListLimitedSize(@IntRange(from = 100L) size: Int): Int {
        return playerImpl.setLastPlayListLimitedSize(size)
    }

    override fun setMediaSessionActivityName(activityName: String) {
        playerImpl.setMediaSessionActivityName(activityName)
    }

    override fun setPlayKey(key: Int): Int {
        return playerImpl.setPlayKey(key)
    }

    override fun setPlayList(songList: List<SongInfo>): Int {
        return playerImpl.setPlayList(songList)
    }

    /**
     * The indexed overload forwards the start index along with the list; the plain overload sends
     * only the list.
     */
    override fun setPlayList(songList: List<SongInfo>, index: Int): Int {
        return playerImpl.setPlayList(songList, index)
    }

    override fun setPlayLyricCallback(callback: PlayLyricCallback?) {
        playerImpl.setPlayLyricCallback(callback)
    }

    override fun setPlayMode(playMode: Int): Int {
        return playerImpl.setPlayMode(playMode)
    }

    override fun setPlayProgressCallback(callback: PlayProgressCallback?) {
        playerImpl.setPlayProgressCallback(callback)
    }

    override fun setPlayRadioCallback(callback: PlayRadioCallBack?) {
        playerImpl.setPlayRadioCallback(callback)
    }

    /**
     * Both the speed and its PlaySpeedType are forwarded, matching the typed getPlaySpeed overload
     * above.
     */
    override fun setPlaySpeed(speed: Float, playSpeedType: PlaySpeedType): Int {
        return playerImpl.setPlaySpeed(speed, playSpeedType)
    }

    override fun setPreferSongQuality(quality: Int): Int {
        return playerImpl.setPreferSongQuality(quality)
    }

    override fun setProgressCallbackFrequency(time: Long): Int {
        return playerImpl.setProgressCallbackFrequency(time)
    }

    override fun setSDKSpecialNeedInterface(specialNeedInterface: ISDKSpecialNeedInterface) {
        playerImpl.setSDKSpecialNeedInterface(specialNeedInterface)
    }

    /**
     * Deprecated in favour of setPreferSongQuality, but it still calls playerImpl's own
     * setSongQuality rather than redirecting.
     */
    @Deprecated(message = "use setPreferSongQuality() instead")
    override fun setSongQuality(quality: Int): Int {
        return playerImpl.setSongQuality(quality)
    }

    /**
     * type may be null. The optional downloadCallback takes an Int and returns a Boolean, and is
     * passed through untouched.
     */
    override fun setSoundEffectType(
        type: SoundEffectItem?,
        downloadCallback: ((Int) -> Boolean)?
    ): Int {
        return playerImpl.setSoundEffectType(type, downloadCallback)
    }

    /**
     * Two separate volume values are forwarded: the normal level and the level used during
     * transient focus loss.
     */
    override fun setVolume(volNormal: Float, volLossTransient: Float): Int {
        return playerImpl.setVolume(volNormal, volLossTransient)
    }

    override fun setVolumeRatio(maxVolumeRatio: Float): Boolean {
        return playerImpl.setVolumeRatio(maxVolumeRatio)
    }

    override fun stop(): Int {
        return playerImpl.stop()
    }

    override fun stopRadio(): Int {
        return playerImpl.stopRadio()
    }

    /**
     * The three decoder checks below each return playerImpl's Boolean directly, with nothing
     * cached here.
     */
    override fun supportDolbyDecoder(): Boolean {
        return playerImpl.supportDolbyDecoder()
    }

    override fun supportDtscDecoder(): Boolean {
        return playerImpl.supportDtscDecoder()
    }

    override fun supportDtsxDecoder(): Boolean {
        return playerImpl.supportDtsxDecoder()
    }

    /**
     * The Dolby, excellent and galaxy variants share the same shape: a nullable song and a
     * nullable PlayCallback, both forwarded.
     */
    override fun tryToOpenDolbyQuality(
        songInfo: SongInfo?,
        callback: PlayCallback?
    ) {
        playerImpl.tryToOpenDolbyQuality(songInfo, callback)
    }

    override fun tryToOpenExcellentQuality(
        songInfo: SongInfo?,
        callback: PlayCallback?
    ) {
        playerImpl.tryToOpenExcellentQuality(songInfo, callback)
    }

    override fun tryToOpenGalaxyQuality(
        songInfo: SongInfo?,
        callback: PlayCallback?
    ) {
        playerImpl.tryToOpenGalaxyQuality(songInfo, callback)
    }

    /**
     * Counterpart to registerAudioVisualizerFeature; it should receive the same strategy instance
     * that was registered.
     */
    override fun unRegisterAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy) {
        playerImpl.unRegisterAudioVisualizerFeature(visualizerStrategy)
    }

    override fun unregisterEventListener(listener: IMediaEventListener) {
        playerImpl.unregisterEventListener(listener)
    }

    override fun unregisterProgressChangedListener(progressChangeListener: IProgressChangeListener) {
        playerImpl.unregisterProgressChangedListener(progressChangeListener)
    }

    /**
     * Returns playerImpl's Int. The two updatePlayingSongList overloads below return nothing, one
     * with and one without a replacement list.
     */
    override fun updatePlayList(songList: List<SongInfo>): Int {
        return playerImpl.updatePlayList(songList)
    }

    override fun updatePlayingSongList() {
        playerImpl.updatePlayingSongList()
    }

    override fun updatePlayingSongList(songList: List<SongInfo>) {
        playerImpl.updatePlayingSongList(songList)
    }
}
