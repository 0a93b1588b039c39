/*
 * A process-wide hub that relays activity lifecycle callbacks and activity results to registered
 * listeners. Each dispatch method walks its list while holding a lock on that list. It calls the
 * matching callback on each listener in the order the listeners were added. Lifecycle listeners
 * and result listeners live in separate lists with separate locks. CurrentActivityPlugin is
 * registered on first use, so the resumed activity is tracked without any setup by callers.
 */
package com.tencent.qqmusic.qplayer.baselib.lifecycle

import android.app.Activity
import android.content.Intent

object ActivityPlugin {
    private val lifeCycleListeners = ArrayList<ActivityLifeCycleListener>()
    /**
     * Kept apart from lifeCycleListeners, with its own lock, so result dispatch and lifecycle
     * dispatch never wait on each other.
     */
    private val resultListeners = ArrayList<ActivityResultListener>()
    private val currentActivityPlugin = CurrentActivityPlugin

    /**
     * Runs when the object is first touched. Because the list starts empty, CurrentActivityPlugin
     * becomes the first lifecycle listener and is called before any listener added later.
     */
    init {
        addLifeCycleListener(currentActivityPlugin)
    }

    interface ActivityResultListener {
        fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
    }

    interface ActivityLifeCycleListener {
        fun onActivityCreated(activity: Activity)
        fun onActivityResumed(activity: Activity)
        fun onActivityDestroyed(activity: Activity)
        fun onActivityStarted(activity: Activity)
        fun onActivityStopped(activity: Activity)
        fun onActivityPaused(activity: Activity)
    }

    fun dispatchActivityResult(
        activity: Activity, requestCode: Int, resultCode: Int, data: Intent?
    ) {
        // The lock is held while the callbacks run, so an add or remove from another thread waits
        // until the whole dispatch has finished.
        synchronized(resultListeners) {
            for (listener in resultListeners) {
                listener.onActivityResult(activity, requestCode, resultCode, data)
            }
        }
    }

    fun dispatchActivityPaused(activity: Activity) {
        synchronized(lifeCycleListeners) {
            for (listener in lifeCycleListeners) {
                listener.onActivityPaused(activity)
            }
        }
    }

    fun dispatchActivityStopped(activity: Activity) {
        synchronized(lifeCycleListeners) {
            for (listener in lifeCycleListeners) {
                listener.onActivityStopped(activity)
            }
        }
    }

    fun dispatchActivityDestroyed(activity: Activity) {
        synchronized(lifeCycleListeners) {
            for (listener in lifeCycleListeners) {
                listener.onActivityDestroyed(activity)
            }
        }
    }

    fun dispatchActivityResumed(activity: Activity) {
        synchronized(lifeCycleListeners) {
            for (listener in lifeCycleListeners) {
                listener.onActivityResumed(activity)
            }
        }
    }

    fun dispatchActivityStarted(activity: Activity) {
        synchronized(lifeCycleListeners) {
            for (listener in lifeCycleListeners) {
                listener.onActivityStarted(activity)
            }
        }
    }

    fun dispatchActivityCreated(activity: Activity) {
        synchronized(lifeCycleListeners) {
            for (listener in lifeCycleListeners) {
                listener.onActivityCreated(activity)
            }
        }
    }

    fun addLifeCycleListener(listener: ActivityLifeCycleListener) {
        synchronized(lifeCycleListeners) {
            // Duplicates are judged by equals, so adding the same listener twice leaves one entry,
            // and it is called once per event.
            if (!lifeCycleListeners.contains(listener)) {
                lifeCycleListeners.add(
                    listener
                )
            }
        }
    }

    fun addResultListener(resultListener: ActivityResultListener) {
        synchronized(resultListeners) {
            if (!resultListeners.contains(resultListener)) {
                resultListeners.add(
                    resultListener
                )
            }
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    fun removeLifeCycleListener(listener: ActivityLifeCycleListener) {
        synchronized(lifeCycleListeners) {
            lifeCycleListeners.remove(
                listener
            )
        }
    }

    fun removeResultListener(resultListener: ActivityResultListener) {
        synchronized(resultListeners) {
            resultListeners.remove(
                resultListener
            )
        }
    }
}
