/*
 * Parses the raw parameter map for a one-service call; bridge is required, while group and params
 * stay null when absent.
 */
package bribelor.abilityidl.ability

import com.alibaba.ability.MegaUtils

import kotlin.jvm.JvmField

class OneServiceParams() {

    @JvmField
    var bridge: String = ""
    @JvmField
    var group: String? = null
    @JvmField
    var params: Map<String, Any?>? = null

    constructor(data: Map<String, Any?>?) : this() {
        // A null bridge throws here, which the wrapper reports as an invalid parameter.
        bridge = MegaUtils.A(data, "bridge", null) ?: throw RuntimeException("bridge 参数必传！")
        group = MegaUtils.A(data, "group", null)
        params = MegaUtils.v(data, "params")
    }

}
