/*
 * A single-method lifecycle callback, usable as a lambda, that AppLifeCycleManager calls for each
 * process lifecycle event.
 */
package com.tencent.qqmusic.qplayer.baselib.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

fun interface MusicLifecycleEventObserver: LifecycleObserver {

    fun onStateChanged(source: LifecycleOwner?, event: Lifecycle.Event)
}
