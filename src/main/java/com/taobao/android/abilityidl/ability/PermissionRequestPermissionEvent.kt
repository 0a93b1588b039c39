package com.taobao.android.abilityidl.ability

/**
 * requestPermission 结果：权限名 -> authorized / denied / onFailureForever / unsupport
 */
class PermissionRequestPermissionEvent() {
    @JvmField
    var result: Map<String, String>? = null
}
