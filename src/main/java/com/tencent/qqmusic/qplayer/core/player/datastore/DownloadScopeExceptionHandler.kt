/*
 * Logs, at info level under the download data store's tag, any uncaught exception from a coroutine
 * whose context carries this handler.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import com.tencent.qqmusic.innovation.common.logging.MLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class DownloadScopeExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only the exception's string form is logged; the context argument is ignored and nothing
        // is rethrown.
        MLog.i("DownloadDataStoreManager", "launch error! $exception")
    }
}
