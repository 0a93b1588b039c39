/*
 * Coroutine exception handler that logs failures from launched IO work under the DataUploadHandler
 * tag.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Registering under the CoroutineExceptionHandler key lets coroutine builders find this handler in
 * their context.
 */
class LaunchIoExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        MLog.errorThrowable("DataUploadHandler", "launchIO failed", exception)
    }
}
