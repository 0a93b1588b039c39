package com.alibaba.wow.navigate.ui.base

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.alibaba.wow.baselibrary.base.BaseDataBindActivity
import com.alibaba.wow.navigate.utils.PreconditionJudge
import com.alibaba.wow.navigate.utils.permission.PermissionUtils
import com.alibaba.wow.permission.XXPermissions.OnPermissionCallback

/**
 * Activity base that makes sure the foreground location permissions are held before the map
 * starts locating: granted reaches onPermissionsGranted, refused reaches onPermissionsDenied.
 */
abstract class BaseCheckPermissionsActivity<VB : ViewBinding> : BaseDataBindActivity<VB>() {

    private var savedState: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        savedState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    /**
     * Returns true when the permissions are already held. Otherwise it asks for them and returns
     * false; the answer arrives later through onPermissionsGranted or onPermissionsDenied.
     */
    /**
     * The permissions the map needs: foreground location.
     */
    open val needPermissions: Array<String> get() = PreconditionJudge.foregroundLocationPermissions

    /**
     * True when all of them are granted; asks for nothing.
     */
    fun checkPermissions(vararg permissions: String): Boolean {
        return PermissionUtils.isGranted(this, arrayOf(*permissions))
    }

    fun checkAndRequestNeededPermissions(): Boolean {
        val permissions = needPermissions
        if (checkPermissions(*permissions)) return true
        PermissionUtils.requestPermissions(this, permissions, object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                if (allGranted) onPermissionsGranted(savedState) else onPermissionsDenied()
            }

            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                onPermissionsDenied()
            }
        })
        return false
    }

    abstract fun onPermissionsGranted(savedInstanceState: Bundle?)

    abstract fun onPermissionsDenied()
}
