package com.taobao.android.abilityidl.ability

import com.alibaba.ability.MegaUtils

/**
 * accs.bindService / unBindService 入参：业务消息类型
 */
class AccsServiceParams() {
    @JvmField
    var serviceId: String = ""

    constructor(data: Map<String, Any?>?) : this() {
        serviceId = MegaUtils.getString(data, "serviceId", null) ?: throw RuntimeException("serviceId 参数必传！")
    }
}
