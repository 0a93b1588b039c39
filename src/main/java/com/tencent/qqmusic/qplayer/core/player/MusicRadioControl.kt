/*
 * Drives radio-style playback on top of MusicPlayerHelper and a MusicRadioLoader. playRadio stores
 * the radio id on the loader and either plays the given songs through the supplied function or,
 * with no songs, sets a success callback that refreshes the play list with what the loader
 * delivers. After init registers the listeners, song-change events during radio play and network
 * connect or disconnect events replace the loader's failure callback. That callback's data is
 * appended to the play list, minus songs already queued. stopRadio destroys the loader and stops
 * playback, and unregister removes what init added.
 */
package com.tencent.qqmusic.qplayer.core.player

import android.content.Context
import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.module.common.network.NetworkChangeInterface
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.player.IMusicLoader
import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusiccommon.util.ApnManager

object MusicRadioControl {
    private const val TAG = "MusicRadio@Control"
    private val loader = MusicRadioLoader()

    /**
     * Set by playRadio only for item "1.1" (first song's id, or 0); a nonzero value is added to
     * the profile tag JSON.
     */
    private var realtimeSongId: Long = 0
    /**
     * Counts consecutive empty batches in setPlayList; reset to 0 whenever a batch is applied.
     */
    private var retryCount = 0
    private var maxRetry = 3

    enum class Action {
        Append,
        Refresh,
        Replace
    }

    /**
     * Event 202 is treated as a song change, and only during radio play does it re-arm the
     * loader's failure callback.
     */
    private val eventHandler = MusicEventHandleInterface{ event, value ->
        when (event) {
            // song change event
            202 -> {
                val radio = MusicPlayerHelper.getInstance().isRadioPlay()
                MLog.info(TAG, "EVENT_PLAY_SONG_CHANGE,radio:$radio")
                if (radio) {
                    requestRadio()
                }
            }
        }
    }

    private val networkListener = object:NetworkChangeInterface{
        override fun onNetworkConnected() {
            MLog.info(TAG, "[onConnectMobile]")
            requestRadio()
        }

        override fun onNetworkDisconnected() {
            MLog.info(TAG, "[onConnectWiFi]")
            requestRadio()
        }

        override fun onNetworkChanged() {
        }
    }

    /**
     * Fetches nothing itself: it replaces the loader's failure callback, which appends the
     * delivered songs only if radio play is still active when it fires.
     */
    private fun requestRadio() {
        loader.setOnFailureCallback { t: Pair<SongListItem, List<SongInfo>>? ->
            if (!MusicPlayerHelper.getInstance().isRadioPlay()) {
                MLog.info(TAG, "[doRequestRadio] not radio.. ")
                return@setOnFailureCallback
            }
            setPlayList(t, Action.Append)
        }
    }

    private fun setPlayList(t: Pair<SongListItem, List<SongInfo>>?, action: Action, autoPlay: Boolean = true) {
        if (t == null || t.second.isEmpty()) {
            MLog.info(TAG, "[setPlayList] data is Null")
            return
        }

        val startIndex = MusicPlayerHelper.getInstance().playListSongs

        // Songs are filtered by songId only for Append during radio play, so Refresh keeps the
        // list as given. Example: current ids {1,2}, delivered {2,3}, result {3}.
        var newSongs = if (MusicPlayerHelper.getInstance().isRadioPlay() && action == Action.Append) {
            var needAdd = t.second
            val newList: MutableList<SongInfo> = ArrayList()
            // skip songs that are already in the play list
            needAdd.forEach { song ->
                val isInclude = startIndex.any {
                    if (song.songId == it.songId) {
                        MLog.warn(TAG, "remove " + song.songId + " " + song.songName)
                        true
                    } else {
                        false
                    }
                }
                if (!isInclude) newList.add(song)
            }
            newList
        }else{
            t.second
        }

        val newSize = newSongs.size
        if (newSize <= 0) {
            // With maxRetry 3, counts 0, 1 and 2 each re-arm the callback; at 3 retries stop until
            // a non-empty batch resets the count.
            if (retryCount < maxRetry){
                MLog.info(TAG, "[setPlayList] newSize=0,retryGetIndex $retryCount doRequestRadio")
                retryCount++
                requestRadio()
            }else{
                MLog.info(TAG, "[setPlayList] retryGetIndex>${maxRetry} ,Do not retry.")
            }
            return
        }

        // Replace makes no player call, yet retryCount is still reset below.
        when (action) {
            Action.Append ->{
                MusicPlayerHelper.getInstance().addSongToPlaylist(newSongs, -1)
            }
            Action.Refresh ->{
                MusicPlayerHelper.getInstance().playSongs(0L, 5, newSongs, 0,0,103,false,autoPlay)
            }
            else ->{}
        }

        retryCount = 0
        MLog.info(TAG, "[setPlayList] autoPlay:"+autoPlay+", $action, $newSize, size:${newSize + startIndex.size}")
    }

    /**
     * 获取 电台 ID
     * @return 当前播放的电台ID
     */
    fun getRadioItemId() :String{
        // Clears a stale id once playback has left radio mode, so this and later calls return an
        // empty string.
        if (loader.radioId.isNotEmpty() && !MusicPlayerHelper.getInstance().isRadioPlay()) {
            loader.radioId = ""
            MLog.info(TAG, "already exit the radio")
            return ""
        }
        return loader.radioId
    }

    fun getProfileTagJson(): String {
        var curProfileJson = Global.callback?.getProfileTag() ?: ""
        if (realtimeSongId == 0L) return curProfileJson

        // If the profile string yields no JSON object, a new empty object carries only
        // realtimesong.
        val json = GsonUtils.toJsonObject(curProfileJson) ?: JsonObject()
        json.addProperty("realtimesong", realtimeSongId.toString())
        return GsonUtils.toJson(json)
    }

    fun getState():IMusicLoader.State{
        return loader.state
    }

    /**
     * Listeners must be registered here before any radio events are handled; context is not used.
     */
    fun init(context: Context, listener: IMusicLoader.Listener? = null) {
        loader.listener = listener
        ApnManager.addNetworkChangeListener(networkListener)
        MusicPlayerHelper.getInstance().registerEventHandleInterface(eventHandler)
    }

    fun playRadio(
        songs: List<SongInfo>?,
        itemId: String,
        autoPlay :Boolean = false,
        playSongs: (PlayParam) -> Int,
        callback: ((Pair<SongListItem, List<SongInfo>>?) -> Unit)? = null
    ): Int {
        var id: String = itemId
        // Item "1.1" is loaded as radio "1" and remembers the seed song; for example, songs [id
        // 42] gives realtimeSongId 42.
        if (itemId == "1.1") {
            realtimeSongId = songs?.getOrNull(0)?.songId ?: 0L
            id = "1"
        } else {
            realtimeSongId = 0L
        }
        loader.radioId = id
        // With no songs nothing plays yet: 0 is returned, and the loader's later success result
        // refreshes the play list and is passed to callback.
        if (songs.isNullOrEmpty()){
            QLog.logError(TAG, "[playRadio] startOver")
            loader.setOnSuccessCallback {
                setPlayList(it, Action.Refresh, autoPlay)
                callback?.invoke(it)
            }

            return 0
        }
        QLog.logError(TAG, "[playRadio] playSongs, itemId:$itemId")
        return playSongs.invoke(
            PlayParam(
                5,
                0,
                songs,
                0,
                103,
                0,
                autoPlay,
            )
        )
    }

    fun unregister(){
        ApnManager.removeNetworkChangeListener(networkListener)
        MusicPlayerHelper.getInstance().unregisterEventHandleInterface(eventHandler)
    }

    @Throws(NoImplFoundException::class)
    fun stopRadio(): Int {
        val time = System.currentTimeMillis()
        loader.destroy()
        // In IPC mode only the remote player is stopped and 0 returned; locally the player pauses,
        // stops and clears its list, returning stop's result.
        if (IPCSdkManager.isUseIpc()){
            Global.getPlayerModuleApi().stop()
            return 0
        }else{
            MusicPlayerHelper.getInstance().pause(false)
            val result = MusicPlayerHelper.getInstance().stop()
            MusicPlayerHelper.getInstance().clearPlayList()
            MLog.info(TAG, "stopRadio end cost:" + (System.currentTimeMillis() - time))
            return result
        }
    }
}
