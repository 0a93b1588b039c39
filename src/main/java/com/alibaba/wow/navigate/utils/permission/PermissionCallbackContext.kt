/*
 * Holds one shared callback slot that passes on a single permission result and then clears itself.
 * Each registration therefore receives at most one result, and registering again replaces any
 * callback still waiting.
 */
package com.alibaba.wow.navigate.utils.permission

import com.alibaba.wow.permission.XXPermissions.OnPermissionCallback

object PermissionCallbackContext : OnPermissionCallback {

    private var callback: OnPermissionCallback? = null

    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
        callback?.onDenied(permissions, doNotAskAgain)
        callback = null
    }

    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
        callback?.onGranted(permissions, allGranted)
        callback = null
    }

    fun registerCallback(callback: OnPermissionCallback) {
        this.callback = callback
    }
}
