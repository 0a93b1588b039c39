package com.alibaba.wow.audioplay.util

import com.taobao.tao.log.TLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 节流日志工具类
 *
 * 用于减少高频调用场景下的日志输出，每 N 次调用只打一次日志。
 */
object ThrottledLogger {
    /**
     * One counter per key, shared by logInfo and logWarn and across subTags, so calls with the
     * same key count together.
     */
    private val counters = ConcurrentHashMap<String, AtomicInteger>()
    private const val DEFAULT_INTERVAL = 50  // 默认间隔：每50次打一次日志

    /**
     * 节流打印 info 日志
     * @param subTag TLog subTag
     * @param message 日志内容
     * @param key 唯一标识，用于区分不同类型的日志
     * @param interval 打日志间隔，默认50次
     */
    fun logInfo(subTag: String, message: String, key: String, interval: Int = DEFAULT_INTERVAL) {
        throttle(key, interval) {
            TLog.logi("AudioPlay", subTag, message)
        }
    }

    /**
     * 节流打印 warn 日志
     * @param subTag TLog subTag
     * @param message 日志内容
     * @param key 唯一标识，用于区分不同类型的日志
     * @param interval 打日志间隔，默认50次
     */
    fun logWarn(subTag: String, message: String, key: String, interval: Int = DEFAULT_INTERVAL) {
        throttle(key, interval) {
            TLog.logw("AudioPlay", subTag, message)
        }
    }

    /**
     * 清除某个 key 的计数器（用于重置）
     */
    fun clearCounter(key: String) {
        // Dropping the counter means the next call for this key starts again from 0 and logs at
        // once.
        counters.remove(key)
    }

    private inline fun throttle(key: String, interval: Int, logAction: () -> Unit) {
        // computeIfAbsent creates at most one counter per key even when several threads log the
        // same key for the first time at once.
        val counter = counters.computeIfAbsent(key) { AtomicInteger(0) }
        // The first call logs because the counter starts at 0. With interval 50, calls 1, 51, 101,
        // … log. interval must be positive, since zero makes the modulo throw ArithmeticException.
        if (counter.getAndIncrement() % interval == 0) {
            logAction()
        }
    }

    // 预定义的常用 key
    const val KEY_UPDATE_SOURCE = "agui_update_source"
    const val KEY_UPDATE_SOURCE_RESULT = "agui_update_source_result"

    const val KEY_PROGRESS_NO_LISTENER = "agui_progress_no_listener"

    const val KEY_SOURCE_NONE = "agui_source_none"
}
