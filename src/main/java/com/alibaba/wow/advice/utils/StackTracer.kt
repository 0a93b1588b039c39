/*
 * Builds caller descriptions from the current thread's stack trace, but only in beta or debug
 * builds; other builds get an empty string. getCaller picks one fixed frame. getCallChain joins
 * the frames from that index on, each as class.method followed by ->.
 */
package com.alibaba.wow.advice.utils

import com.alibaba.wow.baseutil.app.WowApp

class StackTracer {

    companion object {

        /**
         * Frames before this index are left out of both results.
         */
        private const val FRAME_INDEX = 6

        @JvmStatic
        fun getCaller(): String {
            if ((!WowApp.isBeta() && !WowApp.isDebug())) return ""
            val stack = Thread.currentThread().stackTrace
            // Traces of 7 frames or fewer give an empty string.
            return if (stack.size > 7) "${stack[FRAME_INDEX].className}.${stack[FRAME_INDEX].methodName}" else ""
        }

        @JvmStatic
        fun getCallChain(): String {
            if ((!WowApp.isBeta() && !WowApp.isDebug())) return ""
            val stack = Thread.currentThread().stackTrace
            val builder = StringBuilder()
            if (stack.size > 7) {
                // At most 36 frames are read, so a chain has at most 30 entries, from index 6 to
                // 35.
                val size = Math.min(stack.size, 36)
                for (index in FRAME_INDEX until size) {
                    builder.append(stack[index].className)
                    builder.append(".")
                    builder.append(stack[index].methodName)
                    builder.append("->")
                }
            }
            return builder.toString()
        }

    }

}
