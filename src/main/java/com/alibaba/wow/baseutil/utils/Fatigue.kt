/*
 * Limits how often an action runs for each key and optional uid. Within each interval window it
 * runs the action at most count times, keeping the window start and the remaining count in the
 * MMKV store "fatigue"; once those are used up it calls onDenied.
 */
package com.alibaba.wow.baseutil.utils

import com.tencent.mmkv.MMKV

/**
 * 用于判断该事件是否处于Fatigue中
 */
class Fatigue {

    private val mmkv = MMKV.mmkvWithID("fatigue")
    var uid: String? = null

    //默认一天内可以弹一次气泡
    var count: Int = 1
    var interval = 24 * 60 * 60 * 1000L

    /**
     * 应该在 invoke 之前调用
     */
    fun withCount(count: Int): Fatigue = apply { this.count = count }

    fun withInterval(interval: Long): Fatigue = apply { this.interval = interval }

    fun withUid(uid: String): Fatigue = apply {
        this.uid = uid
    }

    fun startAction(key: String, action: () -> Unit) {
        startAction(key, action) { }
    }

    fun startAction(key: String, action: () -> Unit, onDenied: () -> Unit) {
        // Both stored keys end with the uid, or with nothing when uid is null, so each uid gets
        // its own counters for the same key.
        val (keyShowTime, keyShowCount) = key.run {
            "${this}_shown_time_${uid ?: ""}" to "${this}_shown_count_${uid ?: ""}"
        }
        val (showTime, showCount) = mmkv.getLong(keyShowTime, 0) to mmkv.getInt(keyShowCount, 0)
        val current = System.currentTimeMillis()
        // With the defaults, the first call stores now and 0 left and runs; a second call within
        // 24 hours reads 0 and is denied.
        if (current - showTime > interval) {
            mmkv.encode(keyShowTime, current)
            mmkv.encode(keyShowCount, count - 1)
            action()
        } else {
            if (showCount > 0) {
                mmkv.encode(keyShowCount, showCount - 1)
                action()
            } else {
                onDenied()
            }
        }
    }

}
