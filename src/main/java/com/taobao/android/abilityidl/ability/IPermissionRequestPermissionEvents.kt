/*
 * Permission request listener whose onPermissionGranted and onPermissionUpdate both take a
 * PermissionRequestPermissionEvent, and errors reach the inherited IAbilityCallback handleError
 * unchanged.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IPermissionRequestPermissionEvents : IAbilityCallback {
    fun onPermissionGranted(event: PermissionRequestPermissionEvent)

    fun onPermissionUpdate(event: PermissionRequestPermissionEvent)

    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }
}
