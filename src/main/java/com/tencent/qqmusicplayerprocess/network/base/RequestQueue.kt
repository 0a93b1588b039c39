/*
 * Keeps at most one live request per id, where the id is the request's type, and starts each
 * accepted request on an executor. add builds the request from a type code, registers it, may arm
 * a coroutine that force-finishes it after forceTimeout, and then calls execute outside the lock.
 * cancel, cancelTimeout and the timer's forceCancel each remove the entry, and differ in what they
 * do to the request and its timer. Ids are spread over five groups by id % 5, each with its own
 * read-write lock.
 */
package com.tencent.qqmusicplayerprocess.network.base

import android.util.SparseArray
import androidx.annotation.WorkerThread
import com.tencent.qqmusicplayerprocess.network.Network
import com.tencent.qqmusicplayerprocess.network.OnResultListener
import com.tencent.qqmusicplayerprocess.network.RequestArgs
import com.tencent.qqmusicplayerprocess.network.business.CgiRequest
import com.tencent.qqmusicplayerprocess.network.business.ModuleCgiRequest
import com.tencent.qqmusicplayerprocess.network.business.NormalRequest
import com.tencent.qqmusicplayerprocess.network.business.executor.OKHttpRequestExecutor
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.builder.monitor.ExecutorMonitor
import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object RequestQueue {

    private const val TAG = "RequestQueue"

    private val ioScope = CoroutineScope(Dispatchers.IO)

    private const val GROUP_COUNT = 5
    /**
     * May be null, in which case execute sends IpDomain requests down the OkHttp path as well.
     */
    private val cycloneExecutor: RequestExecutor? = Cyclone.adapter.wns.executor
    private val okHttpExecutor: RequestExecutor = OKHttpRequestExecutor()

    /**
     * 用 (rId % 5) 取余，分成五组，
     * 每组用读写锁进行并发控制
     */
    private val requestMap = HashMap<Int, SparseArray<Request>>()
    private val lockMap = HashMap<Int, ReentrantReadWriteLock>()
    private val jobMap = HashMap<Int, SparseArray<Job>>()
    /**
     * All five groups are filled here and the outer maps are never written again, so the !!
     * lookups hold for indexes 0 to 4 and reading the outer maps needs no lock.
     */
    init {
        requestMap[0] = SparseArray()
        requestMap[1] = SparseArray()
        requestMap[2] = SparseArray()
        requestMap[3] = SparseArray()
        requestMap[4] = SparseArray()

        lockMap[0] = ReentrantReadWriteLock()
        lockMap[1] = ReentrantReadWriteLock()
        lockMap[2] = ReentrantReadWriteLock()
        lockMap[3] = ReentrantReadWriteLock()
        lockMap[4] = ReentrantReadWriteLock()

        jobMap[0] = SparseArray()
        jobMap[1] = SparseArray()
        jobMap[2] = SparseArray()
        jobMap[3] = SparseArray()
        jobMap[4] = SparseArray()
    }

    private fun getJobs(rid: Int): SparseArray<Job> {
        val index = rid % GROUP_COUNT
        return jobMap[index]!!
    }

    private fun getRequests(rid: Int): SparseArray<Request> {
        val index = rid % GROUP_COUNT
        return requestMap[index]!!
    }

    private fun getLocks(rid: Int): ReentrantReadWriteLock {
        val index = rid % GROUP_COUNT
        return lockMap[index]!!
    }

    /**
     * 根据不同 Cmd 创建不同 Request
     *
     * @return 返回 null，则不能继续执行后边逻辑
     */
    private fun createRequest(cycloneArgs: RequestArgs): Request? {
        // Codes 200, 300 and 400 select CgiRequest, NormalRequest and ModuleCgiRequest; any other
        // code gives null, and add then reports "not support" to the listener.
        return when (cycloneArgs.requestType) {
            200 -> {
                CgiRequest(cycloneArgs)
            }

            300 -> {
                NormalRequest(cycloneArgs)
            }

            400 -> {
                ModuleCgiRequest(cycloneArgs)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Returns null only for an unsupported type. A duplicate id still returns the new request,
     * already given this queue and listener, but that request is neither stored nor executed here.
     */
    fun add(args: RequestArgs, listener: OnResultListener?): Request? {
        // 创建 Request 对象
        val request = createRequest(args)
            ?: run {
                Network.notifyError(
                    args.title,
                    listener,
                    "cmd(${args.requestType}) not support",
                    args.logId
                )
                return null
            }

        // 通知执行监控
        Cyclone.monitor.executorMonitor.let {
            // Monitors get onExecuteStart before the duplicate check, so a duplicate that is later
            // thrown away is reported as started too.
            it.dispatch { monitor: ExecutorMonitor ->
                monitor.onExecuteStart(request)
            }
        }

        request.setRequestQueue(this)
        request.setResultListener(listener)
        var added = false

        getLocks(request.type).readLock().lock()
        // 是不是有相同的Request
        if (getRequests(request.type)[request.type] == null) {
            // A ReentrantReadWriteLock cannot upgrade, and asking for the write lock while holding
            // the read lock would block forever, so the read lock is released first and the check
            // is repeated.
            getLocks(request.type).readLock().unlock()
            getLocks(request.type).writeLock().lock()
            // 二次检测，为了跳出 readLock 读后在加锁的情况
            if (getRequests(request.type)[request.type] == null) {

                // 添加新请求
                getRequests(request.type).put(request.type, request)

                // 是否需要定时自动删除
                if (request.args.forceTimeout > 0) {
                    // 启动协程
                    getJobs(request.type).put(request.type, ioScope.launch {
                        // delay
                        try {
                            // When cancel or cancelTimeout cancels the Job, delay throws and the
                            // timer returns without calling forceCancel.
                            delay(request.args.forceTimeout)
                        } catch (e: Throwable) {
                            return@launch
                        }

                        // 删除请求（强制）
                        try {
                            // Runs on an IO thread after forceTimeout ms: with 5000 the request is
                            // finished five seconds after add unless the timer was stopped first.
                            forceCancel(request.type)
                        } catch (e: Throwable) {
                            // 这里的异常就不需要打印了
                        }
                    })
                }

                added = true

            } else {
                request.logError(
                    TAG,
                    "Duplicated request, throw it."
                )
            }
            getLocks(request.type).writeLock().unlock()
        } else {
            getLocks(request.type).readLock().unlock()
            request.logError(
                TAG,
                "Duplicated request, throw it."
            )
        }

        if (added) {
            // Runs after the write lock is released, so a slow executor does not hold up other ids
            // in the same group.
            request.markCompleteEnd()
            execute(request)
        }

        return request
    }

    /**
     * 根据 rid 取消单个 Request
     */
    @WorkerThread
    fun cancel(rid: Int) {
        getLocks(rid).readLock().lock()
        // 是不是有相同的Request
        if (getRequests(rid)[rid] != null) {
            getLocks(rid).readLock().unlock()
            getLocks(rid).writeLock().lock()
            // The entry may have gone between the two locks, so it is looked up again; if it is
            // absent, nothing is cancelled.
            getRequests(rid)[rid]?.let {
                // 移除Request
                getRequests(rid).remove(rid)
                getJobs(rid)[rid]?.cancel()
                getJobs(rid).remove(rid)
                // Request 内部取消
                it.cancel()

                // The request goes to the OkHttp executor's onPrepare even when the Cyclone
                // executor ran it.
                okHttpExecutor.onPrepare(it)
            }
            getLocks(rid).writeLock().unlock()
        } else {
            getLocks(rid).readLock().unlock()
        }
    }

    @WorkerThread
    fun cancelTimeout(request: Request) {
        // Unlike cancel, this does not cancel the request or tell any executor; it stops a
        // still-active timer and removes the entry.
        val rId = request.type

        getLocks(rId).readLock().lock()
        // 是不是有相同的Request
        if (getRequests(rId)[rId] != null) {
            getLocks(rId).readLock().unlock()
            getLocks(rId).writeLock().lock()
            // 悄悄的将定时器取消 and 清理
            getJobs(rId)[rId].let { job ->
                if (job != null) {
                    if (!job.isCancelled && !job.isCompleted) {
                        job.cancel(
                            CancellationException("No need to call force timeout, request is finish")
                        )
                        getJobs(rId).remove(rId)
                    }
                }
            }

            getRequests(rId).remove(rId)
            getLocks(rId).writeLock().unlock()
        } else {
            getLocks(rId).readLock().unlock()
        }
    }

    @WorkerThread
    private fun forceCancel(rId: Int) {
        getLocks(rId).readLock().lock()
        // 是不是有相同的Request
        if (getRequests(rId)[rId] != null) {
            getLocks(rId).readLock().unlock()
            getLocks(rId).writeLock().lock()
            // The Job is removed without being cancelled because this runs inside that Job's own
            // coroutine.
            getJobs(rId).remove(rId)
            getRequests(rId)[rId]?.let {
                // 移除Request
                getRequests(rId).remove(rId)
                // 标记 Request 结束
                it.markFinished()

                // A timed-out request is marked finished and reported through onRequestFinish
                // instead of being cancelled.
                okHttpExecutor.onRequestFinish(it)
            }
            getLocks(rId).writeLock().unlock()
        } else {
            getLocks(rId).readLock().unlock()
        }
    }

    fun getRequestQueue(): RequestQueue {
        return this
    }

    /**
     * 真正的添加Request到队列执行
     */
    fun execute(request: Request) {
        request.logInfo(TAG, "[sp]Execute request")
        // IpDomain 服务可用
        if (request.isUseIpDomain() && cycloneExecutor != null) {
            cycloneExecutor.performRequest(request)
            return
        }

        // 已由 Cyclone 拦截处理时，不再走默认执行器
        if (Cyclone.controller.commonConfigController.shouldBlockRequest(request)) {
            return
        }

        // else default executor
        okHttpExecutor.performRequest(request)
    }
}
