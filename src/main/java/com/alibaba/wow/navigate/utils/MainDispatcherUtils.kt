/*
 * Runs a Runnable on the Android main thread, either at once or by posting it to a main-looper
 * Handler.
 */
package com.alibaba.wow.navigate.utils

import android.os.Handler
import android.os.Looper
import com.alibaba.wow.baseutil.utils.LogUtils

object MainDispatcherUtils {
    private const val TAG = "MainDispatcherUtils"
    private val mHandler = Handler(Looper.getMainLooper())

    fun isMainThread(): Boolean {
        // A background thread without a Looper has a null myLooper, so it counts as not main.
        return Looper.getMainLooper() == Looper.myLooper()
    }

    /**
     * 如果是主线程，则直接执行，否则转发到主线程执行
     */
    fun post(runnable: Runnable) {
        LogUtils.d(TAG, "post runnable: $runnable isMainThread: ${isMainThread()}")
        // On the main thread the runnable runs synchronously before post returns; from other
        // threads it is queued and runs later.
        if (isMainThread()) {
            runnable.run()
        } else {
            mHandler.post(runnable)
        }
    }
}
