/*
 * Counts calls and runs a callback with the running total at most once per interval. Firing never
 * clears the count; only reset does, so the callback always receives the cumulative total.
 */
package com.alibaba.wow.livetalk.utils

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * 用于统计调用次数，并在指定的时间间隔后执行回调
 */
class TimeThresholdCount(private val intervalMs: Long = 5000L) {
    private val count = AtomicInteger(0)
    private val lastFireTime = AtomicLong(0L)
    /**
     * 调用此方法后，若超过了 [intervalMs] 时间间隔，
     * 则执行 [action] 并传入累计的调用次数。
     *
     * @param action 接收累计调用次数的回调
     */
    fun runIfIntervalElapsed(action: (Int) -> Unit) {
        val currentCount = count.incrementAndGet()
        val currentTime = System.currentTimeMillis()
        val lastTime = lastFireTime.get()

        // The first call fires at once because lastTime is 0. With intervalMs 5000, a call 5001 ms
        // after the last firing fires, but one at exactly 5000 ms does not.
        if (lastTime == 0L || currentTime - lastTime > intervalMs) {
            // Only one thread that read the same lastTime can win this swap; the others skip
            // without retrying, but their increments stay in the count.
            if (lastFireTime.compareAndSet(lastTime, currentTime)) {
                action(currentCount)
            }
        }
    }

    /**
     * 重置调用次数和上次触发时间
     */
    fun reset() {
        count.set(0)
        lastFireTime.set(0L)
    }
}
