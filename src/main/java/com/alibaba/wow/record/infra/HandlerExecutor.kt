/*
 * Runs posted work in order on one dedicated HandlerThread, which is created on first use, and
 * lets pending work be cancelled by token.
 */
package com.alibaba.wow.record.infra

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import com.alibaba.wow.record.domain.executor.IExecutor
import com.taobao.tao.log.TLog

/**
 * 基于 Handler 指定线程运行
 * @property threadName 线程名
 */
class HandlerExecutor(threadName: String = "AIRecord") : IExecutor {
    // 延迟初始化 Handler，第一次使用时才创建
    private val handler by lazy {
        HandlerThread(threadName).apply {
            // Uncaught exceptions on the worker thread are only logged. The lazy handler is never
            // rebuilt, so no new thread is started afterwards.
            uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { t, e ->
                TLog.loge(threadName, "Executor", "uncaughtException: ${e.message}")
            }
            start()
        }.let { Handler(it.looper) }
    }

    override fun postDelayed(runnable: Runnable, token: Any?, delayMillis: Long): Boolean {
        // The delay is measured against uptimeMillis, so time in deep sleep does not count. The
        // token lets removeCallbacksAndMessages cancel this runnable.
        return handler.postAtTime(runnable, token, SystemClock.uptimeMillis() + delayMillis)
    }

    override fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    override fun removeCallbacksAndMessages(token: Any?) {
        handler.removeCallbacksAndMessages(token)
    }
}
