package com.taobao.android.abilityidl.ability

/**
 * 收到的 accs 业务消息：类型与数据
 */
class AccsReceivedResult() {
    @JvmField
    var serviceId: String? = null
    @JvmField
    var data: Map<String, Any?>? = null
}
