/*
 * Wraps the ValidValueDelegate constructor so callers can omit the validity check, which defaults
 * to null.
 */
@file:JvmName("ValidValueDelegateKt")

package com.tencent.qqmusic.qplayer.baselib.util

fun <T> createValidValueDelegate(
    invalid: T,
    valid: ((T) -> Boolean)? = null,
    initializer: () -> T
): ValidValueDelegate<T> = ValidValueDelegate(invalid, valid, initializer)
