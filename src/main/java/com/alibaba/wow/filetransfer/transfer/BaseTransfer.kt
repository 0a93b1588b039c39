/*
 * Base for transfer classes that run background work on one coroutine scope per instance.
 * postJobIO launches each block on the IO dispatcher, optionally after a delay. By default it
 * serializes blocks through a single mutex, so serial jobs of one instance never overlap.
 * cancelAllJobs cancels all running and waiting jobs but leaves the scope open for new posts.
 * Subclasses also get environment and version checks and a GMA client.
 */
package com.alibaba.wow.filetransfer.transfer

import com.alibaba.wow.commonservice.gma.GMAClient
import com.alibaba.wow.filetransfer.utils.TransferEnvChecker
import com.alibaba.wow.filetransfer.utils.WowLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class BaseTransfer {

    companion object {
        private const val TAG = "BaseTransfer"
    }

    /**
     * Uncaught failures in launched jobs are only logged. Because of the SupervisorJob below, one
     * failing job does not cancel its siblings or the scope.
     */
    private val exceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            WowLog.e(TAG, "coroutine exception: $exception")
        }
    }

    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + exceptionHandler)

    private val mutex: Mutex = Mutex()

    fun cancelAllJobs(reason: String) {
        WowLog.d(TAG, "cancelAllJobs reason: $reason")
        // Only the children are cancelled, so the scope's own job stays active and later postJobIO
        // calls still run. Jobs suspended in delay or waiting for the mutex are cancelled too.
        scope.coroutineContext.cancelChildren()
    }

    suspend fun checkEnvironment(): Boolean = TransferEnvChecker.getInstance().checkTransferEnv()

    /**
     * Looked up on every access rather than cached in a field.
     */
    val gmaClient: GMAClient get() = GMAClient.getInstance()

    protected fun getScope() = scope

    fun isVersionAtLeast(targetVersion: Int): Boolean = TransferEnvChecker.getInstance().isTargetVersionAtLeast(targetVersion)

    // Serial jobs are run one at a time under the shared mutex.
    fun postJobIO(isSerialExec: Boolean = true,
                  delayTime: Long = 0,
                  block: suspend () -> Unit) {
        // Dispatchers.IO overrides the scope's Default dispatcher for these jobs only.
        scope.launch(Dispatchers.IO) {
            // The delay happens before taking the lock, so a delayed serial job never holds the
            // mutex while waiting. Serial jobs therefore run in lock order, not posting order.
            if (delayTime > 0) {
                delay(delayTime)
            }
            if (!isSerialExec) {
                block.invoke()
            } else {
                mutex.withLock {
                    block.invoke()
                }
            }
        }
    }
}
