/*
 * Builds a coroutine block that reports failure by passing false to the optional callback.
 */
package com.tencent.qqmusic.qplayer.core.download

import kotlinx.coroutines.CoroutineScope

internal fun notifyDeleteSongsFailed(callback: ((Boolean) -> Unit)?): suspend CoroutineScope.() -> Unit =
    {
        callback?.invoke(false)
    }
