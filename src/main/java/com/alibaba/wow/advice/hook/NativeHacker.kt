package com.alibaba.wow.advice.hook

/**
 * Native hooks of the "hacker" library (loaded by WowAdvice before ByteHook starts), used in debug
 * and beta builds to watch native library loading.
 */
object NativeHacker {

    /** Hooks dlopen so that every native library load is logged. */
    @JvmStatic
    external fun hookDlopen()
}
