/*
 * Carries out sender actions through the AGUI controller of PlayController, and sends replies to
 * the device through RuntimeAPI.
 */
package com.alibaba.wow.audioplay.agent

import com.alibaba.fastjson.JSON
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.channel.qmsdk.report.QMETLTrackManager
import com.alibaba.wow.audioplay.controller.PlayController

internal class CommandSenderImpl : CommandSender {

    override val event = AgentCommandEvent()

    override fun next() {
        val currentChannel = PlayController.instance.currentChannel
        // The user skip is tracked against the current source before the controller moves on; the
        // source is null if nothing has played.
        QMETLTrackManager.onUserNextSong(currentChannel?.source)
        PlayController.instance.agui.next()
    }

    override fun previous() {
        val currentChannel = PlayController.instance.currentChannel
        QMETLTrackManager.onUserPreviousSong(currentChannel?.source)
        PlayController.instance.agui.previous()
    }

    override fun exit() {
        PlayController.instance.agui.exit()
    }

    override fun resume() {
        PlayController.instance.agui.resume()
    }

    override fun replyToGlass(info: CommandInfo<Byte>, reply: GlsReply) {
        // Wraps the serialized reply as {"data": <reply JSON>} before it is sent to the device.
        val data = "{\"data\":${JSON.toJSONString(reply)}}"
        AudioPlayApm.logInfo("Agent", "${info.command} replyToGlass:${data}")
        RuntimeAPI.replayCommandToDevice(info, data)
    }

}
