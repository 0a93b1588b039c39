package com.alibaba.wow.record.domain.command

/**
 * 指令发送接口
 *
 * 定义与设备端通信的指令发送能力。
 */
interface ICommandSender {

    /**
     * 下发"开始录音"指令
     *
     * @param taskLinkId 关联的任务 ID（可为 null）
     * @param reason 发起原因（可为 null）
     */
    fun sendStart(taskLinkId: String?, reason: String?): Boolean

    /**
     * 下发"结束录音"指令
     *
     * @param reason 发起原因（可为 null）
     */
    fun sendStop(reason: String?)
}
