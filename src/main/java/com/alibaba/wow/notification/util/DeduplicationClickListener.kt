/*
 * Debounces clicks: a tap within interval ms of the last accepted click is ignored.
 */
package com.alibaba.wow.notification.util

import android.os.SystemClock
import android.view.View

/**
 * 去除没必要的重复点击事件
 *
 * @param interval 时间间隔
 * @param deduplicationClick 点击事件
 */
internal class DeduplicationClickListener(
    private val interval: Long = 1200,
    private val deduplicationClick: (v: View) -> Unit,
) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        // With 1200: accepted at 5000 ms, a tap at 5800 is dropped, one at 6300 passes.
        if (SystemClock.elapsedRealtime() - lastClickTime < interval) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        deduplicationClick.invoke(v)
    }
}
