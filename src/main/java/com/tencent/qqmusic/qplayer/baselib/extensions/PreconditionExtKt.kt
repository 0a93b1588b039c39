/*
 * Offers require and check variants that log a failed condition as a warning instead of throwing,
 * plus a no-op with the same signature.
 */
@file:JvmName("PreconditionExtKt")

package com.tencent.qqmusic.qplayer.baselib.extensions

import com.tencent.qqmusic.qplayer.baselib.util.QLog
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

@PublishedApi
internal const val PRECONDITION_EXT_TAG = "PreconditionExt"

/**
 * 封装 require 的功能，安全检查，如果 [condition] 为 false，则不会抛异常，只会打印 warn
 */
inline fun requireSafe(condition: Boolean, lazyMessage: () -> Any) {
    try {
        // The failure is caught along with anything lazyMessage throws, so execution continues
        // past the call.
        require(condition, lazyMessage)
    } catch (ignore: Throwable) {
        QLog.logWarn(PRECONDITION_EXT_TAG, "[safeRequire] exception ", ignore)
    }
}

/**
 * 封装 check 的功能，安全检查，如果 [condition] 为 false，则不会抛异常，只会打印 warn
 */
inline fun checkSafe(condition: Boolean, lazyMessage: () -> Any) {
    try {
        check(condition, lazyMessage)
    } catch (ignore: Throwable) {
        QLog.logWarn(PRECONDITION_EXT_TAG, "[safeCheck] exception ", ignore)
    }
}

/**
 * 与 check/require 签名相同，但不做任何检查，也不执行 [lazyMessage] 对应的代码块
 */
@ExperimentalContracts
inline fun checkNoOp(condition: Boolean, lazyMessage: () -> Any) {
    // The contract tells the compiler that lazyMessage is called in place, as check's lambda is,
    // though the body never calls it.
    contract {
        callsInPlace(lazyMessage)
    }
}
