/*
 * Collects permissions, an optional intercept and a listener on a builder, then start checks the
 * list, checks grants, needs an Activity, and moves to the UI thread. With no intercept the
 * request goes to XXPermissions with the explanation float layer. With an intercept, its dialog
 * decides between asking without the float layer, giving up, and the settings page. Results reach
 * the listener as onSuccess, onFailure, onFailureForever or onError with an ERROR code. The posted
 * runnable reads intercept and permissions later, so finish configuring the builder before start.
 */
package com.alibaba.wow.permission

import android.app.Activity
import android.content.Context
import com.alibaba.wow.permission.XXPermissions.OnPermissionCallback
import com.alibaba.wow.permission.XXPermissions.OnPermissionPageCallback
import com.alibaba.wow.permission.XXPermissions.XXPermissions
import com.alibaba.wow.permission.api.PermissionCallback
import com.alibaba.wow.permission.intercept.InterceptDialogCallback
import com.alibaba.wow.permission.intercept.PermissionIntercept
import com.alibaba.wow.permission.intercept.floatlayer.PermissionInterceptImpl
import com.taobao.tao.log.TLog

/**
 * The app's permission request: `Permission.with(context).request(...).intercept(...).setListener(...).start()`.
 * Granted permissions answer at once; otherwise the intercept's explanation dialog (if any) comes
 * first, then the system request, with the explanation float layer while the system dialog is up.
 */
class Permission private constructor(private val context: Context?) {

    /**
     * Kept in insertion order with no duplicates. The same list feeds the grant check, the system
     * request, the settings page and denied().
     */
    private val permissions = mutableListOf<String>()
    private var intercept: PermissionIntercept? = null
    private var listener: PermissionCallback? = null

    fun request(vararg permissions: String): Permission {
        // Repeats are skipped, so request("a", "b") followed by request("a") asks for a and b once
        // each.
        permissions.forEach { if (it !in this.permissions) this.permissions.add(it) }
        return this
    }

    /**
     * A vararg String parameter and an Array<String> parameter compile to the same JVM signature,
     * so the array overload needs its own JVM name.
     */
    @JvmName("requestArray")
    fun request(permissions: Array<String>): Permission = request(*permissions)

    fun intercept(intercept: PermissionIntercept?): Permission {
        this.intercept = intercept
        return this
    }

    fun setListener(listener: PermissionCallback?): Permission {
        this.listener = listener
        return this
    }

    fun start() {
        val callback = listener
        // Empty is checked first because isGrant returns false for an empty array, which would
        // otherwise lead on to the activity checks.
        if (permissions.isEmpty()) {
            callback?.onError(ERROR_NO_PERMISSION)
            return
        }
        // Permissions that are already granted succeed without an Activity, so an application
        // context is enough in that case.
        if (isGrant(context, permissions.toTypedArray())) {
            callback?.onSuccess()
            return
        }
        // Only a context that is itself an Activity passes; a wrapper around one is not unwrapped
        // here.
        val activity = context as? Activity
        if (activity == null || activity.isFinishing) {
            TLog.loge(TAG, "start", "no activity to request $permissions from")
            callback?.onError(ERROR_NO_ACTIVITY)
            return
        }
        // The dialogs and the system request need the UI thread; bus callers come on a worker.
        activity.runOnUiThread { askOnUi(activity, callback) }
    }

    /**
     * With no intercept, the float layer (explain = true) goes with the system dialog. After an
     * intercept, whether or not it shows a dialog, the request goes on without the float layer.
     */
    private fun askOnUi(activity: Activity, callback: PermissionCallback?) {
        val dialogIntercept = intercept
        if (dialogIntercept == null) {
            ask(activity, callback, true)
            return
        }
        try {
            // The return value says whether the dialog now owns the flow. When it does, only
            // confirm, cancel or goSetting move the request on.
            val shown = dialogIntercept.ensureDialog(activity, object : InterceptDialogCallback {
                override fun confirm() = ask(activity, callback, false)

                override fun cancel() {
                    // denied() rechecks each permission now. For example, [camera, mic] with mic
                    // already granted gives [camera].
                    callback?.onFailure(denied(activity), activity)
                }

                override fun goSetting() {
                    // The settings page only reports granted or not. A denial there is reported as
                    // forever, with the denied list recomputed on return.
                    XXPermissions.B(activity, permissions.toMutableList(), object : OnPermissionPageCallback {
                        override fun onGranted() {
                            callback?.onSuccess()
                        }

                        override fun onDenied() {
                            callback?.onFailureForever(denied(activity), activity)
                        }
                    })
                }
            })
            // False means no dialog was shown, so the system request runs at once, still without
            // the float layer.
            if (!shown) {
                ask(activity, callback, false)
            }
        } catch (e: Exception) {
            TLog.loge(TAG, "start", "intercept error ${e.message}")
            callback?.onError(ERROR_INTERCEPT)
        }
    }

    /**
     * Checked against the activity at call time, not taken from the system's result.
     */
    private fun denied(activity: Activity): List<String> = permissions.filter { !isGrant(activity, it) }

    private fun ask(activity: Activity, callback: PermissionCallback?, explain: Boolean) {
        // The list is copied into an array when the request is built, so later request() calls do
        // not change this one.
        val request = XXPermissions.b0(activity).permission(*permissions.toTypedArray())
        if (explain) {
            request.interceptor(PermissionInterceptImpl())
        }
        request.t(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                // A partial grant (allGranted false) is ignored here; the denied part arrives next
                // through onDenied.
                if (allGranted) {
                    callback?.onSuccess()
                }
            }

            override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                // One permission that can no longer be asked sends the whole denied list to
                // onFailureForever.
                if (doNotAskAgain) {
                    callback?.onFailureForever(permissions, activity)
                } else {
                    callback?.onFailure(permissions, activity)
                }
            }
        })
    }

    companion object {
        private const val TAG = "Permission"

        /** No permission was named. */
        const val ERROR_NO_PERMISSION = 1

        /** The context is not a running activity, so nothing can be asked. */
        const val ERROR_NO_ACTIVITY = 2

        /** The explanation dialog failed. */
        const val ERROR_INTERCEPT = 3

        @JvmStatic
        fun with(context: Context?): Permission = Permission(context)

        /**
         * A null context counts as not granted.
         */
        @JvmStatic
        fun isGrant(context: Context?, permission: String): Boolean =
            context != null && XXPermissions.n(context, arrayOf(permission))

        /**
         * A null or empty array gives false, so an empty request never counts as granted.
         */
        @JvmStatic
        fun isGrant(context: Context?, permissions: Array<String>?): Boolean =
            context != null && !permissions.isNullOrEmpty() && XXPermissions.n(context, permissions)
    }
}
