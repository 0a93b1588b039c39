package com.alibaba.wow.payment.constants

/**
 * AGUI常量
 */
object AGUIConstants {

    /**
     * 模板
     */
    // 通用退出通知
    const val commonQuitNotify = "CommonQuitNotify"

    // 通用异常上报
    const val commonExceptionReport = "CommonExceptionReport"

    // 启动支付服务
    const val startAlipayService = "StartAlipayService"

    // 支付语音识别
    const val alipayRecognize = "AlipayRecognize"

    // 支付语音合成上报
    const val alipayTtsReport = "AlipayTtsReport"

    /**====================== 灯探新增模板 ======================*/

    /**
     * 灯探 -> 支付宝 语音合成上报模版
     * 用于灯探-> 支付宝语音合成
     */
    const val templateAlipayTopupTtsReport = "template_alipay_topup_tts_report"

    /**====================== 灯探新增模板 ======================*/

    // 支付状态上报
    const val alipayStatusReport = "AlipayStatusReport"

    // 支付结果上报
    const val alipayResultReport = "AlipayResultReport"

    /**
     * 支付本身
     */
    // 支付意图
    const val aliGeniePayment = "AliGenie.Payment"

    // 获取绑定状态
    const val getBindStatusAppEvent = "GetBindStatusAppEvent"

    // 获取绑定链接
    const val getBindLinkAppEvent = "GetBindLinkAppEvent"

    // appIdToken上报
    const val appIdTokenReport = "AppIdTokenReport"

    // 绑定结果上报
    const val bindResultReport = "BindResultReport"

    // app主动退出
    const val appExitEvent = "AppExitEvent"

    // 解绑设备事件
    const val unbindDeviceEvent = "UnbindDeviceEvent"

    /**
     * sdk
     */
    // protobuf 消息通道
    const val normalSecurityRequest = "NormalSecurityRequest"

    // 协议包
    const val aliGenieDeviceSdkProxy = "AliGenie.Device.SDK.Proxy"

    /**
     * 支付
     */
    // 支付进入收款码界面
    const val payIntentProceed = "PayIntentProceed"

    // 扫码2.0
    const val qrCodeScanV2 = "QRCodeScanV2"

    // 支付状态变化
    const val payStatusChanged = "PayStatusChanged"

    // 扫码结果上报
    const val qrCodeResultReport = "QRCodeResultReport"

    // 支付结果上报
    const val payResultReport = "PayResultReport"

    // 支付退出指令
    const val payQuitCmd = "PayQuitCmd"

    // tradeUrl上报
    const val tradeUrlReport = "TradeUrlReport"

    /**
     * 通用消息
     */
    // 让glass执行返回操作
    const val preciseAction = "PreciseAction"

    /**
     * The values in this object are plain strings that are compared exactly, so letter case and
     * dots matter. The "AliGenie." prefix here matches aliGeniePayment, aliGenieAntAi and
     * aliGenieDeviceSdkProxy. aliGenieDeviceSdkProxy has the same value as
     * Constants.aliGenieDeviceSdkProxy, so keep the two equal.
     */
    const val aliGenieRoutine = "AliGenie.Routine"

    // 通用tts
    const val ttsReport = "ttsReport"

    // 支付tts
    const val payTtsReport = "PayTtsReport"

    // 五福tts
    const val wuFuTtsReport = "WuFuTtsReport"

    /**====================== 灯探新增模板 ======================*/

    /**
     * 灯探 -> 语音识别
     * 模版用于灯探 -> 语音识别
     */
    const val recognize = "Recognize"

    /**
     * 灯探 -> 退出
     * 模版用于灯探，app -> glass， 用于退出灯探业务
     */
    const val quit = "Quit"

    /**====================== 灯探新增模板 ======================*/

    /**
     * 灯探
     */
    // AI灯
    const val aliGenieAntAi = "AliGenie.AntAi"

    // 通用tts
    const val commonTtsReport = "CommonTtsReport"
}
