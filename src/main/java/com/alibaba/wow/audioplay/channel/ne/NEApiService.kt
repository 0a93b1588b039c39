/*
 * Wraps the MTop endpoints of one cloud audio channel. Each public method builds its parameter map
 * through params, which always adds the device uuid and the channel name, then makes the
 * NEMTopService call and returns a ResultObservable. Simple commands go through command, which
 * turns a Boolean model into an AudioResult code. The other methods give mtopRequest their own
 * handler, which reads the response data and emits a Result. The service is created on first use
 * and shared by every request of this object.
 */
package com.alibaba.wow.audioplay.channel.ne

import com.alibaba.wow.audioplay.channel.ne.bean.NEMusicData
import com.alibaba.wow.audioplay.data.AudioResult
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.Page
import com.alibaba.wow.audioplay.data.PlayMode
import com.alibaba.wow.audioplay.data.TriggerType
import com.alibaba.wow.audioplay.plugin.AudioException
import com.alibaba.wow.audioplay.util.AudioPlayUtils
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.audioplay.util.mtopRequest
import com.alibaba.wow.network.Network
import com.alibaba.wow.service.audioplay.MusicData

/**
 * 网易云等云端播放渠道的 MTop 请求，每个请求都带设备 uuid 与渠道名(source)
 */
internal class NEApiService(private val source: ChannelType) {

    /**
     * Fetched from Network.getService on the first request and reused afterwards.
     */
    private val mtopService: NEMTopService by lazy { Network.getService(NEMTopService::class.java) }

    private fun params(vararg extra: Pair<String, Any>): HashMap<String, Any> {
        // The base pairs are put first, so an extra pair keyed uuid or source replaces them
        // through putAll.
        val map = hashMapOf<String, Any>(
            "uuid" to AudioPlayUtils.getDeviceUuid(),
            "source" to source.name
        )
        map.putAll(extra)
        return map
    }

    /**
     * A command whose model is a Boolean; a missing model counts as failure.
     */
    private fun command(action: String, call: () -> com.alibaba.wow.network.mtop.Call<String>?) =
        ResultObservable.create<Int> { emitter ->
            mtopRequest<Boolean, Int>(action, emitter, call(), source) { data ->
                emitter(Result.success(AudioResult.parseOf(data?.model == true).code))
            }
        }

    // command: NEXT / PREVIOUS
    fun playControl(command: String, triggerType: TriggerType): ResultObservable<Int> {
        // Builds the action name from the command: NEXT gives playControlNext and PREVIOUS gives
        // playControlPrevious.
        val action = "playControl" + command.lowercase().replaceFirstChar { it.uppercase() }
        return command(action) {
            mtopService.playControl(params("command" to command, "triggerType" to triggerType.value))
        }
    }

    /**
     * Sends PLAY as the command, with no parameters other than uuid and source.
     */
    fun playMusic(): ResultObservable<Int> =
        command("playMusic") { mtopService.playMusic(params("command" to "PLAY")) }

    fun playIndexMusic(index: Int): ResultObservable<Int> =
        command("playIndexMusic") { mtopService.playIndexMusicV2(params("index" to index)) }

    /**
     * The three list-creating methods share the createPlayList endpoint and action name. Only
     * their parameters differ: explicit rawIds here, and a playListType for favourites and daily
     * picks.
     */
    fun playCreateList(songIds: List<String>, resumePlayback: Boolean): ResultObservable<Int> =
        command("createPlayList") {
            mtopService.createPlayList(params("rawIds" to songIds, "resumePlayback" to resumePlayback))
        }

    fun playFavourite(): ResultObservable<Int> =
        command("createPlayList") { mtopService.createPlayList(params("playListType" to "FAVORITE")) }

    fun playDailyMusic(): ResultObservable<Int> =
        command("createPlayList") { mtopService.createPlayList(params("playListType" to "DAILY_RECOMMEND")) }

    /**
     * The next page is asked for only while a full page came back.
     */
    fun fetchPlayList(page: Int, pageSize: Int): ResultObservable<Page<MusicData>> =
        ResultObservable.create { emitter ->
            val call = mtopService.fetchPlayList(params("pageNo" to page, "pageSize" to pageSize))
            // Each NEMusicData is mapped with the channel name as its source, and a null model
            // gives an empty page.
            mtopRequest<List<NEMusicData>, Page<MusicData>>("fetchPlayList", emitter, call, source) { data ->
                val list = data?.model.orEmpty().map { it.toMusicData(source.name) }
                // A full page means more may follow. With page 2 and size 20, a reply of 20 items
                // gives next pageNo 3, while 19 items give null and end paging.
                val next = if (list.size >= pageSize) mapOf<String, Any>("pageNo" to page + 1) else null
                emitter(Result.success(Page(list, next)))
            }
        }

    fun fetchCurrentPlayInfo(): ResultObservable<NEMusicData> =
        ResultObservable.create { emitter ->
            val call = mtopService.fetchCurrentPlayInfo(params())
            mtopRequest<NEMusicData, NEMusicData>("fetchCurrentPlayInfo", emitter, call, source) { data ->
                val music = data?.model
                // A null model is reported as a failure with code -1 and an empty message, not as
                // an empty success.
                emitter(if (music != null) Result.success(music) else AudioException.failure("-1", ""))
            }
        }

    /**
     * Emits the requested mode once the server accepted it.
     */
    fun setPlayMode(modeName: String): ResultObservable<PlayMode> =
        ResultObservable.create { emitter ->
            val call = mtopService.setPlayMode(params("playMode" to modeName))
            // Only an explicit false model fails, with the server's msgCode and msgInfo or -1 and
            // an empty message. A null model still succeeds, and the mode emitted is parsed from
            // the requested name, not read back from the server.
            mtopRequest<Boolean, PlayMode>("setPlayMode", emitter, call, source) { data ->
                emitter(
                    if (data?.model == false) AudioException.failure(data.msgCode ?: "-1", data.msgInfo ?: "")
                    else Result.success(PlayMode.parseOf(modeName))
                )
            }
        }

    // actionName: ADD / REMOVE
    fun favoriteContent(actionName: String, rawId: String): ResultObservable<Boolean> =
        ResultObservable.create { emitter ->
            val action = if (actionName == "ADD") "addFavoriteContent" else "removeFavoriteContent"
            // actionName is sent as given; any value other than ADD gets the action name
            // removeFavoriteContent.
            val call = mtopService.favoriteContent(params("action" to actionName, "rawId" to rawId))
            mtopRequest<Boolean, Boolean>(action, emitter, call, source) { data ->
                emitter(Result.success(data?.model == true))
            }
        }

    fun hasFavourite(rawId: String): ResultObservable<Boolean> =
        ResultObservable.create { emitter ->
            val call = mtopService.hasFavourite(params("rawId" to rawId))
            // A null response or model is reported as false, not as an error.
            mtopRequest<Boolean, Boolean>("hasFavourite", emitter, call, source) { data ->
                emitter(Result.success(data?.model == true))
            }
        }
}
