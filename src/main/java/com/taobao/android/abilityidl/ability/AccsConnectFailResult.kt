package com.taobao.android.abilityidl.ability

/**
 * accs 连接失败：错误码与原因
 */
class AccsConnectFailResult() {
    @JvmField
    var errorCode: String? = null
    @JvmField
    var errorMsg: String? = null
}
