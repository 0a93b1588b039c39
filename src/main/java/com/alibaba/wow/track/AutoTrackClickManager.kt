/*
 * Wraps existing click listeners in every activity's view tree so that each tap runs click
 * tracking first and then the app's own handler. init registers lifecycle callbacks. After each
 * activity is created, a posted task scans its decor view and recurses through every ViewGroup.
 * Each child goes to bindClickListener, which reads the current listener out of the View by
 * reflection and replaces it with a wrapper. Only views that exist when the posted task runs are
 * scanned.
 */
package com.alibaba.wow.track

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.wow.ut.R

/**
 * Calling [init] in Application will automatically traverse the view tree
 * for all pages under the process and append click monitoring.
 */
object AutoTrackClickManager {

    /**
     * Keyed tag set on each wrapped view. Because it uses a resource id as the key, the plain tag,
     * where ViewParams is looked for, stays untouched.
     */
    private val trackTagId: Int = R.id.auto_track_tag

    data class ViewParams(
        // 页面编号字段
        private val pageId: Int,
        // 控件编号字段
        private val viewId: Int,
    ) {
        fun getPageIdField() = pageId

        fun getViewIdField() = viewId
    }

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Posting defers the scan until after onCreate returns, so the content view set
                // there is already attached under the decor view.
                activity.window.decorView.post {
                    scanWindow(activity)
                }
            }

            override fun onActivityDestroyed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
        })
    }

    private fun scanWindow(activity: Activity) {
        activity.window?.decorView?.let {
            traverseViewTree(it as ViewGroup, activity)
        }
    }

    /**
     * Binding starts at the decor view's children, so the decor view itself never receives a
     * wrapper.
     */
    private fun traverseViewTree(viewGroup: ViewGroup, context: Context) {
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child != null) {
                bindClickListener(child, context)
                if (child is ViewGroup) {
                    traverseViewTree(child, context)
                }
            }
        }
    }

    /**
     * Only views that already have a click listener get the tracking wrapper; others stay as they
     * are, so their taps still reach the parent.
     */
    private fun bindClickListener(view: View, context: Context) {
        val viewParams = view.tag as? ViewParams

        // Read the existing click listener from View.mListenerInfo via reflection
        val listenerInfo = try {
            val listenerField = View::class.java.getDeclaredField("mListenerInfo")
            listenerField.isAccessible = true
            // Yields the view's ListenerInfo holder, or null if it was never created or the lookup
            // throws; in either case the view is left unchanged below.
            listenerField.get(view)
        } catch (e: Exception) {
            null
        }
        var originalListener: View.OnClickListener? = null
        listenerInfo?.let { info ->
            try {
                val onClickField = info.javaClass.getDeclaredField("mOnClickListener")
                onClickField.isAccessible = true
                originalListener = onClickField.get(info) as? View.OnClickListener
            } catch (e: Exception) {
                // 忽略异常
            }
        }

        val original = originalListener ?: return
        view.setOnClickListener {
            // Tracking runs before the original handler, so the click is recorded even if that
            // handler throws.
            trackClickEvent(it, context)
            original.onClick(it)
        }

        view.setTag(trackTagId, true)
    }

    private fun trackClickEvent(view: View, context: Context) {
        // Only TextView and its subclasses contribute text; for any other view the entry becomes
        // an empty string.
        val text = (view as? TextView)?.text?.toString()

        val map = mapOf(
            "event_type" to "click",
            "page_name" to context.javaClass.simpleName,
            "view_id" to getViewName(view),
            "view_type" to view.javaClass.simpleName,
            "text" to text.orEmpty(),
            "timestamp" to System.currentTimeMillis()
        )
    }

    private fun getViewName(view: View): String {
        return try {
            // A view with no id gives "no_id". A generated id with no resource entry makes
            // getResourceEntryName throw, which yields "invalid_id".
            if (view.id != View.NO_ID) {
                view.resources.getResourceEntryName(view.id)
            } else {
                "no_id"
            }
        } catch (e: Exception) {
            "invalid_id"
        }
    }
}
