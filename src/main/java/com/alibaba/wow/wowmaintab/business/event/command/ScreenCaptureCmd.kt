/*
 * Defines four screen-capture control commands: start, stop, pause and status. All share one
 * namespace byte and the JSON payload type and differ only in their command byte. None of them
 * sets a payload.
 */
package com.alibaba.wow.wowmaintab.business.event.command

import com.alibaba.wow.agentRuntime.command.CommandInfo

/**
 * @Desc ScreenCaptureCmd
 */
object ScreenCaptureCmd {
    const val namespace = 0x22.toByte()

    val startCmd: CommandInfo<Byte> = CommandInfo<Byte>().apply {
        // Inside apply, a bare namespace would resolve to the descriptor's own property, so the
        // object's constant has to be qualified by ScreenCaptureCmd.
        this.namespace = ScreenCaptureCmd.namespace
        command = 0x01.toByte()
        dataType = CommandInfo.GMA_DATA_TYPE.JSON_DATA
    }

    val stopCmd: CommandInfo<Byte> = CommandInfo<Byte>().apply {
        this.namespace = ScreenCaptureCmd.namespace
        command = 0x02.toByte()
        dataType = CommandInfo.GMA_DATA_TYPE.JSON_DATA
    }

    val pauseCmd: CommandInfo<Byte> = CommandInfo<Byte>().apply {
        this.namespace = ScreenCaptureCmd.namespace
        command = 0x03.toByte()
        dataType = CommandInfo.GMA_DATA_TYPE.JSON_DATA
    }

    val statusCmd: CommandInfo<Byte> = CommandInfo<Byte>().apply {
        this.namespace = ScreenCaptureCmd.namespace
        command = 0x04.toByte()
        dataType = CommandInfo.GMA_DATA_TYPE.JSON_DATA
    }
}
