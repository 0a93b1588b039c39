package com.alibaba.wow.record.domain.guard

/**
 * 录音守护通知器接口
 *
 * 用于通知端侧录音状态。
 */
interface IGuardNotifier {

    /**
     * 推送状态消息到端侧
     *
     * @param errorCode 错误码
     * @param message 状态描述
     */
    fun showMessage(errorCode: Int, message: String)

    /**
     * 推送预警到端侧
     *
     * @param errorCode 错误码
     * @param title 预警标题
     * @param tips 补充建议
     */
    fun showAlert(errorCode: Int, title: String, tips: String?)
}
