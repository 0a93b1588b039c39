/*
 * Turns play command bytes from the glasses into player actions. Resume, pause, previous and next
 * go straight to the sender, and a bluetooth status goes to the play controller. A device-music
 * command has its JSON data parsed into a DeviceIntent and is routed by type to the music, podcast
 * or novel handler. In each of those three routes, an APM task is started before routing, and the
 * result callback replies to the glasses with a GlsReply and then ends the task.
 */
package com.alibaba.wow.audioplay.agent

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.controller.PlayController
import com.alibaba.wow.audioplay.data.MusicType
import com.alibaba.wow.audioplay.data.PlayCommand
import com.alibaba.wow.audioplay.util.AudioSLSLogUtils
import com.taobao.tao.log.TLog

class GMACommandHandler(private val sender: CommandSender) {

    private fun handleDeviceIntent(context: Context, info: CommandInfo<Byte>) {
        // A parse failure is logged and the command is dropped, so a malformed payload gets no
        // reply.
        val deviceIntent: DeviceIntent? = try {
            JSON.parseObject(info.data, DeviceIntent::class.java)
        } catch (e: Exception) {
            TLog.loge("AudioPlay", "Agent", "onDeviceIntentHandle error:" + e.message, e)
            null
        }
        if (deviceIntent == null) return
        // For example, command 5 with type 1 gives "GMA_5_1_" followed by the current epoch
        // milliseconds.
        val deviceTrace = deviceIntent.traceId(info.command)
        // The task name uses dots while the trace id uses underscores.
        AudioPlayApm.startTask("GMA.${info.command}.${deviceIntent.type}", deviceTrace)
        // A type matching none of the three MusicType values gets no handler and no reply.
        when (deviceIntent.type) {
            MusicType.MUSIC.value -> {
                // On failure, the reply carries the APM fallback trace id instead of the one
                // generated above.
                sender.event.onMusicIntentHandle(context).onResult { result ->
                    val traceId = if (result.isSuccess) deviceTrace else AudioPlayApm.fallbackTraceId
                    sender.replyToGlass(info, GlsReply.fromResult(result, MusicType.MUSIC, traceId))
                    AudioPlayApm.endTask("眼镜端打开Music结束(${result.isSuccess}):$traceId")
                }
            }
            MusicType.PROGRAM.value -> {
                sender.event.onPodcastIntentHandle(context).onResult { result ->
                    val traceId = if (result.isSuccess) deviceTrace else AudioPlayApm.fallbackTraceId
                    sender.replyToGlass(info, GlsReply.fromResult(result, MusicType.PROGRAM, traceId))
                    // Only the podcast route also reports its outcome through AudioSLSLogUtils.
                    AudioSLSLogUtils.reportGmaPodcastResult(result.isSuccess)
                    AudioPlayApm.endTask("眼镜端打开Podcast结束:$traceId")
                }
            }
            MusicType.NOVEL.value -> {
                sender.event.onNovelIntentHandle(context).onResult { result ->
                    val traceId = if (result.isSuccess) deviceTrace else AudioPlayApm.fallbackTraceId
                    sender.replyToGlass(info, GlsReply.fromResult(result, MusicType.NOVEL, traceId))
                    AudioPlayApm.endTask("眼镜端打开Novel结束:$traceId")
                }
            }
        }
    }

    /**
     * Entry point for each incoming command; the data is read only for device music and bluetooth
     * status.
     */
    fun handleGmaCommand(context: Context, info: CommandInfo<Byte>) {
        // A null command is treated as byte 0.
        val byte: Byte = info.command ?: 0
        // The mask maps the signed byte into 0..255, so byte -1 is looked up as 255.
        val playCommand = PlayCommand.parseOf(byte.toInt() and 0xFF)
        TLog.logi("AudioPlay", "Agent", "onGMACommand: $byte, $playCommand")
        when (playCommand) {
            PlayCommand.Resume -> { sender.resume()}
            PlayCommand.Pause -> { sender.exit()}
            PlayCommand.Previous -> { sender.previous()}
            PlayCommand.Next -> { sender.next() }
            PlayCommand.DeviceMusic -> {
                TLog.logi("AudioPlay", "Agent", "onDeviceIntentHandle: $info")
                handleDeviceIntent(context, info)
            }
            PlayCommand.NotifyBluetooth -> {
                TLog.logi("AudioPlay", "Agent", "NotifyBluetooth: $info")
                // Data that is missing or not an integer is passed on as status 0.
                val btStatus: Int? = info.data?.toIntOrNull()
                PlayController.instance.onBluetoothStatus(btStatus ?: 0)
            }
            // Only logged, with no reply sent.
            PlayCommand.ReqBluetooth -> {TLog.logi("AudioPlay", "Agent", "ReqBluetooth: $info")}
            else -> {}
        }
    }

}
