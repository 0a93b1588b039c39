/*
 * Logs any uncaught coroutine exception and reports it to the manager as an upload error state.
 */
package com.alibaba.wow.cloudstorage

import com.alibaba.wow.cloudstorage.data.UploadUIState
import com.alibaba.wow.cloudstorage.data.UploadUIStateData
import com.alibaba.wow.cloudstorage.utils.WowLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.runBlocking

/**
 * Handles uncaught coroutine exceptions: logs them and switches the upload UI state to an error.
 */
internal class CloudStorageExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val manager: CloudStorageManager
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        WowLog.e(
            "CloudStorageManager",
            "coroutine exception: $exception ${exception.stackTraceToString()}"
        )

        try {
            // runBlocking lets the state refresh run inside a coroutine from this plain callback,
            // blocking the calling thread until it finishes.
            runBlocking {
                with(manager) {
                    val errorMsg = "coroutine exception"
                    // Every uncaught exception maps to the same ERROR state with errorCode 99; the
                    // exception's details only reach the log.
                    refreshUploadUIState(UploadUIStateData(UploadUIState.ERROR, errorCode = 99), errorMsg)
                }
            }
        } catch (e: Exception) {
            WowLog.e("CloudStorageManager", "Failed to handle exception: $e, original: $exception")
        }
    }
}
