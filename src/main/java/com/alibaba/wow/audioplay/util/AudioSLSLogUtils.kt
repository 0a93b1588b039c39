/*
 * Builds audio-playback telemetry events and passes each one to send, which forwards it to the
 * remote log service under the fixed category "AudioPlay". Each report method turns an outcome
 * into a numeric code (0 for success, 1 for failure, and 2 for a separate third outcome in a few
 * methods), an error message that is filled only when the outcome is not success, and an optional
 * extra map. The QM-specific methods use the constants below as event names. The channel-generic
 * methods build the name at runtime from the channel type's name plus the same action suffixes.
 * The object holds no state, so methods can be called in any order.
 */
package com.alibaba.wow.audioplay.util

import android.os.Looper
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.commonservice.RemoteLogService
import com.alibaba.wow.router.OService
import com.taobao.tao.log.TLog

object AudioSLSLogUtils {

    /**
     * Event names follow a prefix-plus-action pattern (_get_current, _prev, _next, _get_playlist,
     * _collect, _uncollect, _search_collect), the same suffixes that buildEventName and the
     * channel-generic methods append to a channel type's name.
     */
    const val SHUQI_NEXT = "ShuQiNovel_next"

    const val SHUQI_GET_PLAYLIST = "ShuQiNovel_get_playlist"

    const val SHUQI_COLLECT = "ShuQiNovel_collect"

    const val SHUQI_UNCOLLECT = "ShuQiNovel_uncollect"

    const val SHUQI_SEARCH_COLLECT = "ShuQiNovel_search_collect"

    const val WY_GET_CURRENT = "wangyiyunyinleboke148001audio_get_current"

    const val WY_PREV = "wangyiyunyinleboke148001audio_prev"

    const val WY_NEXT = "wangyiyunyinleboke148001audio_next"

    const val WY_GET_PLAYLIST = "wangyiyunyinleboke148001audio_get_playlist"

    const val WY_COLLECT = "wangyiyunyinleboke148001audio_collect"

    const val WY_UNCOLLECT = "wangyiyunyinleboke148001audio_uncollect"

    const val WY_SEARCH_COLLECT = "wangyiyunyinleboke148001audio_search_collect"

    const val AGUI_PLAY = "agui_play"

    const val AGUI_APPEND_PLAY = "agui_appendPlay"

    const val GMA_MUSIC = "gma_music"

    const val GMA_PODCAST = "gma_podcast"

    const val AUDIO_TASK_INIT_COST = "audio_task_init_cost_time"

    const val QM_SDK_INIT_COST_TIME = "qm_sdk_init_cost_time"

    const val QM_NEXT = "QMThird_next"

    const val QM_PREV = "QMThird_prev"

    const val QM_GET_PLAYLIST = "QMThird_get_playlist"

    const val QM_SDK_PLAY_STARTED = "qm_sdk_play_started"

    const val QM_COLLECT = "QMThird_collect"

    const val QM_UNCOLLECT = "QMThird_uncollect"

    const val QM_GET_CURRENT = "QMThird_get_current"

    const val QM_SEARCH_COLLECT = "QMThird_search_collect"

    const val QM_ACCOUNT_BIND = "qm_account_bind"

    const val NE_GET_CURRENT = "NEThird_get_current"

    const val NE_PREV = "NEThird_prev"

    const val NE_NEXT = "NEThird_next"

    const val NE_GET_PLAYLIST = "NEThird_get_playlist"

    const val NE_COLLECT = "NEThird_collect"

    const val NE_UNCOLLECT = "NEThird_uncollect"

    const val NE_SEARCH_COLLECT = "NEThird_search_collect"

    const val WYYBK_GET_CURRENT = "wyybkThird_get_current"

    const val WYYBK_PREV = "wyybkThird_prev"

    const val WYYBK_NEXT = "wyybkThird_next"

    const val WYYBK_GET_PLAYLIST = "wyybkThird_get_playlist"

    const val WYYBK_COLLECT = "wyybkThird_collect"

    const val WYYBK_UNCOLLECT = "wyybkThird_uncollect"

    const val WYYBK_SEARCH_COLLECT = "wyybkThird_search_collect"

    const val SHUQI_GET_CURRENT = "ShuQiNovel_get_current"

    const val SHUQI_PREV = "ShuQiNovel_prev"

    // 绑定结果
    enum class BindResult { SUCCESS, FAILURE, CANCEL }

    /**
     * Maps the three bind outcomes to codes 0, 1 and 2. Only FAILURE and CANCEL carry a message.
     */
    fun reportAccountBind(result: BindResult) {
        when (result) {
            BindResult.SUCCESS  -> send(
                eventName = QM_ACCOUNT_BIND,
                code = 0
            )

            BindResult.FAILURE -> send(
                eventName = QM_ACCOUNT_BIND,
                code = 1,
                errorMsg = "绑定失败"
            )

            BindResult.CANCEL  -> send(
                eventName = QM_ACCOUNT_BIND,
                code = 2,
                errorMsg = "取消绑定"
            )
        }
    }

    /**
     * Always reports code 0. The duration goes into the extra map under "costTime", not into
     * errorMsg.
     */
    fun reportSdkInitCost(costTimeMs: Long) {
        send(
            eventName = QM_SDK_INIT_COST_TIME,
            code = 0,
            extra = mapOf("costTime" to costTimeMs)
        )
    }

    // 上报 QM SDK 起播结果
    fun reportSdkPlayStarted(success: Boolean) {
        send(
            eventName = QM_SDK_PLAY_STARTED,
            code = if (success) 0 else 1,
            errorMsg = if (success) "" else "起播失败"
        )
    }

    // QM 收藏/取消收藏结果
    fun reportFavouriteResult(isAdd: Boolean, success: Boolean) {
        // isAdd selects both the event and its fallback message. The message is sent only when
        // success is false, so a successful call reports an empty errorMsg.
        val event = if (isAdd) QM_COLLECT else QM_UNCOLLECT
        val msg = if (isAdd) "收藏失败" else "取消收藏失败"
        send(
            eventName = event,
            code = if (success) 0 else 1,
            errorMsg = if (success) "" else msg
        )
    }

    fun reportQMCurrentResult(success: Boolean) {
        send(
            eventName = QM_GET_CURRENT,
            code = if (success) 0 else 1,
            errorMsg = if (success) "" else "获取当前播放内容失败"
        )
    }

    /**
     * On success, any errorMsg the caller passes is discarded. On failure, an empty errorMsg falls
     * back to the default text. For a channel whose name is "X", a failed call with no message
     * sends event "X_get_current" with code 1.
     */
    fun reportCurrentResult(channelType: ChannelType, success: Boolean, errorMsg: String = "") {
        send(
            eventName = "${channelType.name}_get_current",
            code = if (success) 0 else 1,
            errorMsg = if (success) "" else errorMsg.ifEmpty { "获取当前播放内容失败" }
        )
    }

    /**
     * 获取歌单
     */
    fun reportQMPlaylistResult(success: Boolean) {
        send(
            eventName = QM_GET_PLAYLIST,
            code = if (success) 0 else 1,
            errorMsg = if (success) "" else "获取播放列表失败"
        )
    }

    fun reportPlaylistResult(channelType: ChannelType, success: Boolean) {
        send(
            eventName = "${channelType.name}_get_playlist",
            code = if (success) 0 else 1,
            errorMsg = if (success) "" else "获取播放列表失败"
        )
    }

    fun reportCollectResult(
        channelType: ChannelType,
        isCollect: Boolean,
        success: Boolean,
        errorMsg: String = "",
    ) {
        // For a channel named "X", isCollect=true gives "X_collect" and false gives "X_uncollect".
        // The default message is chosen the same way and used only when the caller's errorMsg is
        // empty.
        val event = "${channelType.name}${if (isCollect) "_collect" else "_uncollect"}"
        val errMsg = if (isCollect) "收藏失败" else "取消收藏失败"
        send(
            eventName = event,
            code = if (success) 0 else 1,
            errorMsg = if (success) "" else errorMsg.ifEmpty { errMsg }
        )
    }

    /**
     * 是否收藏
     */
    fun reportQMSearchCollectResult(success: Boolean) {
        send(
            eventName = QM_SEARCH_COLLECT,
            code = if (success) 0 else 1,
            errorMsg = if (success) "" else "查询单曲收藏状态失败"
        )
    }

    fun reportSearchCollectResult(channelType: ChannelType, success: Boolean) {
        send(
            eventName = "${channelType.name}_search_collect",
            code = if (success) 0 else 1,
            errorMsg = if (success) "" else "查询单曲收藏状态失败"
        )
    }

    /**
     * 上一首、下一首
     */
    fun reportQMNextResult(success: Boolean) {
        send(
            eventName = QM_NEXT,
            code = if (success) 0 else 1,
            errorMsg = if (success) "" else "下一首失败"
        )
    }

    fun reportQMPrevResult(success: Boolean) {
        send(
            eventName = QM_PREV,
            code = if (success) 0 else 1,
            errorMsg = if (success) "" else "上一首失败"
        )
    }

    fun reportSkipResult(
        channelType: ChannelType,
        isPrevious: Boolean,
        success: Boolean,
        errorMsg: String = "",
    ) {
        // Example: a channel named "X" with isPrevious=false, success=false and errorMsg="" sends
        // event "X_next", code 1, and the default next-track failure text.
        val event = "${channelType.name}${if (isPrevious) "_prev" else "_next"}"
        val defaultMsg = if (isPrevious) "上一首失败" else "下一首失败"
        send(
            eventName = event,
            code = if (success) 0 else 1,
            errorMsg = if (success) "" else errorMsg.ifEmpty { defaultMsg }
        )
    }

    /**
     * Reports failures only, so the code is always 1. A null channel type or an action string not
     * listed here returns without sending anything. The action strings here must stay in step with
     * buildEventName. If an action is added here but not there, its event name loses its suffix.
     */
    fun reportPlayControlFailure(action: String, channelType: ChannelType?) {
        val type = channelType ?: return
        val (eventName, msg) = when (action) {
            "fetchCurrentPlayInfo" -> buildEventName(action, type) to "获取当前播放内容失败"
            "fetchPlayList" -> buildEventName(action, type) to "获取播放列表失败"
            "hasFavourite" -> buildEventName(action, type) to "查询单曲收藏状态失败"
            "addFavoriteContent" -> buildEventName(action, type) to "收藏失败"
            "removeFavoriteContent" -> buildEventName(action, type) to "取消收藏失败"
            "playControlPrevious" -> buildEventName(action, type) to "上一首失败"
            "playControlNext" -> buildEventName(action, type) to "下一首失败"
            else -> return
        }
        send(eventName, 1, msg)
    }

    /**
     * Maps the same action strings to event suffixes. An unknown action yields the bare channel
     * name. reportPlayControlFailure never reaches that case, because it returns first on unknown
     * actions.
     */
    private fun buildEventName(action: String, channelType: ChannelType): String {
        val suffix = when (action) {
            "fetchCurrentPlayInfo" -> "_get_current"
            "fetchPlayList" -> "_get_playlist"
            "hasFavourite" -> "_search_collect"
            "addFavoriteContent" -> "_collect"
            "removeFavoriteContent" -> "_uncollect"
            "playControlPrevious" -> "_prev"
            "playControlNext" -> "_next"
            else -> ""
        }
        return "${channelType.name}$suffix"
    }

    /**
     * 在主线程空闲时上报音频任务初始化耗时
     */
    fun reportInitCostWhenIdle(costTime: Long) {
        // The event is deferred until the main looper's queue goes idle, and costTime is captured
        // at call time. Any exception while registering the idle handler is caught and logged
        // instead of being thrown to the caller.
        runCatching {
            Looper.getMainLooper().queue.addIdleHandler {
                send(AUDIO_TASK_INIT_COST, 0, extra = mapOf("costTime" to costTime))
                // Returning false removes the idle handler after its first run, so the cost is
                // reported once rather than on every idle.
                false
            }
        }.onFailure {
            TLog.loge("AudioSLSLogUtils", "Report", "上报音频任务初始化耗时 SLS 日志失败:${it.message}")
        }
    }

    /**
     * AGUI追加播放列表指令执行成功率
     */
    fun reportAppendPlayResult(success: Boolean) {
        send(AGUI_APPEND_PLAY, if (success) 0 else 1, if (success) "" else "执行追加播放列表指令失败")
    }

    /**
     * AGUI play指令执行成功率
     */
    fun reportAguiPlaySuccess() {
        send(AGUI_PLAY, 0)
    }

    /**
     * A permission failure reports code 2 and adds "mid" to extra only when firstSongMid is
     * non-null. Otherwise it passes an empty map. Any other failure reports code 1 with no extra.
     * Success is reported separately by reportAguiPlaySuccess with code 0.
     */
    fun reportAguiPlayResult(noPermission: Boolean, firstSongMid: String? = null) {
        if (noPermission) {
            send(
                AGUI_PLAY, 2, "播放列表首个歌曲无播放权限",
                if (firstSongMid != null) mapOf("mid" to firstSongMid) else emptyMap()
            )
        } else {
            send(AGUI_PLAY, 1, "执行agui的play指令失败")
        }
    }

    fun reportGmaMusicSuccess() {
        send(GMA_MUSIC, 0)
    }

    /**
     * Code 2 marks the fallback path as distinct from plain success (reportGmaMusicSuccess, code
     * 0) and from failure (reportGmaMusicFailure, code 1, with the source name in extra).
     */
    fun reportGmaMusicFallback() {
        send(GMA_MUSIC, 2, "眼镜端打开音乐播放失败，使用ne兜底")
    }

    fun reportGmaMusicFailure(sourceName: String) {
        send(GMA_MUSIC, 1, "眼镜端打开音乐播放失败", mapOf("source" to sourceName))
    }

    fun reportGmaPodcastResult(success: Boolean) {
        send(GMA_PODCAST, if (success) 0 else 1, if (success) "" else "眼镜端打开播客播放失败")
    }

    /**
     * 封装音频SLS日志上报，统一以 AudioPlay 发送
     */
    fun send(eventName: String, code: Int, errorMsg: String = "", extra: Map<String, Any?> = emptyMap()) {
        // The service is looked up on every call rather than cached. If none is registered, the
        // event is dropped after a warning log and nothing is retried.
        val remoteLog = OService.getService(RemoteLogService::class.java)
        if (remoteLog == null) {
            TLog.logw("AudioPlay", "APM", "SLS RemoteLogService is null")
            return
        }
        remoteLog.send("AudioPlay", eventName, code, errorMsg, extra)
    }
}
