/*
 * Shared base for activity and fragment page tracking, registered as a LifecycleEventObserver. On
 * each event it lazily caches weak references to the owner and its activity, plus page info built
 * from the owner's TrackPage annotation. When automatic is true, it then maps ON_CREATE, ON_RESUME
 * and ON_PAUSE to the subclass hooks and detaches itself on ON_DESTROY. The weak references keep
 * the observer from holding the page alive.
 */
package com.alibaba.wow.track

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.lib_ut_annotation.TrackPage
import com.alibaba.wow.lib_ut_annotation.TrackPageInfo
import java.lang.ref.WeakReference

/**
 * Fragment、activity use common part
 */
abstract class TrackLifecycleObserver(private val automatic: Boolean = true) : LifecycleEventObserver {

    protected var ownerRef: WeakReference<LifecycleOwner>? = null

    protected var activityRef: WeakReference<AppCompatActivity>? = null

    protected var pageInfo: TrackPageInfo? = null

    abstract fun getActivity(): AppCompatActivity?

    abstract fun onPageCreate()

    abstract fun onPageResume()

    abstract fun onPagePause()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (ownerRef?.get() == null) {
            // The owner comes from the first event's source and is replaced only after the earlier
            // one has been collected.
            ownerRef = WeakReference(source)
        }
        if (activityRef?.get() == null) {
            getActivity()?.let {
                activityRef = WeakReference(it)
            }
        }

        if (pageInfo == null) {
            // An owner without a TrackPage annotation yields null here, so the lookup is repeated
            // on every event.
            pageInfo = buildPageInfo()
        }

        // The caching above still happens when automatic is false, but no hook is dispatched.
        if (!automatic) {
            return
        }

        when (event) {
            Lifecycle.Event.ON_CREATE -> onPageCreate()
            Lifecycle.Event.ON_RESUME -> onPageResume()
            Lifecycle.Event.ON_PAUSE -> onPagePause()
            Lifecycle.Event.ON_DESTROY -> removeLifecycleObserver()

            Lifecycle.Event.ON_ANY -> {}
            Lifecycle.Event.ON_START -> {}
            Lifecycle.Event.ON_STOP -> {}
        }
    }

    private fun buildPageInfo(): TrackPageInfo? {
        try {
            val tracker = findTrackPage()
            tracker?.let {
                return TrackPageInfo(
                    it.pageName,
                    it.spmId,
                    parseParams(it.params)
                )
            }
        } catch (e: Throwable) {
            LogUtils.debug("getTrackConfig---$e")
        }
        return null
    }

    // Parses "key:value" entries into a map; malformed entries are skipped
    private fun parseParams(params: Array<String>): Map<String, String> {
        val result = HashMap<String, String>()
        for (param in params) {
            val pair = param.split(Regex(":"))
            // For example, "a:b" gives key a and value b, and "a:b:c" splits into three pieces and
            // is skipped. "a:" loses its trailing empty piece and is skipped, while ":b" is kept
            // with an empty key.
            val keyValue = pair.dropLastWhile { it.isEmpty() }.toTypedArray()
            if (keyValue.size == 2) {
                result[keyValue[0]] = keyValue[1]
            }
        }
        return result
    }

    private fun findTrackPage(): TrackPage? {
        val currentPageName: TrackPage? = ownerRef?.get()?.let {
            if (it::class.java.isAnnotationPresent(TrackPage::class.java)) {
                val trackPage: TrackPage = it::class.java.getAnnotation(TrackPage::class.java)
                trackPage
            } else {
                null
            }
        }
        return currentPageName
    }

    private fun removeLifecycleObserver() {
        // If the owner has already been collected, the observer is not removed.
        ownerRef?.get()?.let { activity ->
            activity.lifecycle?.removeObserver(this)
        }
    }

    companion object
}
