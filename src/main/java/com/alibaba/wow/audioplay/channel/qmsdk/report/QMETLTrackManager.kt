/*
 * Reports QQ Music playback events from the player SDK to a backend over mtop calls, and keeps the
 * on-demand mid list and trace id in QMETLDataManager in step with where playback came from.
 * onSongChanged refreshes currentSong, which the state, favourite and next/previous handlers later
 * read. Reports about the current song pass through reportQMSinglePlayInfo, which takes song
 * details from songCache or a batch fetch before uploadPlayInfo builds the request map.
 * reportPlaylist routes a playlist by type: some types add mids to the on-demand list, some clear
 * it, and favourites are also sent as a whole list. Every network call is enqueued with a callback
 * that only logs the outcome.
 */
package com.alibaba.wow.audioplay.channel.qmsdk.report

import android.text.TextUtils
import android.util.ArrayMap
import android.util.LruCache
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.audioplay.channel.qmsdk.PlaylistInfo
import com.alibaba.wow.audioplay.channel.qmsdk.PlaylistType
import com.alibaba.wow.audioplay.channel.qmsdk.QMSDKUtils
import com.alibaba.wow.audioplay.channel.qmsdk.report.QMETLTrackUtils.extractSongMid
import com.alibaba.wow.audioplay.channel.qmsdk.report.QMETLTrackUtils.toStringV2
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.util.AudioPlayUtils
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.taobao.tao.log.TLog
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.business_common.event.event.LoginEvent
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.model.SongInfo

object QMETLTrackManager {

    /**
     * Passed as the second argument of every TLog call here, after the shared "AudioPlay" tag.
     */
    private const val logTag = "ETL"

    /**
     * Keyed by song mid; reportQMSinglePlayInfo reads it first and stores songs returned by the
     * batch fetch into it.
     */
    private val songCache: LruCache<String, SongInfo> = QMSDKUtils.getSongCache()


    /**
     * 当前播放的歌曲信息
     */
    private var currentSong: SongInfo? = null

    /**
     * Together with lastReportedState, this is overwritten by onPlayStateChanged just before each
     * state report, so both always describe the most recent report sent from that path.
     */
    private var lastReportedSongMid: String? = ""

    private var lastReportedState: String? = ""

    /**
     * Logs the song being skipped, then sends a "userInterrupt" report for it; the source argument
     * is not read.
     */
    fun onUserNextSong(source: ChannelType?) {
        TLog.logi("AudioPlay", logTag, "用户主动下一首，被切换的歌曲信息是: ${currentSong?.let { it.toStringV2() }}")
        reportUserInterrupt()
    }

    /**
     * Must run on each track change, because every later report reads currentSong rather than
     * asking the player again.
     */
    fun onSongChanged() {
        QMSDKUtils.syncLoginInfo()
        currentSong = OpenApiSDK.getPlayerApi().getCurrentSongInfo()
        TLog.logi("AudioPlay", logTag, "QQ音乐歌曲信息变化: ${currentSong?.let { it.toStringV2() }}")
        // Keeps only the part before the first "|", e.g. "123|4" gives "123"; a missing song or id
        // gives "".
        val songId = currentSong?.songId?.toString()?.split("|")?.firstOrNull() ?: ""
        val songMid = currentSong?.songMid ?: ""
        // Both the mid and the numeric id are checked through containsMid; only when neither is in
        // the on-demand list is the trace id dropped, so later uploads send an empty traceId.
        val containMid = QMETLDataManager.containsMid(songMid)
        val containId = QMETLDataManager.containsMid(songId)
        if (!containMid && !containId) {
            QMETLDataManager.onDemandTraceId = null
        }
    }

    /**
     * With the default isAppend of false the list passed in is handed over as a replacement
     * request rather than an addition.
     */
    fun appendSongIds(idList: List<String>, isAppend: Boolean = false) {
        QMETLDataManager.addOnDemandMidList(idList, isAppend)
    }

    fun reportPlaylist(songs: List<SongInfo>, listInfo: PlaylistInfo) {
        when (listInfo.type) {
            PlaylistType.RECENT,
            PlaylistType.SHEET -> {
                QMETLDataManager.addOnDemandMidListV2(songs)
            }

            PlaylistType.DAILY -> {
                if (QMETLDataManager.isFromVoiceControl) {
                    // 语音触发的每日推荐, 直接添加到OnDemandMidList中
                    QMETLDataManager.addOnDemandMidListV2(songs)
                } else {
                    // 不是语音触发, 只看卡片展期
                    if (QMETLDataManager.isSameCardType()) {
                        // 是每日推荐卡片展期的, 忽略
                    } else{
                        // 既不是语音触发, 也不是卡片展期, 说明应当打断用户的播放数据上报
                        QMETLDataManager.clearOnDemandMidList()
                    }
                }
            }

            PlaylistType.FAVOURITE -> {
                // buildPlayItemArray also updates or clears the on-demand list as a side effect,
                // before the whole favourites array is sent.
                val favoriteSongs = buildPlayItemArray(songs)
                reportFavoriteSongs(favoriteSongs)
            }
            PlaylistType.PERSONAL_RADIO -> {
                // 个性化电台的数据, 当第一次请求时, 添加点播列表, 否则视作追加
                val requestTimes = listInfo.requestTimes
                TLog.logi("AudioPlay", logTag, "个性化电台云音乐播放列表, 首次添加:${requestTimes <= 1}, 追加:${requestTimes > 1} $requestTimes")
                // requestTimes 1 (or 0) gives append=false, so the list starts over; requestTimes
                // 3 gives append=true and the songs are added to the existing list.
                QMETLDataManager.addOnDemandMidListV2(songs, requestTimes > 1)
                TLog.logi("AudioPlay", logTag, "个性化电台云音乐播放列表, 追加后的长度:${QMETLDataManager.onDemandMidList.size}")
            }
            PlaylistType.CLOUD_PLAY -> {
                // 云音乐的数据, 当第一次语音请求时, 添加点播列表, 否则视作追加
                val requestTimes = listInfo.requestTimes
                TLog.logi("AudioPlay", logTag, "云音乐播放列表, 首次添加:${requestTimes <= 1}, 追加:${requestTimes > 1} $requestTimes")
                // Unlike DAILY, a cloud playlist not started by voice leaves the on-demand list as
                // it is instead of clearing it.
                if (QMETLDataManager.isFromVoiceControl) { // 语音控制的直接添加
                    QMETLDataManager.addOnDemandMidListV2(songs, requestTimes > 1)
                }
                TLog.logi("AudioPlay", logTag, "云音乐播放列表, 追加后的长度:${QMETLDataManager.onDemandMidList.size}")
            }
            else -> {
                // do nothing
            }
        }
    }

    fun onUserPreviousSong(source: ChannelType?) {
        TLog.logi("AudioPlay", logTag, "用户主动上一首，被切换的歌曲信息是: ${currentSong?.let { it.toStringV2() }}")
        reportUserInterrupt()
    }

    /**
     * Maps the raw player state to a playback type string; states with no mapping give an empty
     * result and produce no report.
     */
    fun onPlayStateChanged(stateEvent: Int?) {
        val qmPlayBackType = QMETLTrackUtils.getPlaybackType(stateEvent)
        if (TextUtils.isEmpty(qmPlayBackType)) {
            // 过滤掉无效状态
            return
        }
        val songChanged = currentSong?.songMid != lastReportedSongMid
        val stateChanged = lastReportedState != qmPlayBackType
        TLog.logi(
            "AudioPlay",
            logTag,
            "QQ音乐上报的歌曲状态是:$qmPlayBackType,歌曲名字是:${currentSong?.songName},歌曲的mid是:${currentSong?.songMid},上一次上报的歌曲mid是:$lastReportedSongMid,上一次上报的歌曲状态是:$lastReportedState"
        )
        // These fields are updated whether or not the song or state differs from the last report,
        // so a repeated state is reported again.
        lastReportedSongMid = currentSong?.songMid
        lastReportedState = qmPlayBackType
        reportQMSinglePlayInfo(currentSong, qmPlayBackType)
    }

    /**
     * 上报用户QQ音乐收藏的歌曲列表
     */
    fun reportFavoriteSongs(jsonArray: JSONArray) {
        // The request carries only the device uuid and the item array, with no traceId.
        val playItem = ArrayMap<String, Any?>()
        playItem["class"] = "com.alibaba.aicloud.common.base.ServiceContext"
        playItem["uuid"] = AudioPlayUtils.getDeviceUuid()
        playItem["playItemList"] = jsonArray
        // If the service returns no call object, nothing is sent and nothing is logged.
        val result = mtopApi.reportQMFavoriteSongsData(playItem)
        result?.enqueue(object : Callback<String?> {
            override fun onSuccess(value: String?) {
                TLog.logi("AudioPlay", logTag, "上报用户QQ音乐收藏的歌曲列表结果:$value")
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                TLog.loge(
                    "AudioPlay",
                    logTag,
                    "上报用户QQ音乐收藏的歌曲列表失败! 错误码是：$errorCode,错误信息是:$errorMessage"
                )
            }
        })
    }

    /**
     * Only a LoginEvent that arrives while the SDK reports a logged-in user triggers a login sync;
     * every other event is ignored.
     */
    fun onBusinessEvent(event: BaseBusinessEvent) {
        val isLogin = Global.getLoginModuleApi().isLoggedIn()
        if (event is LoginEvent && isLogin) {
            QMSDKUtils.syncLoginInfo()
        }
    }

    fun onFavoriteChanged(isCollect: Boolean, songId: String?) {
        // The id comparison uses the full songId string, without the "|" split done in
        // onSongChanged.
        val isPlayingSong =
            TextUtils.equals(currentSong?.songMid, songId) || TextUtils.equals(currentSong?.songId?.toString(), songId)

        // 缺陷处理, 有的时候不是当前歌曲点击的喜欢/取消喜欢
        if (isPlayingSong) {
            // The favourite action is sent as the playBackType of a normal play report for the
            // current song.
            reportQMSinglePlayInfo(currentSong, if (isCollect) "favorite" else "cancelFavorite")
        } else {
            reportNoIsPlayingSongInfo(songId, isCollect)
        }
    }

    /**
     * 非当前播放歌曲点击了喜欢/不喜欢
     */
    private fun reportNoIsPlayingSongInfo(songId: String?, isCollect: Boolean) {
        // A smaller payload than uploadPlayInfo: no class, progress, cover or title, only the
        // extracted mid and the action.
        val playItem = ArrayMap<String, Any?>()
        playItem["uuid"] = AudioPlayUtils.getDeviceUuid()
        playItem["traceId"] = QMETLDataManager.onDemandTraceId ?: ""
        playItem["playBackType"] = if (isCollect) "favorite" else "cancelFavorite"
        val playItemObj = JSONObject()
        // A null songId leaves rawId as an empty string.
        val songMid = songId?.let { it.extractSongMid() }
        playItemObj["rawId"] = songMid ?: ""
        playItemObj["source"] = ChannelType.QMThird.name
        val extendObj = JSONObject()
        extendObj["callSource"] = "app"
        playItemObj["extendInfo"] = extendObj
        playItemObj["type"] = "music"
        playItem["playItem"] = playItemObj
        val result = mtopApi.reportQMPlayInfoData(playItem)
        result?.enqueue(object : Callback<String?> {
            override fun onSuccess(value: String?) {
                TLog.logi("AudioPlay", logTag, "上报QQ音乐播放列表非正在播放的歌曲信息结果:$value")
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                TLog.loge(
                    "AudioPlay",
                    logTag,
                    "上报QQ音乐播放列表非正在播放的歌曲信息失败! 错误码是:$errorCode,错误信息是:$errorMessage"
                )
            }
        })
    }

    private fun reportQMSinglePlayInfo(song: SongInfo?, playbackType: String?) {
        // A null song looks up the "" key; a miss falls through to the network fetch.
        val cacheSong = songCache.get(song?.songMid ?: "")
        if (cacheSong != null) { // 缓存中有这个歌, 上报缓存的
            uploadPlayInfo(cacheSong, playbackType)
        } else {
            // 缓存没有, 就调接口查一下歌曲, 查到的话上报结果
            val openApi = OpenApiSDK.getOpenApi()
            val songIds = mutableListOf<Long>()
            // A null song or songId asks the SDK for id 0.
            songIds.add(song?.songId ?: 0L)
            // The upload happens later inside this callback, so currentSong and the glasses-screen
            // flag are read at upload time, not at event time.
            openApi.fetchSongInfoBatch(songIds) { response ->
                if (response.isSuccess) { // 请求成功, 取第一个, 否则上报原来的结果
                    val resultSong = response.data?.firstOrNull()
                    if (resultSong == null) { // 返回了空数据
                        uploadPlayInfo(song, playbackType)
                        return@fetchSongInfoBatch
                    }
                    // Cached under the returned song's mid, so the next report for that mid skips
                    // the fetch.
                    songCache.put(resultSong.songMid ?: "", resultSong) // 添加到缓存中
                    uploadPlayInfo(resultSong, playbackType)
                } else { // 没有获取到, 直接上报原来的song
                    uploadPlayInfo(song, playbackType)
                }
            }
        }
    }

    private fun uploadPlayInfo(song: SongInfo?, playbackType: String?) {
        // A null song produces no report and no log.
        if (song == null) return
        // A song that may play a trial but not in full counts as an audition.
        val isAudition = song.canPlayTry() && !song.canPlayWhole()
        val progress =
            if (QMETLTrackUtils.isAutoFinish(playbackType)) {
                if (isAudition) {
                    (song.tryEnd ?: 0) / 1000L
                } else {
                    // 常规结束时, progress直接上报歌曲时长
                    song.duration()
                }
            } else {
                // 其他状态时, progress上报当前播放的时间
                OpenApiSDK.getPlayerApi().getCurrentPlayTime() / 1000
            }
        TLog.logi("AudioPlay", logTag, "上报的QQ音乐信息是:${song.toStringV2()}")
        val playItem = ArrayMap<String, Any?>()
        playItem["class"] = "com.alibaba.aicloud.common.base.ServiceContext"
        playItem["uuid"] = AudioPlayUtils.getDeviceUuid()
        playItem["traceId"] = QMETLDataManager.onDemandTraceId ?: ""
        playItem["playBackType"] = playbackType
        val playItemObj = JSONObject()
        playItemObj["class"] = "com.alibaba.aicloud.charming2.player.service.param.model.PlayItem"
        playItemObj["rawId"] = song.songMid ?: ""
        playItemObj["singer"] = QMSDKUtils.getSingerNames(song)
        playItemObj["audioLength"] = song.duration()
        playItemObj["progress"] = progress
        playItemObj["source"] = ChannelType.QMThird.name

        // The flag is consumed: it is read and reset here, so only the next upload sends
        // "glasses_screen" and later ones send "app".
        val isFromGlassesScreen = QMETLDataManager.isFromGlassesScreen
        QMETLDataManager.isFromGlassesScreen = false
        val extendObj = JSONObject()
        extendObj["callSource"] = if (isFromGlassesScreen) "glasses_screen" else "app"
        playItemObj["extendInfo"] = extendObj
        playItemObj["title"] = song.songName
        playItemObj["isAudition"] = isAudition
        playItemObj["type"] = "music"
        val cover = JSONObject()
        cover["canResize"] = "false"
        cover["class"] = "com.alibaba.ai.content.entity.ImageUrl"
        cover["img"] = song.albumPic ?: ""
        playItemObj["cover"] = cover
        playItem["playItem"] = playItemObj
        val result = mtopApi.reportQMPlayInfoData(playItem)
        result?.enqueue(object : Callback<String?> {
            override fun onSuccess(value: String?) {
                TLog.logi("AudioPlay", logTag, "上报QQ音乐的播放信息结果是:$value")
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                TLog.loge("AudioPlay", logTag, "上报QQ音乐播放信息失败! 错误码是:$errorCode,错误信息是:$errorMessage")
            }
        })
    }

    /**
     * Besides building the array, this updates QMETLDataManager from the voice-control and
     * card-type flags.
     */
    private fun buildPlayItemArray(dataList: List<SongInfo>): JSONArray {
        val fromVoiceControl = QMETLDataManager.isFromVoiceControl
        val favoriteSongMids = mutableListOf<String?>()
        val playArray = JSONArray()
        dataList.forEach { song ->
            if(fromVoiceControl) {
                favoriteSongMids.add(song.songMid)
            }
            val playItemObj = JSONObject()
            playItemObj["singer"] = QMSDKUtils.getSingerNames(song)
            playItemObj["source"] = ChannelType.QMThird.name
            playItemObj["title"] = song.songName
            // Only the part before the first "|" is kept, and it goes into extendInfo.songId,
            // while rawId carries the mid.
            val songid = song.songId.toString().split("|").toTypedArray()
            playItemObj["rawId"] = song.songMid ?: ""
            playItemObj["class"] = "com.alibaba.aicloud.charming2.player.service.param.model.PlayItem"
            val extendInfo = JSONObject()
            extendInfo["songId"] = if (songid.isNotEmpty()) songid[0] else ""
            playItemObj["extendInfo"] = extendInfo
            val cover = JSONObject()
            cover["canResize"] = "false"
            cover["class"] = "com.alibaba.ai.content.entity.ImageUrl"
            cover["img"] = song.albumPic ?: ""
            playItemObj["cover"] = cover
            playArray.add(playItemObj)
        }
        if (fromVoiceControl) { // 如果时语音触发的收藏列表播放, 则需要添加到点播Mid列表中
            // Null mids are dropped, and the rest are appended to the existing list rather than
            // replacing it.
            QMETLDataManager.addOnDemandMidList(favoriteSongMids.filterNotNull(), true)
        } else {
            // 如果不是语音触发, 并且卡片类型也不是收藏, 说明应当打断用户的播放数据上报
            if (!QMETLDataManager.isSameCardType()) {
                QMETLDataManager.clearOnDemandMidList()
            }
        }
        return playArray
    }

    /**
     * Each access goes through the lazy holder below, so the service is created only on first use.
     */
    private val mtopApi: QMMTopApiService
        get() = mtopServiceLazy.value

    /**
     * Kotlin's default lazy mode is synchronized, so the service is created once even if first
     * accessed from several threads.
     */
    private val mtopServiceLazy: Lazy<QMMTopApiService> = lazy {
        Network.getService(QMMTopApiService::class.java)
    }

    /**
     * Null openId or token values are sent as empty strings; a failure is logged at info level,
     * not error level.
     */
    fun uploadOpenIdAndToken(openId: String?, openToken: String?) {
        val param = ArrayMap<String, Any?>()
        param["token"] = openToken ?: ""
        param["openId"] = openId ?: ""
        param["uuid"] = AudioPlayUtils.getDeviceUuid()
        val qmUploadResult = mtopApi.reportQMThirdOpenIdAndToken(param)
        qmUploadResult?.enqueue(object : Callback<String?> {
            override fun onSuccess(value: String?) {
                TLog.logi("AudioPlay", logTag, "report qm openId and accessToken result is $value")
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                TLog.logi(
                    "AudioPlay",
                    logTag,
                    "report qm openId and accessToken failed! errorCode is $errorCode,errorMessage is $errorMessage"
                )
            }
        })
    }

    /**
     * 请求追加歌单
     */
    fun requestAppendPlaylist(cmd: String, isFromDevice: Boolean, audioExt: JSONObject) {
        // The device uuid and channel name are added to the caller's cmd and extension data; the
        // response is only logged.
        val playItem = ArrayMap<String, Any?>()
        playItem["cmd"] = cmd
        playItem["uuid"] = AudioPlayUtils.getDeviceUuid()
        playItem["source"] = ChannelType.QMThird.name
        playItem["extendInfo"] = audioExt
        playItem["isFromDevice"] = isFromDevice
        val result = mtopApi.appendQMPlaylist(playItem)
        result?.enqueue(object : Callback<String?> {
            override fun onSuccess(value: String?) {
                TLog.logi("AudioPlay", logTag, "requestAppendPlaylist:${value}")
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                TLog.loge("AudioPlay", logTag, "requestAppendPlaylist:${errorCode}, ${errorMessage}")
            }
        })
    }

    /**
     * If no track change has been seen yet, the current song is read from the player first so the
     * interrupt report has a song to send.
     */
    fun reportUserInterrupt() {
        if (currentSong == null) {
            currentSong = OpenApiSDK.getPlayerApi().getCurrentSongInfo()
        }
        reportQMSinglePlayInfo(currentSong, "userInterrupt")
    }
}
