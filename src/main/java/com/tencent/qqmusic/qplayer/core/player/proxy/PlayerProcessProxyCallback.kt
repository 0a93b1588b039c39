/*
 * Declares the callbacks that an outside implementation supplies for the player process.
 * PlayerProcessProxyCallbackImpl calls them, often under another name: isAppForeground answers
 * isPlayerActive and isSongAvailable answers isTimeOut.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.app.Service
import android.content.Context
import com.tencent.qqmusic.openapisdk.business_common.player.IAudioFocusProxy
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * 由外部实现，PlayerProcessProxyCallbackImpl 会把 PlayerProcessCallback 的调用转发到这里
 */
interface PlayerProcessProxyCallback {
    fun isAppForeground() : Boolean
    fun isSongAvailable(songId: Long): Boolean
    fun attachService(service: Service)
    fun checkQMActive(packageName: String): Boolean
    fun checkThirdAppAuth(packageName: String): Boolean
    /**
     * Its result is returned as PlayerProcessProxyCallbackImpl.getCurrentSongId.
     */
    fun getCurrentAppId(): String
    fun deleteNotification()
    fun releaseResources()
    fun loginAccount(context: Context, qqNum: String)

    fun setAudioFocusHeld(held: Boolean)
    fun updateConfig(config : String, value : Int)
    fun notifyFavouriteChanged(song: SongInfo? , isSong : Boolean)
    /**
     * Called only with non-null song data; a null name or singer arrives as an empty string.
     */
    fun notifySongChanged(
        songId : Long ,
        songName : String?,
        singerName : String,
        albumCover : AlbumCoverData?,
        position : Long,
        extra : String?
    )

    /**
     * Even a null result is wrapped in AudioFocusIntImpl by the caller.
     */
    fun createAudioFocus(context: Context): IAudioFocusProxy?

    fun notifyLoginOut()
    fun onDestroy()
    fun updateAppID(appID: String?, packageName: String?)
    fun updateQMActiveTime(packageName: String?, timeStamp: Long)
    //虽然函数内的单词有个Thrid，但是是模拟的，不要动
    fun updateThridAppAuthTime(packageName: String?, timeStamp: Long)
}
