/*
 * Turns an IPC payload into a playback action on a play channel and reports the outcome through
 * the shared APM task. The handle method parses the JSON payload, resolves the command and channel
 * type, and connects the channel. After the player's permission check it dispatches to one private
 * handler per command. Each handler subscribes to its async result with the observer from
 * resultObserver, which logs the result, shows error feedback and usually ends the APM task. The
 * command's name is tagged on that task before any handler runs.
 */
package com.alibaba.wow.audioplay.agent

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.wow.audioplay.R
import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.channel.PlayChannel
import com.alibaba.wow.audioplay.channel.PlayFavourite.Action
import com.alibaba.wow.audioplay.channel.connectChannel
import com.alibaba.wow.audioplay.channel.qmsdk.QMSDKUtils
import com.alibaba.wow.audioplay.channel.qmsdk.exception.QMAudioException
import com.alibaba.wow.audioplay.channel.qmsdk.exception.isPaymentOrCopyrightError
import com.alibaba.wow.audioplay.channel.qmsdk.exception.isReportable
import com.alibaba.wow.audioplay.channel.qmsdk.exception.isRequestConnectingQm
import com.alibaba.wow.audioplay.channel.qmsdk.report.QMETLCardType
import com.alibaba.wow.audioplay.channel.qmsdk.report.QMETLDataManager
import com.alibaba.wow.audioplay.channel.qmsdk.report.QMETLTrackManager
import com.alibaba.wow.audioplay.channel.toPlayChannel
import com.alibaba.wow.audioplay.controller.PlayController
import com.alibaba.wow.audioplay.data.AudioPlayParam
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.FromSource
import com.alibaba.wow.audioplay.data.IPCData
import com.alibaba.wow.audioplay.data.IpcCommand
import com.alibaba.wow.audioplay.data.PlayMode
import com.alibaba.wow.audioplay.util.AudioSLSLogUtils
import com.alibaba.wow.audioplay.util.DeviceToast
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.audioplay.util.ToastType
import com.alibaba.wow.baseutil.utils.MainTaskHandler
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.taobao.tao.log.TLog

/**
 * 处理经IPC下发的播放指令
 */
class IPCCommandHandler(private val event: AgentCommandEvent) {

    /**
     * Only PlayMode falls back to the source of the currently playing channel, and only when one
     * exists. Every other command, and PlayMode with nothing playing, resolves to QMThird.
     */
    private fun resolveChannelType(command: IpcCommand) = when (command) {
        IpcCommand.PlayMode -> {
            val channel = PlayController.getInstance().currentChannel
            channel?.source
        }
        else -> null
    } ?: ChannelType.QMThird

    /**
     * Yields an empty string for any throwable that is not a QMAudioException, so the isEmpty
     * checks in callers skip the toast.
     */
    private fun getErrorMsg(e: Throwable): String =
        if (e is QMAudioException) e.error.msg else ""

    private fun getErrorTts(e: Throwable): String =
        if (e is QMAudioException) e.error.tts else ""

    /**
     * Returns early with a failure observable for an unparseable payload or an unknown intent. In
     * those cases no channel is connected and no command runs.
     */
    fun handle(context: Context, payload: String): ResultObservable<PlayChannel> {
        TLog.logi("AudioPlay", "Agent", "ipcHandle payload=$payload")

        // payload为参数Json字符串

        // 解析
        val ipcData = try {
            // A parse exception is logged and turned into null, so a malformed payload and one
            // that parses to null take the same failure path.
            JSON.parseObject(payload, IPCData::class.java)
        } catch (e: Exception) {
            AudioPlayApm.logError("Agent", "解析IPCData错误: ${e.message}")
            null
        }
        if (ipcData == null) return ResultObservable.failureMessage("解析IPCData错误: $payload")

        // intent() returns null for an intent string it does not recognise, which is rejected here
        // before any channel work.
        val command = ipcData.intent()
        if (command == null) {
            AudioPlayApm.logError("Agent", "解析Intent错误: ${ipcData.intent}")
            return ResultObservable.failureMessage("解析Intent错误: ${ipcData.intent}")
        }
        // 未传source时按指令推断渠道
        val channelType: ChannelType  = ipcData.source() ?: resolveChannelType(command)

        // RefreshToken不连接渠道, 直接返回
        if (command == IpcCommand.RefreshToken) {
            TLog.logi("AudioPlay", "Agent", "upload accessToken and openid begin!")
            // RefreshToken only syncs login info and succeeds at once with the resolved channel
            // type. It skips connectChannel and the permission check.
            QMSDKUtils.syncLoginInfo()
            return ResultObservable.create { cb -> cb(Result.success(channelType.toPlayChannel())) }
        }

        // Handlers run only after the channel connects and checkPermission passes. A denied check
        // only shows its message, posted to the main thread for the toast.
        return channelType.connectChannel(context).onSuccess { channel ->
            val (passed, msg) = PlayController.getInstance().checkPermission()
            if (passed) {
                handleCommand(command, channel, ipcData)
            } else {
                MainTaskHandler.post { ToastUtils.showToast(msg) }
            }
        }.onFailure { e ->
            val ttsText = getErrorTts(e)
            // On connect failure, only QMAudioException errors with non-empty TTS text are spoken.
            // Other errors give no device feedback here.
            if (!TextUtils.isEmpty(ttsText)) {
                DeviceToast.speak(ttsText)
            }
        }
    }


    /**
     * Adds ids to the existing queue instead of replacing it: the ETL list is appended and the
     * param is built with append = true and no start index.
     */
    private fun appendPlay(channel: PlayChannel, ipcData: IPCData) {
        val idList = ipcData.idList
        QMETLTrackManager.appendSongIds(idList, isAppend = true)

        val playParam = AudioPlayParam.play(channel.source, idList, audioExt = ipcData.audioExt, append = true)
        playParam.from = FromSource.AGUI
        channel.loadPlayList(playParam)
            .onSuccess { AudioSLSLogUtils.reportAppendPlayResult(true) }
            .onFailure { AudioSLSLogUtils.reportAppendPlayResult(false) }
            .apply {
                subscribe(resultObserver("onAppendPlay"))
            }
    }

    /**
     * The event listener is told about every command before the local switch. Commands without a
     * branch below get no local action.
     */
    private fun handleCommand(command: IpcCommand, channel: PlayChannel, ipcData: IPCData) {
        AudioPlayApm.addTag(command.name)
        AudioPlayApm.logInfo("Agent", "开始处理IPC指令: ${command.cmd}(${channel.source.title})")
        event.onIpcCommand(command, channel, ipcData)

        // 本地操作
        when (command) {
            IpcCommand.Play -> onPlay(channel, ipcData)
            IpcCommand.Favorite -> onFavorite(channel, ipcData.favoriteCmd)
            IpcCommand.PlayMode -> setPlayMode(channel, ipcData.playMode)
            IpcCommand.PlayGuLike -> playGuLike(channel)
            IpcCommand.PlaySheet -> playSheet(channel)
            IpcCommand.PlayFavorite -> playFavorite(channel)
            IpcCommand.PlayHistory -> playHistory(channel)
            IpcCommand.PlayDailyRec -> playDailyRec(channel)
            IpcCommand.SearchStatus -> showSearchStatus(channel)
            IpcCommand.AppendPlay -> appendPlay(channel, ipcData)
            else -> {
            }
        }
    }

    /**
     * Public and outside the handle dispatch path. It seeks the given channel and reports through
     * the same observer.
     */
    fun onSeek(channel: PlayChannel, seekPos: Long) {
        AudioPlayApm.logInfo("Agent", "onSeek: ${channel.source.title}, seekPos: $seekPos")
        return channel.seekTo(seekPos).subscribe(resultObserver("onSeek"))
    }

    private fun onPlay(channel: PlayChannel, ipcData: IPCData) {
        val idList = ipcData.idList

        // isAppend = false resets the tracked ETL id list to this request, unlike appendPlay.
        QMETLTrackManager.appendSongIds(ipcData.idList, isAppend = false)

        // A missing index becomes -1 and is passed to AudioPlayParam.play as the start index.
        val startIndex = ipcData.index ?: -1
        AudioPlayApm.logInfo(
            "Agent",
            "onPlay: ${channel.source.title} idList: ${idList.size} index:$startIndex"
        )
        val playParam =
            AudioPlayParam.play(channel.source, idList, startIndex, ipcData.audioExt)
        playParam.from = FromSource.AGUI
        // onEach reports success or failure for every result before the success and failure
        // branches run.
        channel.playWithParam(playParam).onEach { result ->
            // 上报客户端播放结果
            AudioPlayApm.reporter.reportAguiPlay(result.isSuccess)
        }.onSuccess {
            AudioSLSLogUtils.reportAguiPlaySuccess()
        }.onFailure {
            val isPaymentError = it.isPaymentOrCopyrightError()
            val songId = if (isPaymentError) idList[0] else null
            AudioSLSLogUtils.reportAguiPlayResult(isPaymentError, songId)
        }.apply {
            subscribe(resultObserver("onPlay"))
        }
    }

    private fun onFavorite(channel: PlayChannel, cmd: String?) {
        // A null or unrecognised cmd maps to no action. The else branch then logs it and ends the
        // task, so no APM task stays open.
        val favoriteCmd = Action.fromName(cmd)
        AudioPlayApm.logInfo("Agent", "onFav${favoriteCmd?.name}: ${channel.source.title}")
        when (favoriteCmd) {
            Action.ADD -> {
                AudioPlayApm.addTag(favoriteCmd.name)
                addFavorite(channel)
            }
            Action.REMOVE -> {
                AudioPlayApm.addTag(favoriteCmd.name)
                removeFavorite(channel)
            }
            else -> {
                TLog.loge("AudioPlay", "Agent", "onFavorite - uncaught cmd:$cmd")
                AudioPlayApm.endTask("onFavorite - uncaught cmd:$cmd")
            }
        }
    }

    /**
     * 第三方、播客、小说渠道直接发送收藏事件, 返回是否已处理
     */
    private fun trySendFav(channel: PlayChannel, isFav: Boolean): Boolean {
        val source = channel.source
        // NE third-party, podcast and novel sources skip the favourite API and update the
        // favourite directly by id. Novels use the book's album id, others the track's raw id.
        val wrapEvent = source.isNEThird() || source.isPodcast() || source.isNovel()
        if (wrapEvent) {
            // 当前播放音频id
            val playId = if (source.isNovel()) {
                // 小说使用书的id
                channel.currentMusic.value?.albumRawId
            } else {
                channel.currentMusic.value?.rawId
            }
            // With no current music or an empty id, nothing is updated. The task is still ended
            // and true is returned, so the caller stops.
            if (!playId.isNullOrEmpty()) {
                channel.updateFavourite(playId, isFav)
            }
            AudioPlayApm.endTask("trySendFavEvent ${source.title} isFav:$isFav id:$playId ")
        }
        return wrapEvent
    }

    /**
     * Only sources not handled by trySendFav reach the favourite API below.
     */
    private fun addFavorite(channel: PlayChannel) {
        if (trySendFav(channel, true)) {
            return
        }

        // A missing current track speaks the no-content tip and ends the task. filterSuccess lets
        // only a present track reach favourite.add with its raw id.
        return channel.currentMusic.getObservable()
            .onFailure {
                DeviceToast.speak(StringResUtils.getString(R.string.no_play_content))
                AudioPlayApm.endTask("onAddFav: ${it.message}")
            }
            .filterSuccess()
            .flatMapResult { channel.favourite.add(it.rawId) }
            .onSuccess { DeviceToast.speak(StringResUtils.getString(R.string.favorite_success)) }
            .subscribe(resultObserver("onAddFav"))
    }

    /**
     * Mirrors addFavorite but calls favourite.remove and speaks the cancel tip.
     */
    private fun removeFavorite(channel: PlayChannel) {
        if (trySendFav(channel, false)) {
            return
        }

        return channel.currentMusic.getObservable()
            .onFailure {
                DeviceToast.speak(StringResUtils.getString(R.string.no_play_content))
                AudioPlayApm.endTask("onRemoveFav: ${it.message}")
            }
            .filterSuccess()
            .flatMapResult { channel.favourite.remove(it.rawId) }
            .onSuccess { DeviceToast.speak(StringResUtils.getString(R.string.cancel_success)) }
            .subscribe(resultObserver("onRemoveFav"))
    }

    private fun setPlayMode(channel: PlayChannel, mode: String?) {
        val options = PlayMode.parseOf(mode)
        // ui = false with showToast = true changes the mode without UI refresh but still shows a
        // toast.
        return channel.setPlayMode(options, ui = false, showToast = true)
            .subscribe(resultObserver("setPlayMode"))
    }

    private fun playGuLike(channel: PlayChannel) {
        val playGuLike = channel.recommend.playGuLike()
        return playGuLike.subscribe(resultObserver("onGuLike"))
    }

    private fun playDailyRec(channel: PlayChannel) {
        // 埋点切换cardType
        QMETLDataManager.switchCardType(QMETLCardType.DAILY_REC_AUDIO)
        // The card type is switched first so ETL tracking for this playback is tagged as daily
        // recommendation.
        val playDailyRec = channel.recommend.play()
        return playDailyRec.subscribe(resultObserver("onDailyRec"))
    }

    private fun playFavorite(channel: PlayChannel) {
        // 埋点切换cardType
        QMETLDataManager.switchCardType(QMETLCardType.MY_FAV_AUDIO)
        // As with daily recommendations, the card type is set to my-favourites before playback
        // starts.
        val playFavorite = channel.favourite.play()
        return playFavorite.subscribe(resultObserver("onPlayFav"))
    }

    private fun playHistory(channel: PlayChannel) {
        val playHistory = channel.recommend.playHistory()
        return playHistory.subscribe(resultObserver("onPlayHistory"))
    }

    private fun playSheet(channel: PlayChannel) {
        val playSheet = channel.recommend.playSheet()
        return playSheet.subscribe(resultObserver("onPlaySheet"))
    }

    /**
     * Speaks the singer and title of the current track. A missing track goes only to the
     * observer's failure handling.
     */
    private fun showSearchStatus(channel: PlayChannel) {
        return channel.currentMusic.getObservable()
            .onSuccess {
                DeviceToast.speak(
                    StringResUtils.getString(
                        R.string.playing_content_tip, it.singer, it.title
                    )
                )
            }.subscribe(resultObserver("onSearchStatus"))
    }

    /**
     * 方便下指令，简化流程。统一使用订阅
     */
    private fun <T> resultObserver(action: String): (Result<T>) -> Unit {
        // The summary joins the APM task name, the action, the success flag and the error message.
        // For a successful onSeek the message part is empty, so the summary ends with "onSeek():
        // true, ".
        return { result ->
            val message = result.exceptionOrNull()?.message ?: ""
            val summary = "执行${AudioPlayApm.taskName}的${action}(): ${result.isSuccess}, $message"
            TLog.logi("AudioPlay", "Agent", summary)
            // A success ends the task here. Failures end it further below unless a QM connection
            // request is still pending.
            if (result.isSuccess) {
                // 执行成功则结束任务
                AudioPlayApm.endTask(summary)
            }

            result.exceptionOrNull()?.let {
                TLog.logi("AudioPlay", "Agent", "resultObserver onFailure: ${it.message}")
                // isReportable errors get only a silent TTS via DeviceToast.show with
                // ToastType.NONE. Other errors get an error toast with the message text, and
                // either is skipped when its text is empty.
                val onlyShowTTS = it.isReportable()
                TLog.logi("AudioPlay", "Agent", "the qm exception is only need tts to glass: $onlyShowTTS")
                // 音乐播放错误 仅仅TTS下发,不弹toast
                if (onlyShowTTS) {
                    val errorTts = getErrorTts(it)
                    if (!TextUtils.isEmpty(errorTts)) {
                        DeviceToast.show("", errorTts, ToastType.NONE, false)
                    }
                } else {
                    val errorMsg = getErrorMsg(it)
                    if (!TextUtils.isEmpty(errorMsg)) {
                        DeviceToast.error(errorMsg)
                    }
                }
                // 正在请求连接qm 则不结束任务
                if (!it.isRequestConnectingQm()) {
                    // Reached only when the failure is not a pending QM connection request. In
                    // that pending case the task stays open for a later result to end it.
                    AudioPlayApm.endTask(summary)
                }
            }
        }
    }
}
