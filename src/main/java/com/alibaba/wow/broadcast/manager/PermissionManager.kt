/*
 * Shows a permission dialog for the activity and, when an item is clicked, requests that item's
 * permissions through the Permission library. Each result goes to an optional listener, launched
 * on a main-thread scope. The dialog is created once and reused by later show calls until
 * release() drops it together with the listener.
 */
package com.alibaba.wow.broadcast.manager

import android.app.Activity
import android.content.Context
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.broadcast.dialog.BroadcastPermissionDialog
import com.alibaba.wow.broadcast.utils.PermissionUtils
import com.alibaba.wow.permission.Permission
import com.alibaba.wow.permission.api.PermissionCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 权限管理器 - 负责当前 Activity 的所有权限逻辑
 *
 * 职责：
 * - Dialog 显示与交互
 * - 权限请求
 * - 权限回调处理
 */
class PermissionManager(
    private val activity: Activity
) {

    companion object {
        private const val TAG = "PublisherPermissionManager"
    }

    /**
     * 权限请求监听器
     */
    interface PermissionRequestListener {
        /**
         * Only onSuccess must be implemented; the other outcomes default to doing nothing.
         */
        suspend fun onSuccess()
        suspend fun onFailure() {}
        suspend fun onFailureForever() {}
        suspend fun onError(code: Int) {}
    }

    // 协程作用域
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // Dialog
    private var dialog: BroadcastPermissionDialog? = null

    // 监听器
    private var listener: PermissionRequestListener? = null

    // ========== 权限请求 ==========

    /**
     * 请求权限
     */
    private suspend fun requestPermissions(permissions: Array<String>) =
        suspendCancellableCoroutine<Unit> { cont ->
            Permission.with(activity)
                .request(permissions)
                .setListener(object : PermissionCallback {
                    // Every outcome resumes the continuation with Unit, so requestPermissions
                    // returns normally whatever happens. The result reaches callers only through
                    // the listener.
                    override fun onSuccess() {
                        LogUtils.i(TAG, "权限授予成功")
                        cont.resume(Unit)
                        // The listener is read when the callback fires, not when the request
                        // starts. A listener replaced or cleared in between changes who is
                        // notified. Under SupervisorJob, a failing listener call does not cancel
                        // the scope.
                        listener?.let { listener ->
                            scope.launch { listener.onSuccess() }
                        }
                    }

                    override fun onFailure(
                        permissions: List<String>,
                        context: Context
                    ) {
                        LogUtils.i(TAG, "onFailure")
                        cont.resume(Unit)
                        listener?.let { listener ->
                            scope.launch { listener.onFailure() }
                        }
                    }

                    override fun onFailureForever(
                        deniedForeverPermissions: List<String>?,
                        context: Context?
                    ) {
                        LogUtils.i(TAG, "onFailureForever")
                        // Settings open before the listener is told, so the user can grant
                        // permanently denied permissions by hand.
                        PermissionUtils().openAppSettings(activity)
                        cont.resume(Unit)
                        listener?.let { listener ->
                            scope.launch { listener.onFailureForever() }
                        }
                    }

                    override fun onError(code: Int) {
                        LogUtils.i(TAG, "code $code")
                        cont.resume(Unit)
                        listener?.let { listener ->
                            scope.launch { listener.onError(code) }
                        }
                    }
                })
                .start()
        }

    // ========== 生命周期 ==========

    /**
     * 释放资源
     */
    fun release() {
        dialog?.dismiss()
        dialog = null
        // With the listener cleared, results from requests still pending are dropped.
        listener = null
    }

    /**
     * 隐藏权限对话框
     */
    fun dismissDialog() {
        // The instance is kept, unlike in release(), so the next show reuses it with its items
        // already added.
        dialog?.dismiss()
    }

    /**
     * 判断权限对话框当前是否正在显示
     */
    fun isDialogShowing(): Boolean {
        // False also when no dialog has been created yet.
        return dialog?.isShowing == true
    }


    // ========== 设置监听器 ==========

    /**
     * 设置权限请求监听器
     */
    fun setListener(listener: PermissionRequestListener?) {
        this.listener = listener
    }

    // ========== Dialog 显示逻辑 ==========

    fun showPermissionDialog() {
        try {
            // Items are built only on first creation, so repeated calls add no duplicates.
            if (dialog == null) {
                dialog = BroadcastPermissionDialog(activity)
                val items =
                    PermissionUtils().buildPermissionItems()
                dialog?.addItems(items)
            }
            // The click handler is set again on every call. Items with null permissions start no
            // request.
            dialog?.setItemClickListenerNonNull { currentItem ->
                currentItem?.permissions?.let {
                    scope.launch { requestPermissions(it) }
                }
            }
            // A dialog that is already visible is refreshed instead of shown again.
            if (dialog?.isShowing == true) {
                dialog?.refresh()
            } else {
                dialog?.show()
            }
        } catch (e: Exception) {
            // Any exception is only logged, so the dialog may be left partly set up.
            LogUtils.i(TAG, "showPermissionDialog  e= ${e.message}")
        }
    }
}
