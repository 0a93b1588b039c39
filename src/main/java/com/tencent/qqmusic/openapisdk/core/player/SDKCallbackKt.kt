/*
 * Delivers SDKCallback results on the Android main thread. callbackWithMainThread invokes the
 * callback directly when the caller is already on the main looper, and otherwise posts it to one
 * shared main-looper Handler. invokeSafe logs any Throwable the callback throws instead of
 * rethrowing it.
 */
@file:JvmName("SDKCallbackKt")

package com.tencent.qqmusic.openapisdk.core.player

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

private val mainHandler = Handler(Looper.getMainLooper())

internal fun <dataType> SDKCallback<dataType>.callbackWithMainThread(data: dataType) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        invokeSafe(this, data)
    } else {
        mainHandler.post { invokeSafe(this, data) }
    }
}

private fun <dataType> invokeSafe(callback: SDKCallback<dataType>?, data: dataType) {
    try {
        callback?.onResult(data)
    } catch (e: Throwable) {
        MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/core/player/SDKCallbackKt", "invokeSafe")
        Log.e("SDKCallback", "OpenApiCallback invoke failed", e)
    }
}
