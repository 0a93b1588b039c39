/*
 * Routes launcher log lines to TLog under one tag and buffers them while TLog is not ready. Until
 * the init state reads 2, messages of any level are stashed with a timestamp. The first call after
 * that replays the stash as warnings between start and end markers, then logs its own message at
 * its level.
 */
package com.alibaba.wow.launcher.util

import com.taobao.tao.log.LogLevel
import com.taobao.tao.log.TLog
import com.taobao.tao.log.TLogInitializer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock

class LaunchLog {
    companion object {
        private const val LOG_TAG = "WowLauncher"

        /**
         * Holds tag and timestamped-message pairs; the level is not kept, so stashed entries are
         * replayed as warnings.
         */
        private val pendingLogs = CopyOnWriteArrayList<Pair<String, String>>()
        private val stashLock = ReentrantLock()

        private fun log(level: LogLevel, tag: String, msg: String) {
            val state = TLogInitializer.getInstance().initState
            if (state != 2) {
                // Caps the stash at 100 entries; further messages before TLog is ready are
                // dropped.
                if (pendingLogs.size < 100) {
                    pendingLogs.add(Pair(tag, "${System.currentTimeMillis()} -> $msg"))
                }
                return;
            }

            if (pendingLogs.isNotEmpty()) {
                // The lock keeps two threads from replaying the stash at the same time.
                stashLock.lock()
                TLog.logw(LOG_TAG, "StashedLog", "------ Stashed Log Start -----")
                for (logItem in pendingLogs) {
                    TLog.logw(LOG_TAG, logItem.first, logItem.second)
                }
                TLog.logw(LOG_TAG, "StashedLog", "------ Stashed Log End -----")
                pendingLogs.clear()
                stashLock.unlock()
            }

            // Levels other than D, W and E are silently ignored.
            when (level) {
                LogLevel.D -> TLog.logd(LOG_TAG, tag, msg)
                LogLevel.W -> TLog.logw(LOG_TAG, tag, msg)
                LogLevel.E -> TLog.loge(LOG_TAG, tag, msg)
                else -> {}
            }
        }

        @JvmStatic
        fun debug(tag: String, msg: String) {
            log(LogLevel.D, tag, msg)
        }

        @JvmStatic
        fun error(tag: String, msg: String) {
            log(LogLevel.E, tag, msg)
        }

        @JvmStatic
        fun warn(tag: String, msg: String) {
            log(LogLevel.W, tag, msg)
        }
    }
}
