/*
 * Lists the event names used for payment flow statistics. They span the flow from bind status
 * lookup through binding, opening the app and its management page, then paying, scanning and
 * finishing.
 */
package com.alibaba.wow.payment.constants

/**
 * Each value is a plain string, so callers compare by content.
 */
object PaymentReportEvent {

    // 支付流程统计
    // 获取绑定状态
    const val getBindStatus = "GetBindStatus"
    // 获取绑定状态结果
    const val getBindStatusResult = "GetBindStatusResult"
    // 开始绑定
    const val startBind = "StartBind"
    // 打开支付宝APP
    const val openAlipayApp = "OpenAlipayApp"
    // 绑定结果
    const val bindResult = "BindResult"
    // 打开眼镜管理页面
    const val openManageGlassPage = "OpenManageGlassPage"
    // 开始支付
    const val startPay = "StartPay"
    // 扫码结果
    const val scanResult = "ScanResult"
    // 支付结束
    const val payFinished = "PayFinished"
    // 支付意图
    const val payIntentProceed = "PayIntentProceed"
}
