package com.taobao.android.abilityidl.ability

import com.alibaba.ability.MegaUtils

/**
 * accs.send 入参：业务消息类型与数据
 */
class AccsSendParams() {
    @JvmField
    var serviceId: String = ""
    @JvmField
    var data: String? = null

    constructor(data: Map<String, Any?>?) : this() {
        serviceId = MegaUtils.getString(data, "serviceId", null) ?: throw RuntimeException("serviceId 参数必传！")
        this.data = MegaUtils.getString(data, "data", null)
    }
}
