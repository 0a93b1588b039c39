/*
 * Sends navigation data over the NAV_TRANS trivial channel one transfer at a time, with the queue
 * itself supplied by subclasses. send hands data to the subclass through produce, then posts a
 * check on the main-thread handler. If no transfer is in flight, the check calls consume, and
 * consume is expected to call sendTrivialData. That call sets the wait flag and arms a 1500 ms
 * timeout. When the transfer completes or fails, the NAV_TRANS observer clears the flag and timers
 * and posts the next consume, so the queue drains item by item.
 */
package com.alibaba.wow.navigate.agent.gma.tftp

import android.os.Handler
import android.os.Looper
import com.alibaba.wow.agentRuntime.RuntimeContext
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.gma.GMARawData
import com.alibaba.wow.commonservice.gma.TrivialCallback
import com.alibaba.wow.commonservice.gma.TrivialError
import com.amap.llm.agent.api.NaviInfo

/**
 * 发送TftpData
 */
abstract class BaseTftpSender {

    abstract fun produce(data: NaviInfo)
    abstract fun consume()
    abstract fun isEmpty(): Boolean
    open fun clearQueue() {}

    /**
     * Gate for send: while false (the default) all incoming data is dropped before it reaches
     * produce.
     */
    var enableTrivial = false
    /**
     * True from sendTrivialData until a NAV_TRANS callback or the timeout clears it; while set,
     * checkNextSend starts nothing new.
     */
    private var isWaitTrivial = false
    val TAG = "BaseTftpSender"
    /**
     * Reset in the NAV_TRANS onSendStart callback; completion and error durations are measured
     * from it.
     */
    var onSendStartTime = System.currentTimeMillis()

    /**
     * Bound to the main looper, so the timeout, the send checks and every consume posted by
     * nextData run on the main thread.
     */
    var handler: Handler = Handler(Looper.getMainLooper())

    var mTimeOutRunnable = TimeOutRunnable()
    var mCheckSendRunnable = CheckSendRunnable()

    /**
     * Observers are registered during construction, so each sender instance adds its own pair to
     * the shared gma service.
     */
    init {
        addTrivialObserver()
    }

    private fun addTrivialObserver() {
        // Only successful completions feed TftpTimeReport. Both completion and error cancel the
        // pending timeout and check, release the wait flag and chain to the next item.
        RuntimeContext.getInstance().commandManager.gmaService.addTrivialObserver(GMARawData.GMAPDUChannelId.NAV_TRANS, "", object : TrivialCallback {
            override fun onSendStart(tid: Int, filePath: String, context: String?) {
                LogUtils.d(TAG, "sendTrivialData onSendStart tid: $tid")
                onSendStartTime = System.currentTimeMillis()
            }

            override fun onError(tid: Int, error: TrivialError?) {
                val duration = System.currentTimeMillis() - onSendStartTime
                LogUtils.d(TAG, "sendTrivialData onError: ${error?.message}" + " tid: $tid" + " duration: $duration")
                handler.removeCallbacks(mTimeOutRunnable)
                handler.removeCallbacks(mCheckSendRunnable)
                isWaitTrivial = false
                nextData()
            }

            override fun onSendComplete(tid: Int, filePath: String) {
                val duration = System.currentTimeMillis() - onSendStartTime
                TftpTimeReport.addTime(duration)
                LogUtils.d(TAG, "sendTrivialData onSendComplete tid: $tid" + " duration: $duration")
                handler.removeCallbacks(mTimeOutRunnable)
                handler.removeCallbacks(mCheckSendRunnable)
                isWaitTrivial = false
                nextData()
            }
        })

        // The NAV_NEW_TRANS observer only logs; it never changes the wait flag or the queue.
        RuntimeContext.getInstance().commandManager.gmaService.addTrivialObserver(GMARawData.GMAPDUChannelId.NAV_NEW_TRANS, "", object : TrivialCallback {
            override fun onSendStart(tid: Int, filePath: String, context: String?) {
                LogUtils.d(TAG, "sendTrivialData onSendStart 0x17: $filePath")
            }

            override fun onError(tid: Int, error: TrivialError?) {
                LogUtils.d(TAG, "sendTrivialData onError 0x17: ${error?.message}")
            }

            override fun onSendComplete(tid: Int, filePath: String) {
                LogUtils.d(TAG, "sendTrivialData onSendComplete 0x17: $filePath")
            }
        })
    }

    /**
     * The check is removed and then posted again, so a burst of sends leaves at most one pending
     * check.
     */
    fun send(info: NaviInfo?) {
        if (!enableTrivial) {
            LogUtils.v(TAG, "produce, enableTrivial false")
            return
        }
        info?.let {
            produce(it)
            handler.removeCallbacks(mCheckSendRunnable)
            handler.post(mCheckSendRunnable)
        }
    }

    /**
     * Null data is ignored. The timeout only clears the wait flag, so after a timeout the next
     * item is sent only when a later send posts a new check.
     */
    fun sendTrivialData(data: ByteArray?, type: Int?) {
        data?.let {
            isWaitTrivial = true
            handler.postDelayed(mTimeOutRunnable, 1500L)
            LogUtils.d(TAG, "real sendTrivialData: ${it.size} " + "type: $type")
            RuntimeContext.getInstance().commandManager.gmaService.sendTrivialData(GMARawData.GMAPDUChannelId.NAV_TRANS, data, "")
        }
    }

    /**
     * Posting, rather than calling consume directly, defers it until the current callback or
     * runnable has returned.
     */
    fun nextData() {
        LogUtils.v(TAG, "nextData consume")
        handler.post {
            consume()
        }
    }

    fun checkNextSend() {
        LogUtils.d(TAG, "checkNextSend isWaitTrivial: $isWaitTrivial")
        if (!isWaitTrivial) {
            nextData()
        }
    }

    /**
     * Clears the wait flag without calling nextData.
     */
    inner class TimeOutRunnable : Runnable {
        override fun run() {
            isWaitTrivial = false
        }
    }

    inner class CheckSendRunnable : Runnable {
        override fun run() {
            checkNextSend()
        }
    }
}
