package com.alibaba.wow.commonui.status

/**
 * 页面异常类型
 */
enum class WowAbnormalStatusType {
    //自定义异常
    CUSTOM,
    //无网络异常
    NO_NETWORK
}
