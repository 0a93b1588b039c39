/*
 * Parses the same way as PermissionRequestParams: bizName defaults to an empty string, permissions
 * must be a list, and null items are removed while the others are stringified.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.MegaUtils

/**
 * permission.requestPermission 入参：业务名与权限名列表
 */
class PermissionRequestPermissionParams() {
    @JvmField
    var bizName: String = ""
    @JvmField
    var permissions: List<String> = emptyList()

    constructor(data: Map<String, Any?>?) : this() {
        bizName = MegaUtils.getString(data, "bizName", null) ?: ""
        permissions = (data?.get("permissions") as? List<*>)?.mapNotNull { it?.toString() }
            ?: throw RuntimeException("permissions 参数必传！")
    }
}
