/*
 * Implements a press-twice-to-exit check. The first back press shows a toast, sets a pending flag
 * and schedules a main-looper message that clears the flag 2000 ms later. A press made while the
 * flag is still set returns true.
 */
package com.alibaba.wow.commonui.exit

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.alibaba.wow.baseutil.utils.ToastUtils

/**
 * 返回键退出确认处理器。
 * 按一次返回键时弹出提示，在确认间隔内再按一次才确认退出。
 */
class BackPressedExitHandler {

    @Volatile
    private var exitPending = false

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_EXIT_CONFIRM) {
                exitPending = false
            }
        }
    }

    /**
     * 处理返回键事件。
     * @return true 表示应执行退出，false 表示不应执行退出（已展示提示）
     */
    fun handleBackPress(): Boolean {
        if (!exitPending) {
            exitPending = true
            ToastUtils.showToast("再按一次返回桌面")
            handler.sendEmptyMessageDelayed(MSG_EXIT_CONFIRM, CONFIRM_INTERVAL_MS)
            return false
        }
        // The flag is left set here, so any further presses keep returning true until the delayed
        // message clears it.
        return true
    }

    companion object {
        private const val MSG_EXIT_CONFIRM = 1001
        private const val CONFIRM_INTERVAL_MS = 2000L
    }
}
