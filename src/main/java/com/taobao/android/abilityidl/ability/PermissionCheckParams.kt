/*
 * Requires a permissions list; each element is stringified, while null elements stay as null
 * entries.
 */
package com.taobao.android.abilityidl.ability

/**
 * permission.check 入参：权限名列表
 */
class PermissionCheckParams() {
    @JvmField
    var permissions: List<String?> = emptyList()

    constructor(data: Map<String, Any?>?) : this() {
        permissions = (data?.get("permissions") as? List<*>)?.map { it?.toString() }
            ?: throw RuntimeException("permissions 参数必传！")
    }
}
