/*
 * Remembers the most recently resumed activity through a weak reference, so it does not stop that
 * activity from being garbage collected. It drops the reference when that same activity is
 * destroyed.
 */
package com.tencent.qqmusic.qplayer.baselib.lifecycle

import android.app.Activity
import java.lang.ref.WeakReference

object CurrentActivityPlugin : ActivityPlugin.ActivityLifeCycleListener {

    private var currentActivityRef: WeakReference<Activity>? = null

    override fun onActivityCreated(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivityRef = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Destroying any other activity, such as one further back, leaves the reference as it is.
        if (activity == currentActivityRef?.get()) {
            currentActivityRef?.clear()
            currentActivityRef = null
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    fun getCurrentActivity(): Activity? {
        return currentActivityRef?.get()
    }
}
