/*
 * Builds a NotEmptyValueDelegate whose fallback is an empty string unless one is given.
 */
@file:JvmName("NotEmptyValueDelegateKt")

package com.tencent.qqmusic.qplayer.baselib.util

fun notEmptyValueDelegate(default: String = "", initializer: () -> String) =
    NotEmptyValueDelegate(default, initializer)
