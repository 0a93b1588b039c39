/*
 * Tracks whether the whole app process is in the foreground by observing ProcessLifecycleOwner. It
 * also forwards every process lifecycle event to the registered MusicLifecycleEventObservers.
 * registerAndIsForeground starts the observing and sets the background flag from the current
 * state. After that, ON_START and ON_STOP update both the numeric state and the flag.
 */
package com.tencent.qqmusic.qplayer.baselib.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.atomic.AtomicInteger

object AppLifeCycleManager : LifecycleEventObserver {
    private const val TAG = "AppLifeCycleManager"

    const val STATE_INITIATING: Int = 1
    const val STATE_FOREGROUND: Int = 2
    const val STATE_BACKGROUND: Int = 3

    private var inBackground = false

    private fun setInBackground(value: Boolean) {
        this.inBackground = value
    }

    private val state = AtomicInteger(STATE_INITIATING)

    private val observers = arrayListOf<MusicLifecycleEventObserver>()

    fun unregister() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        observers.clear()
    }

    /**
     * Returns the live counter itself, so callers see later changes and can also change it.
     */
    fun getState(): AtomicInteger {
        return state
    }

    fun registerAndIsForeground(): Boolean {
        // STARTED or RESUMED counts as foreground, while CREATED or INITIALIZED counts as
        // background.
        val isForeground =
            ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        setInBackground(isForeground.not())
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifeCycleManager)
        return isForeground
    }

    fun isBackground(): Boolean {
        return inBackground
    }

    fun addObserver(observer: MusicLifecycleEventObserver) {
        observers.add(observer)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                state.getAndSet(STATE_FOREGROUND)
                setInBackground(false)
            }

            Lifecycle.Event.ON_STOP -> {
                state.getAndSet(STATE_BACKGROUND)
                setInBackground(true)
            }

            else -> {}
        }

        // Every event, including ones that leave the state unchanged, goes to the observers in the
        // order they were added.
        for (observer in observers) {
            observer.onStateChanged(source, event)
        }
    }
}
