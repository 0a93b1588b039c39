/*
 * Runs a permission request inside its own activity. The start function packs the permission names
 * into the intent, and onCreate reads them back, then asks XXPermissions for them once the decor
 * view runs the posted block. Whether the permissions are granted or denied, the result goes to
 * PermissionCallbackContext and the activity finishes, so a callback must already be registered
 * there to receive it.
 */
package com.alibaba.wow.navigate.utils.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.wow.permission.XXPermissions.OnPermissionCallback
import com.alibaba.wow.permission.XXPermissions.XXPermissions

class CheckPermissionsActivity : AppCompatActivity() {
    private var mPermissions: Array<String> = emptyArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mPermissions = intent.getStringArrayExtra(PERMISSIONS) ?: emptyArray()
        if (mPermissions.isEmpty()) {
            finish()
        }
        // Posting delays the request until the decor view's queue runs the block, which happens
        // after onCreate has returned.
        window.decorView.post {
            XXPermissions.b0(this@CheckPermissionsActivity)
                .s(arrayOf(mPermissions))
                .t(object : OnPermissionCallback {
                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                        PermissionCallbackContext.onDenied(permissions, doNotAskAgain)
                        finish()
                    }

                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        PermissionCallbackContext.onGranted(permissions, allGranted)
                        finish()
                    }
                })
        }
    }

    companion object {
        const val PERMISSIONS = "permissions"

        fun start(context: Context, permissions: Array<String>) {
            val intent = Intent(context, CheckPermissionsActivity::class.java)
            intent.putExtra(PERMISSIONS, permissions)
            // A context that is not an activity has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
