package com.alibaba.wow.payment.constants

/**
 * Every code and flag is a Byte, so new values must fit in -128..127. gmaFlagOne and gmaStatusOne
 * are both 1, so the value alone does not say which meaning applies; the field that carries it
 * does.
 */
object GMAConstants {
    /**
     * GMA 数据一致性通道指令
     * page to cache sm的相关通道
     */
    // 绑定状态上报
    const val gmaCode19: Byte = 19
    // ri 信息上报
    const val gmaCode36: Byte = 36
    // vc是否退出结果上报
    const val gmaCode49: Byte = 49
    // 绑定成功通知
    const val gmaCode50: Byte = 50
    // 解绑成功通知
    const val gmaCode51: Byte = 51
    // 更新glassOnPaySource状态通知
    const val gmaCode53: Byte = 53
    // cache 通知page 移除绑定通道
    const val gmaCode54: Byte = 54
    // 支付结果通知
    const val gmaCode52: Byte = 52
    // cache 通知page移除绑定界面
    const val gmaCode55: Byte = 55
    // sm 启动AQ服务
    const val gmaCode96: Byte = 96
    // cache 通知sm 清除通道
    const val gmaCode97: Byte = 97
    // 搜索设备
    const val gmaCode99: Byte = 99
    // 连接设备
    const val gmaCode98: Byte = 98

    //ri On led interface (appId appToken uuid deviceType) From mirror To phone
    const val gmaFlagOne: Byte = 1
    //ri uuid deviceType deviceId From mirror To phone
    // ri cache 关闭定位有底的flag置为true
    const val gmaFlagTwo: Byte = 2

    //ri 支付意图Payment
    const val gmaCode56: Byte = 56
    //ri 扫码成功上报
    const val gmaCode57: Byte = 57
    //ri 从page返回gma到sm
    const val gmaCode32: Byte = 32


    /**
     * future 支付相关的参数
     */
    // 镜子未打开支付宝APP
    const val gmaCode10: Byte = 10
    // gma从page返回status参数 表示支付成功
    const val gmaStatusOne: Byte = 1
}
