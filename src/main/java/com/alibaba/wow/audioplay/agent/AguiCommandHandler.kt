/*
 * Handles AGUI commands by parsing the command name, opening an APM task tagged with the payload's
 * traceId and then dispatching to the sender or the IPC handler. Every task except Ipc closes at
 * the end of handle; an Ipc task is closed asynchronously and only when its result fails.
 */
package com.alibaba.wow.audioplay.agent

import android.content.Context
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.controller.PlayController
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.PlayCommand
import org.json.JSONObject

internal class AguiCommandHandler(private val sender: CommandSender) {

    private val ipcHandler = IPCCommandHandler(sender.event)

    fun handle(context: Context, info: CommandInfo<String>) {
        val playCommand = PlayCommand.parseOf(info.command)
        // Data that is not valid JSON gives a null trace id; null data, or JSON without the key,
        // gives an empty string because optString returns "" for a missing key.
        val reportTraceId = try {
            JSONObject(info.data ?: "{}").optString("traceId")
        } catch (e: Exception) {
            null
        }
        // An unknown command gives the name "Agui.null".
        val reportName = "Agui.${playCommand?.name}"
        AudioPlayApm.startTask(reportName, reportTraceId)
        if (playCommand != null) {
            sender.event.onPlayCommand(playCommand)
        }
        when (playCommand) {
            PlayCommand.Exit -> {
                // Exit acts only when it comes from this namespace; otherwise it is only logged.
                if (info.namespace == "AliGenie.AppAudio.Control") {
                    sender.exit()
                }
            }
            PlayCommand.Next -> sender.next()
            PlayCommand.Previous -> sender.previous()
            PlayCommand.Resume -> sender.resume()
            PlayCommand.Seek -> onSeek(info.data)
            PlayCommand.Ipc -> ipcHandler.handle(context, info.data)
                .subscribe { result ->
                    val error = result.exceptionOrNull()
                    if (error != null) {
                        AudioPlayApm.endTask("IPC指令${reportName}执行失败. ${error.message}")
                    }
                }
            else -> AudioPlayApm.clearTask()
        }
        // Ipc is skipped here because its task ends in the subscribe callback above.
        if(PlayCommand.Ipc != playCommand) {
            AudioPlayApm.endTask("执行${reportName}结束")
        }
    }

    private fun onSeek(data: String) {
        val currentChannel = PlayController.instance.currentChannel ?: return
        when (currentChannel.source) {
            ChannelType.wangyiyunyinleboke148001audio,
            ChannelType.QMThird,
            ChannelType.NEThird,
            ChannelType.ShuQiNovel,
            ChannelType.wyybkThird -> {
                // Always seeks to position 0; the data string is used only in the log of the
                // unsupported case.
                ipcHandler.onSeek(currentChannel, 0L)
            }
            else -> {
                AudioPlayApm.logInfo("Agent", "onSeek: 当前播放源不支持seek $data")
            }
        }
    }

}
