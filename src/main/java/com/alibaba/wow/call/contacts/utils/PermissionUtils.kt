/*
 * Requests the READ_CONTACTS runtime permission through the Permission builder on the current
 * activity and reduces every outcome to one Boolean. checkPermission reports through a lambda.
 * checkPermissionSuspend wraps it so callers can await the answer, and it switches to the main
 * dispatcher so the request is started on the main thread.
 */
package com.alibaba.wow.call.contacts.utils

import android.Manifest
import android.content.Context
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.permission.Permission
import com.alibaba.wow.permission.api.PermissionCallback
import com.alibaba.wow.permission.intercept.impl.PermissionReadContactsInterceptImpl
import com.taobao.tao.log.TLog
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object PermissionUtils {
    private val TAG = "Call_PermissionUtils"

    private fun checkPermission(callback: (Boolean) -> Unit){
        // With no current activity nothing is requested, and the result is false at once.
        val activity = WowApp.getCurrentActivity()?:run {
            callback(false)
            return
        }
        // Only onSuccess yields true; denial, permanent denial and error codes all yield false.
        Permission.with(activity)
            .request(
                Manifest.permission.READ_CONTACTS
            )
            .intercept(PermissionReadContactsInterceptImpl())
            .setListener(object : PermissionCallback {
                override fun onSuccess() {
                    TLog.logd("call", TAG, "result： success（）")
                    callback(true)
                }

                override fun onFailure(permissions: MutableList<String>?, context: Context?) {
                    TLog.logd("call", TAG, "result： failure()")
                    callback(false)
                }

                override fun onForeverFailure(permissions: MutableList<String>?, context: Context?) {
                    TLog.logd("call", TAG, "result： foreverFailure()")
                    callback(false)
                }

                override fun onError(code: Int) {
                    TLog.logd("call", TAG, "result： error$code")
                    callback(false)
                }

            })
            .start()
    }

    /**
     * The coroutine stays suspended until one of the listener methods fires, then returns the
     * Boolean it passed.
     */
    suspend fun checkPermissionSuspend(): Boolean = withContext(Dispatchers.Main){
        suspendCancellableCoroutine { con ->
            checkPermission {
                con.resume(it)
            }
        }
    }
}
