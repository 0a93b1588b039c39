package com.taobao.android.abilityidl.ability

/**
 * bindService 结果：已订阅的消息类型
 */
class AccsBindResult() {
    @JvmField
    var serviceId: String? = null
}
