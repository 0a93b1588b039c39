/*
 * Actions that the command handlers invoke on playback and on the glasses.
 */
package com.alibaba.wow.audioplay.agent

import com.alibaba.wow.agentRuntime.command.CommandInfo

interface CommandSender {

    val event: AgentCommandEvent

    fun next()

    fun previous()

    fun exit()

    fun resume()

    fun replyToGlass(info: CommandInfo<Byte>, reply: GlsReply)

}
