/*
 * Proxies WakeLock acquire and release, with and without a timeout or flags, through one shared
 * AdviceWrapper for RequestType.WAKE_LOCK. Each method passes the real call to executeVoid along
 * with tags 1 to 4, the wake lock and the method name. The timeout and flags forms also pass a
 * params map.
 */
package com.alibaba.wow.advice.proxy.manager

import android.os.PowerManager
import com.alibaba.wow.advice.data.RequestType
import com.alibaba.wow.advice.utils.AdviceWrapper

/**
 * [PowerManager.WakeLock] 的 acquire / release 代理
 */
class WakelockProxy {

    companion object {
        private val wrapper = AdviceWrapper(RequestType.WAKE_LOCK, true)

        @JvmStatic
        @Throws(Throwable::class)
        fun acquire(wakeLock: PowerManager.WakeLock) {

            wrapper.executeVoid({
                wakeLock.acquire()
            }, mutableMapOf("tag" to "1", "caller" to wakeLock, "methodName" to "acquire"))
        }

        @JvmStatic
        @Throws(Throwable::class)
        fun release(wakeLock: PowerManager.WakeLock) {

            // Records whether executeVoid actually invoked the lambda.
            var ran = false
            wrapper.executeVoid({
                ran = true
                wakeLock.release()
            },
                mutableMapOf("tag" to "3", "caller" to wakeLock, "methodName" to "release"))
            // If the lambda was skipped while isHeld is true, the lock is released here anyway.
            // When isHeld is false nothing happens, which avoids calling release on a lock that is
            // not held.
            if (!ran && wakeLock.isHeld) wakeLock.release()
        }

        @JvmStatic
        @Throws(Throwable::class)
        fun acquire(wakeLock: PowerManager.WakeLock, timeout: Long) {

            wrapper.executeVoid({
                wakeLock.acquire(timeout)
            }, mutableMapOf("tag" to "2", "caller" to wakeLock, "methodName" to "acquire",
                "params" to mutableMapOf("timeout" to timeout)))
        }

        @JvmStatic
        @Throws(Throwable::class)
        fun release(wakeLock: PowerManager.WakeLock, flags: Int) {

            var ran = false
            wrapper.executeVoid({
                ran = true
                wakeLock.release(flags)
            }, mutableMapOf("tag" to "4", "caller" to wakeLock, "methodName" to "release",
                "params" to mutableMapOf("flags" to flags)))
            // Same fallback as the no-argument release, with the same flags value passed on.
            if (!ran && wakeLock.isHeld) wakeLock.release(flags)
        }

    }


}
