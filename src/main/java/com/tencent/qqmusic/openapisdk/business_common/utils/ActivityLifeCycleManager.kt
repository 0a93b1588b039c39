/*
 * Tracks live activities in creation order and a visible-activity count through one
 * application-wide lifecycle callback, and forwards most events to registered listeners. init must
 * run before anything is tracked. Each event updates the internal state before it reaches
 * listeners, so a listener's onActivityCreated already sees the new activity from getTopActivity.
 * Pre-destroy events are not forwarded.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.annotation.Nullable
import com.tencent.qqmusic.innovation.common.logging.MLog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger

object ActivityLifeCycleManager {
    private const val TAG = "ActivityLifeCycleManager"
    /**
     * Counts activities between resume and stop, each counted once by hashCode through
     * visibleActivityHashes. Example: resume A gives 1, pause and resume A gives 1 again, stop A
     * gives 0, and a stop for an activity never resumed leaves the count unchanged.
     */
    private val visibleCount = AtomicInteger(0)
    private val visibleActivityHashes = mutableSetOf<Int>()

    /**
     * Each call registers another callback object, so a second call would deliver every event to
     * listeners twice.
     */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
                lifecycleCallbacks.forEach {
                    it.onActivityCreated(activity, savedInstanceState)
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
                lifecycleCallbacks.forEach {
                    it.onActivityDestroyed(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                lifecycleCallbacks.forEach {
                    it.onActivityPaused(activity)
                }
            }

            // The activity leaves the set at pre-destroy time, so the later removal in
            // onActivityDestroyed finds nothing and has no effect.
            override fun onActivityPreDestroyed(activity: Activity) {
                super.onActivityPreDestroyed(activity)
                activities.remove(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                val value = if (visibleActivityHashes.add(activity.hashCode())) {
                    visibleCount.incrementAndGet()
                } else {
                    visibleCount.get()
                }
                MLog.info(TAG, "[onActivityResumed] activity visible count:$value")
                MLog.info(TAG, "[onActivityResumed] activity :$activity")
                lifecycleCallbacks.forEach {
                    it.onActivityResumed(activity)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                lifecycleCallbacks.forEach {
                    it.onActivitySaveInstanceState(activity, outState)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                lifecycleCallbacks.forEach {
                    it.onActivityStarted(activity)
                }
            }

            override fun onActivityStopped(activity: Activity) {

                val value = if (visibleActivityHashes.remove(activity.hashCode())) {
                    visibleCount.decrementAndGet()
                } else {
                    visibleCount.get()
                }
                MLog.info(TAG, "[onActivityStopped] activity visible count:$value")
                MLog.info(TAG, "[onActivityStopped] activity :$activity")

                lifecycleCallbacks.forEach {
                    it.onActivityStopped(activity)
                }
            }
        })
    }

    /**
     * Iterates in insertion order and ignores duplicate adds, so its last element is the most
     * recently created activity not yet removed.
     */
    private val activities = CopyOnWriteArraySet<Activity>()

    @Nullable
    fun getTopActivity(): Activity? {
        // 非主线程时先拷贝一份，避免遍历过程中集合被修改
        val set = if (Looper.getMainLooper() == Looper.myLooper()) {
            activities
        } else {
            LinkedHashSet(activities)
        }
        if (set.size > 0) {
            return set.last()
        }
        return null
    }

    /**
     * Example: with A, B and C created in order, this returns B unless B is finishing or
     * destroyed.
     */
    fun getPreviousActivity(): Activity? {
        val activityList = ArrayList(activities)
        if (activityList.size >= 2) {
            return if (activityList[activityList.size - 2] == null) {
                null
            } else {
                val activity = activityList[activityList.size - 2]
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    activity
                } else {
                    null
                }
            }
        }
        return null
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners during a dispatch without
     * disturbing the loop in progress.
     */
    private var lifecycleCallbacks = CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks>()

    /**
     * Null is ignored and a listener already present is not added again.
     */
    fun addLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks?) {
        callback ?: return
        lifecycleCallbacks.addIfAbsent(callback)
    }

    fun removeLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks?) {
        lifecycleCallbacks.remove(callback)
    }

    fun addCallbacks(callback: Application.ActivityLifecycleCallbacks?) {
        addLifecycleCallbacks(callback)
    }

    /**
     * Every callback is empty, so a subclass overrides only the events it needs.
     */
    open class DefaultActivityLifeCycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }
}
