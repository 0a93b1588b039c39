package com.alibaba.wow.payment.constants

object Constants {

    /**
     * 通过gma通道传递过来的信息
     */
    // 表示gma通道已经断开
    const val gmaDisconnected = "GMA disconnected"
    // 支付异常退出
    const val paymentAbnormalTermination = "Payment abnormal termination"
    // 绑定的跳转链接为空
    const val bindingSchemeNull = "Binding scheme is null"
    // 支付宝打开出错
    const val alipayAppNotInstalled = "Alipay APP is not installed"
    // 支付宝打开失败
    const val openAlipayAppFailed = "Open Alipay APP failed"
    //  支付页面退出
    const val userExitedPaymentBindPage = "User exited payment bind page"
    // 镜子支付失败 出码失败
    const val errorCodeMinus9001 = "-9001"
    // 镜子支付失败 tradeUrl为空
    const val errorCodeMinus9002 = "-9002"
    // 支付宝下载地址
    const val alipayAppDownloadUrl = "AlipayAppDownloadUrl"
    const val currentTradeUrl = "currentTradeUrl"
    // 进入支付宝解绑回调
    const val alipayManageGlassPage = "AlipayManageGlassPage"
    // 支付界面
    const val glassOnPaying = "glassOnPaying"
    // 关闭mic的eventBus标记
    const val eventBusTagCloseMic = "EVENT_BUS_TAG_CLOSE_MIC"
    // 支付tag，便于过滤日志
    const val paymentTag = "Payment"
    // Alipay task not started
    const val cannotStartTask = "CannotStartTask"
    // To obtain the mirror model
    const val productModelProp = "ro.product.model"
    // To obtain the mirror brand
    const val productBrandProp = "ro.product.brand"
    const val flowNode = "flowNode"
    // 用户退出
    const val sdkExit = "SDK_EXIT"
    // SDK not initialized
    const val alipaySdkNotInitialized = "Alipay SDK is not initialized"
    // 表示蚂蚁镜服务已经终止
    const val antGlassServiceTermination = "Ant glass service termination"
    /**====================== 灯探新增模板 ======================*/
    /**
     * 灯探 -> 支付宝 五福tts上报模版
     */
    const val templateFiveBlessingsTtsReport = "template_five_blessings_tts_report"
    /**
     * 灯探 -> 支付宝 单车tts上报模版
     */
    const val templateBikeTtsReport = "template_bike_tts_report"
    /**
     * 灯探 -> 支付宝 停车缴费tts通报
     */
    const val templateParkingpayTtsReport = "template_parkingpay_tts_report"

    /**====================== 灯探新增模板 ======================*/
    const val successCode = "200"
    // 兜底地址
    const val location = "location"
    const val featureStatusList = "featureStatusList"
    // AB测试appId
    const val appId = "YOUR_APP_ID"
    // AB测试globalValue
    @JvmField
    var currentValue: String? = null
    /**
     * 获取升级状态  0：表示不升级  1：表示升级   2：表示禁用升级（不做功能拦截）
     */
    const val statusZero = "0"
    /**
     * Going by the upgrade-status comment above, "1" means upgrade, "0" means no upgrade and "2"
     * means upgrade disabled.
     */
    const val statusOne = "1"
    /**
     * Int forms of the upgrade statuses: valueTwo, valueOne and valueZero stand for 2, 1 and 0.
     */
    const val valueTwo = 2
    const val valueOne = 1
    const val valueZero = 0
    // 系统升级中
    const val statusMinusTwo = "-2"
    // MIC不支持
    const val statusMinusThree = "-3"
    // waiting for glass message timeout
    const val statusMinusTen = "-10"
    // An error occurred while judging the pay mode
    const val statusMinusEleven = "-11"
    // 镜子支付失败，tradeUrl生成失败
    const val statusMinusTwelve = "-12"
    // 镜子支付失败，tradeUrl生成失败
    const val statusMinusThirteen = "-13"
    // gma disconnect
    const val statusMinusFourteen = "-14"
    // not the main feature
    const val statusMinusFifteen = "-15"
    // Pay mode does not match
    const val statusMinusSixteen = "-16"
    // 表示AI音箱未绑定
    const val statusMinusHundred = "-100"
    /**
     * Int twins of statusMinusFourteen, statusMinusThirteen and statusMinusTwelve. Each pair must
     * stay numerically equal.
     */
    const val statusMinusFourteenInt = -14
    const val statusMinusThirteenInt = -13
    const val statusMinusTwelveInt = -12

    // app to http server %s channel
    const val alipayChannel = "alipay"

    /**
     * Same string as AGUIConstants.aliGenieDeviceSdkProxy. Changing one without the other makes
     * them disagree.
     */
    const val aliGenieDeviceSdkProxy = "AliGenie.Device.SDK.Proxy"

    const val normalAppSecurityResponse = "NormalAppSecurityResponse"

    /**
     * A Long number of seconds, 30, declared as Long so it can be passed where a Long duration is
     * expected without conversion.
     */
    const val timeoutSeconds = 30L

    const val appKey = "a21i1n.26180038.0.0.22307ac1uhARgg"
}
