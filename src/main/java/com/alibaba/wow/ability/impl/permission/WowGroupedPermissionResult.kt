/*
 * Holds the outcome of a grouped permission check or request: whether it succeeded, a map from
 * permission key to grant state, and either a numeric state or an error code and message,
 * depending on which constructor built it.
 */
package com.alibaba.wow.ability.impl.permission

class WowGroupedPermissionResult {
    /**
     * 权限校验结果
     */
    var ok: Boolean = false

    /**
     * 校验失败的错误码
     */
    var errorCode: String? = null

    /**
     * 校验失败的错误描述
     */
    var errorMsg: String? = null

    var grantResults: Map<String, String>? = null

    var permissionState: Int = 0

    /**
     * Leaves errorCode and errorMsg null.
     */
    constructor(ok: Boolean, grantResults: Map<String, String>?, permissionState: Int) {
        this.ok = ok
        this.grantResults = grantResults
        this.permissionState = permissionState
    }

    /**
     * Leaves permissionState at 0.
     */
    constructor(ok: Boolean, grantResults: Map<String, String>?, errorCode: String?, errorMsg: String?) {
        this.ok = ok
        this.grantResults = grantResults
        this.errorCode = errorCode
        this.errorMsg = errorMsg
    }
}
