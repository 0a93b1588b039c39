/*
 * Turns agent commands into playback actions and tracking. onIpcCommand handles the voice-driven
 * play commands: it records the command, sets the QM tracking flags and calls onIPCStartupEvent,
 * which watches the channel's play state so that startReport sends one play report once playback
 * begins with a matching track. The glasses intents start the music, novel or podcast channel by
 * skipping to the next item. A failed QMThird music start falls back to the NEThird channel.
 */
package com.alibaba.wow.audioplay.agent

import android.content.Context
import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.channel.PlayChannel
import com.alibaba.wow.audioplay.channel.qmsdk.report.QMETLDataManager
import com.alibaba.wow.audioplay.channel.toPlayChannel
import com.alibaba.wow.audioplay.controller.PlayController
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.IPCData
import com.alibaba.wow.audioplay.data.IpcCommand
import com.alibaba.wow.audioplay.data.PlayCommand
import com.alibaba.wow.audioplay.storage.AudioPlayApiService
import com.alibaba.wow.audioplay.util.AudioSLSLogUtils
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.service.audioplay.MusicData

class AgentCommandEvent {

    /* -------- AUI -------- */

    private fun onIPCStartupEvent(currentChannel: PlayChannel, ipcData: IPCData) {
        // No trace id means nothing to report, so a null or empty traceId ends the method before
        // any observer is added.
        val reportTraceId = ipcData.traceId?.takeIf(String::isNotEmpty) ?: return
        val key = "report.${currentChannel.source.name}.$reportTraceId"
        // The key joins the source name and the trace id so this observer can remove itself. It is
        // removed on the first playing state that has a current track; a playing state with no
        // current track returns early and keeps the observer waiting.
        currentChannel.playState.addObserver(key) { playState ->
            if (playState.isPlaying) {
                startReport(
                    ipcData,
                    currentChannel.currentMusic.value ?: return@addObserver,
                    reportTraceId
                )
                currentChannel.playState.removeObserver(key)
            }
        }
    }

    private fun startReport(ipcData: IPCData, music: MusicData, reportTraceId: String) {
        val title = music.title
        // An empty idList accepts any track; otherwise the track's mid or rawId must be in it. For
        // example, idList ["a"] with mid "b" and rawId "a" still matches.
        if (ipcData.idList.isNotEmpty() && ipcData.idList.none { it == music.mid || it == music.rawId }) {
            AudioPlayApm.logError(
                "Agent",
                "IPC起播 [$title]不匹配->取消上报. ${music.mid}"
            )
            return
        }
        AudioPlayApm.logInfo("Agent", "IPC起播 [$title]匹配->开始上报. ${music.mid}")
        AudioPlayApiService.reportIpcPlay(reportTraceId, music)
            .subscribe { result ->
                AudioPlayApm.logInfo(
                    "Agent",
                    "IPC起播 [$title]上报完成(${result.isSuccess}) $reportTraceId"
                )
            }
    }

    /**
     * Only logs the command and the current source; Ipc commands are not logged here.
     */
    fun onPlayCommand(command: PlayCommand) {
        if (command == PlayCommand.Ipc) {
            return
        }
        val currentChannel = PlayController.instance.currentChannel
        if (currentChannel == null) {
            AudioPlayApm.logInfo("Agent", "on${command.name} 从未播放过音乐或播客")
        } else {
            AudioPlayApm.logInfo("Agent", "on${command.name} 当前播放源为: ${currentChannel.source}")
        }
    }

    fun onMusicIntentHandle(context: Context): ResultObservable<Int> {
        AudioPlayApm.logInfo("Agent", "眼镜端请求打开Music")
        val musicChannel = PlayController.instance.getMusicPlatform().getChannel()
        // True only for a QMThird source that is not playing; a null play state counts as not
        // playing.
        val fromScreen = musicChannel.source.isQMThird && musicChannel.playState.value?.isPlaying != true
        QMETLDataManager.isFromGlassesScreen = fromScreen
        return musicChannel.skipToNext().onSuccess {
            AudioSLSLogUtils.reportGmaMusicSuccess()
        }.recovery {
            QMETLDataManager.isFromGlassesScreen = false
            if (musicChannel.source.isQMThird) {
                AudioSLSLogUtils.reportGmaMusicFallback()
                ChannelType.NEThird.toPlayChannel().skipToNext()
            } else {
                AudioSLSLogUtils.reportGmaMusicFailure(musicChannel.source.name)
                ResultObservable.failure(it)
            }
        }
    }

    fun onNovelIntentHandle(context: Context): ResultObservable<Int> {
        AudioPlayApm.logInfo("Agent", "眼镜端请求打开Novel")
        val novelChannel = PlayController.instance.getNovelPlatform().getChannel()
        return novelChannel.skipToNext()
    }

    fun onPodcastIntentHandle(context: Context): ResultObservable<Int> {
        AudioPlayApm.logInfo("Agent", "眼镜端请求打开Podcast")
        val podcastChannel = PlayController.instance.getProgramPlatform().getChannel()
        return podcastChannel.skipToNext()
    }

    /* -------- IPC -------- */

    fun onIpcCommand(ipcCommand: IpcCommand, channel: PlayChannel, ipcData: IPCData) {
        when (ipcCommand) {
            IpcCommand.Play,
            IpcCommand.PlayGuLike,
            IpcCommand.PlayFavorite,
            IpcCommand.PlayHistory,
            IpcCommand.PlaySheet,
            IpcCommand.PlayDailyRec -> {
                // Only these play-style commands are tracked; every other IPC command is ignored.
                AudioPlayApm.setLastIpc(ipcCommand to ipcData)
                QMETLDataManager.isFromVoiceControl = true
                QMETLDataManager.onDemandTraceId = ipcData.traceId
                onIPCStartupEvent(channel, ipcData)
            }
            else -> Unit
        }
    }

}
