/*
 * Sends the configured start and stop GMA commands through RuntimeAPI. Each entry from
 * RecordConfig becomes a CommandInfo and is sent in list order. Entries that yield null are
 * skipped, and a null list sends nothing.
 */
package com.alibaba.wow.record.data.command

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.record.domain.command.ICommandSender
import com.alibaba.wow.record.infra.RecordConfig
import com.taobao.tao.log.TLog

/**
 * GMA 命令发送器 — 实现 ICommandSender，通过 RuntimeAPI 发送 GMA 指令。
 */
internal class GMACommandSender : ICommandSender {

    companion object {
        private const val TAG = "AIRecord"
    }

    /**
     * Returns true in every case, even when no commands are configured or every entry is skipped.
     */
    override fun sendStart(taskLinkId: String?, reason: String?): Boolean {
        TLog.logi(TAG, "CommandSender", "sendStartCommand: taskLinkId=$taskLinkId, reason=$reason")
        RecordConfig.getEnterCommands()?.forEach { gmaData ->
            val info = gmaData.makeCommandInfo(taskLinkId, reason)
            if (info != null) {
                TLog.logi(TAG, "CommandSender", "发送开始录音GMA指令: $info")
                RuntimeAPI.sendGMACommand(info, null)
            }
        }
        return true
    }

    override fun sendStop(reason: String?) {
        TLog.logi(TAG, "CommandSender", "sendStopCommand: reason=$reason")
        RecordConfig.getExitCommands()?.forEach { gmaData ->
            val info = gmaData.makeCommandInfo(null, reason)
            if (info != null) {
                TLog.logi(TAG, "CommandSender", "发送停止录音GMA指令: $info")
                RuntimeAPI.sendGMACommand(info, null)
            }
        }
    }
}
