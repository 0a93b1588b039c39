/*
 * Closes resources and discards any exception from close, so one failing close never stops the
 * rest or hides an exception thrown by the block.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import java.io.Closeable

class ClosableUtils {
    companion object {
        @JvmStatic
        fun closeAll(vararg closeables: Closeable?) {
            for (closeable in closeables) {
                closeable?.let {
                    runCatching {
                        it.close()
                    }
                }
            }
        }

        @JvmStatic
        inline fun runThenClose(vararg closeables: Closeable?, block: () -> Unit) {
            try {
                block()
            } finally {
                for (closeable in closeables) {
                    closeAll(closeable)
                }
            }
        }
    }
}
