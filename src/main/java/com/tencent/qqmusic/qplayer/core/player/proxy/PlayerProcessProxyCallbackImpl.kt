/*
 * Adapts PlayerProcessCallback to an optional PlayerProcessProxyCallback by renaming calls, for
 * example resetPlayState to releaseResources and setPlayerForeground to setAudioFocusHeld. With a
 * null callback the forwarding methods do nothing and the queries fall back to false or an empty
 * string. Several members never consult the callback. The notification, auto-close, signed-URL,
 * login and user-id methods return fixed values, and audio information comes from
 * MediaMetadataManager.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.qplayer.core.player.toSongInfo
import com.tencent.qqmusicplayerprocess.util.PlayerProcessCallback
import com.tencent.qqmusicsdk.player.listener.AudioFocusInt
import com.tencent.qqmusicsdk.protocol.SongInfomation

/**
 * PlayerProcessCallback 的实现，是一个包装类
 * 把调用转发给 PlayerProcessProxyCallback，没有 callback 时返回默认值
 */
class PlayerProcessProxyCallbackImpl(private val callback: PlayerProcessProxyCallback? = null) : PlayerProcessCallback {

    /**
     * This and the next query default to false when no callback was given.
     */
    override fun isPlayerActive() = callback?.isAppForeground() ?: false

    override fun isTimeOut(songId : Long) = callback?.isSongAvailable(songId) ?: false

    override fun startForegroundService(mContext: Service) {
        callback?.attachService(mContext)
    }

    override fun cancelAutoClose() {
    }

    override fun checkQMActive(packageName: String) = callback?.checkQMActive(packageName) ?: false
    override fun checkThirdAppAuth(packageName: String) = callback?.checkThirdAppAuth(packageName) ?: false


    /**
     * Returns the callback's app id as the current song id, or an empty string without a callback.
     */
    override fun getCurrentSongId() = callback?.getCurrentAppId() ?: ""


    override fun deleteNotification() {
        callback?.deleteNotification()
    }


    override fun resetPlayState() {
        callback?.releaseResources()

    }

    /**
     * Forwarded as loginAccount with the same context and account string.
     */
    override fun startPlayerAction(mContext: Context, curQQNum: String) {
        callback?.loginAccount(mContext,curQQNum)
    }

    override fun buildNotification(infomation: SongInfomation?): Notification? = null

    /**
     * Read from MediaMetadataManager whether or not a callback exists.
     */
    override fun getAudioInformation(filePath: String?): AudioInformation? {
        return MediaMetadataManager.getAudioInformation(filePath)
    }


    // 自动关闭相关，这里不做处理
    override fun getAutoCloseTime() : Long{
        return 0
    }
    override fun getAutoCloseType() : Int{
        return 0
    }
    override fun setAutoClose(autoCloseType: Int, autoCloseTime: Long) {
    }

    override fun setPlayerForeground(foreground: Boolean) {
        callback?.setAudioFocusHeld(foreground)
    }

    /**
     * Reported to the callback as a config update with the same key and value.
     */
    override fun notifyPlayError(
        config: String,
        value: Int
    ) {
        callback?.updateConfig(config,value)
    }

    override fun handleIntent(intent: Intent?) {
    }

    override fun getUrlWithSign(url: String?): String {
        return ""
    }


    override fun isLoggedIn(): Boolean = false


    override fun setPlayPosition(infomation: SongInfomation?, playOption: Long) = Unit

    /**
     * A null song is dropped. Otherwise albumId, albumMid, albumPMId and singerPMid are bundled
     * into AlbumCoverData, and a null name or singer becomes an empty string.
     */
    override fun onSongChanged(infomation: SongInfomation?, songPosition: Long, extra: String?) {
        if(infomation != null) {
            val data = AlbumCoverData(
                infomation.albumId,
                infomation.albumMid,
                infomation.albumPMId,
                infomation.singerPMid
            )

            callback?.notifySongChanged(
            infomation.songId,
            infomation.name ?: "",
            infomation.singerName ?: "",
            data,
            songPosition,
            extra
        )
        }
    }

    override fun notifyLoginOut() {
        callback?.notifyLoginOut()
    }

    override fun getUserId(): String? = ""

    override fun onDestroy() {
        callback?.onDestroy()
    }

    override fun onFavouriteStateChange(song: SongInfomation, isFav: Boolean) {
        // 进行了SongInfomation → SongInfo的转换
        callback?.notifyFavouriteChanged(song.toSongInfo(),isFav)
    }

    /**
     * Always returns a new AudioFocusIntImpl; when there is no callback, or it returns null, the
     * proxy passed in is null.
     */
    override fun createAudioFocus(context: Context): AudioFocusInt {
        return AudioFocusIntImpl(context,callback?.createAudioFocus(context))
    }

    override fun updateAppID(appID: String?, packageName: String?) {
        callback?.updateAppID(appID,packageName)
    }
    override fun updateQMActiveTime(packageName: String?, timeStamp: Long) {
        callback?.updateQMActiveTime(packageName, timeStamp)
    }
    override fun updateThridAppAuthTime(packageName: String?, timeStamp: Long) {
        callback?.updateThridAppAuthTime(packageName, timeStamp)
    }
}
