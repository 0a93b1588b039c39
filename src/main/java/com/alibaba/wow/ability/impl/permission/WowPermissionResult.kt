/*
 * Holds the outcome of one permission request. create stores the permission names, the raw result
 * codes and the ok flag, then derives a readable status for each code, where the granted code maps
 * to an empty string.
 */
package com.alibaba.wow.ability.impl.permission

import android.content.pm.PackageManager

class WowPermissionResult {
    var permissions: Array<String>? = null
    var grantResults: IntArray? = null
    var statuses: Array<String>? = null
    var ok:Boolean = false
    companion object {
        fun create(
            permissions: Array<String>,
            grantResults: IntArray,
            ok: Boolean
        ) : WowPermissionResult {
            val wowPermissionResult = WowPermissionResult()
            wowPermissionResult.let {
                it.permissions = permissions
                it.grantResults = grantResults
                it.ok = ok
                // Statuses takes its size from grantResults but is filled by walking permissions,
                // so the two arrays must be the same length. For example, code -2 at index 1 gives
                // statuses[1] = "BIZ DINED".
                it.statuses = Array(grantResults.size) { "" }
                val len = permissions.size
                for (i in (0 until len)){
                    var str = ""
                    str = when(grantResults[i]){
                        PackageManager.PERMISSION_GRANTED-> ""
                        -3-> "ROLLBACK"
                        -2-> "BIZ DINED"
                        -1-> "SYS DINED"
                        else-> "UNKNOWN STATUS"
                    }
                    it.statuses?.set(i, str)
                }
            }

            return wowPermissionResult;

        }
    }


}
