/*
 * Passes page and event tracking calls on to UTrackPageTool and UTrackEventTool, copying each
 * params map first. Custom events are handled differently. While UTrackInitializer is not
 * initialized, they are queued in a bounded list guarded by cacheLock. A delayed task on
 * MainTaskHandler then re-checks every ten seconds until initialization and sends the queue in
 * batches. Once initialized, each new custom event first drains any queue, then sends itself.
 */
package com.alibaba.wow.inner

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.UTrackPageTool
import com.alibaba.wow.baseutil.utils.MainTaskHandler
import com.alibaba.wow.commonservice.UserTrackService
import com.alibaba.wow.utils.UTrackInitializer
import com.alibaba.wow.utils.UtLog

@Route(path = "/service/ut_event")
class UserTrackServiceImpl: UserTrackService {

    /**
     * Volatile so that the check in scheduleFlush and the reset inside the posted task see the
     * latest value across threads.
     */
    @Volatile
    private var flushScheduled = false

    override fun init(context: Context?) {
    }

    override fun trackPageEnter(activity: Activity, pageName: String) {
        UTrackPageTool.pageAppearDonotSkip(activity, pageName)
    }

    override fun trackPageLeave(activity: Activity, pageName:String) {
        UTrackPageTool.pageDisAppear(activity)
    }

    override fun pageDisAppear(activity: Activity) {
        UTrackPageTool.pageDisAppear(activity)
    }

    override fun trackPageProperties(activity: Activity, properties: MutableMap<String, String>) {
        UTrackPageTool.updatePageProperties(activity, properties)
    }

    override fun trackPageCustom(activity: Activity, pageName: String) {
         UTrackPageTool.updatePageName(activity, pageName)
    }

    override fun trackEvent(
        pageName: String,
        arg1: String,
        spm: String,
        params: MutableMap<String, String>
    ) {
        UTrackEventTool.sendPageEventWithParams(pageName, arg1, spm, params.toMutableMap())
    }

    override fun trackEventDetailed(
        pageName: String,
        eventId: Int,
        arg1: String,
        arg2: String?,
        arg3: String?,
        spm: String,
        params: MutableMap<String, String>,
        needCommonParams: Boolean
    ) {
        UTrackEventTool.sendHit(pageName, eventId, arg1, arg2, arg3, spm, params.toMutableMap(), needCommonParams)
    }

    override fun trackEventWithType(
        pageName: String,
        eventId: Int,
        arg1: String,
        spm: String,
        params: MutableMap<String, String>,
        needCommonParams: Boolean
    ) {
        UTrackEventTool.sendEventFull(pageName, eventId, arg1, spm, params.toMutableMap(), needCommonParams)
    }

    override fun trackCustomEvent(
        pageName: String,
        arg1: String,
        spm: String,
        params: MutableMap<String, String>
    ) {
        // Draining first puts the first batch of up to 50 cached events ahead of this one. Any
        // later batches are delayed, so they arrive after it.
        if (UTrackInitializer.getInstance().isInitialized()) {
            flushCachedEvents()
            sendCustomEvent(pageName, arg1, spm, params)
        } else {
            synchronized(cacheLock) {
                // At 200 queued events, new ones are dropped with a warning, and the early return
                // also skips scheduleFlush for them.
                if (cachedEvents.size >= MAX_CACHED_EVENTS) {
                    UtLog.warn(TAG, "cachedEvents exceeded limit($MAX_CACHED_EVENTS), dropping event: pageName=$pageName, arg1=$arg1, spm=$spm")
                    return
                }
                // Copied into a HashMap so that later changes by the caller cannot alter the
                // queued event.
                cachedEvents.add(CachedEvent(pageName, arg1, spm, HashMap(params)))
            }
            scheduleFlush()
        }
    }

    override fun trackDeviceEvent(
        pageName: String,
        arg1: String,
        spm: String,
        params: MutableMap<String, String>
    ) {
        // Uses the same fixed event id and common-params flag as sendCustomEvent.
        UTrackEventTool.sendEventFull(pageName, 19999, arg1, spm, params.toMutableMap(), false)
    }


    override fun trackExposure(
        pageName: String,
        arg1: String,
        spm: String,
        params: MutableMap<String, String>
    ) {
        UTrackEventTool.sendKeyEventWithExtension(pageName, arg1, spm, params.toMutableMap())
    }

    private fun sendCustomEvent(pageName: String, arg1: String, spm: String, params: Map<String, String>) {
        UTrackEventTool.sendEventFull(pageName, 19999, arg1, spm, params.toMutableMap(), false)
    }

    /**
     * One custom event held until tracking reports initialized.
     */
    private data class CachedEvent(
        val pageName: String,
        val arg1: String,
        val spm: String,
        val params: Map<String, String>
    )

    private val cacheLock = Object()
    private val cachedEvents = mutableListOf<CachedEvent>()

    private fun flushCachedEvents() {
        val snapshot: List<CachedEvent>
        synchronized(cacheLock) {
            if (cachedEvents.isEmpty()) return
            // The list is copied and cleared under the lock and sent outside it, so new events can
            // queue while a flush runs.
            snapshot = cachedEvents.toList()
            cachedEvents.clear()
        }
        UtLog.info(TAG, "flushing ${snapshot.size} cached events in batches of $BATCH_SIZE")
        // The first batch is sent right away, each further batch one second after the previous one.
        snapshot.chunked(BATCH_SIZE).forEachIndexed { i, batch ->
            if (i == 0) {
                batch.forEach { sendCustomEvent(it.pageName, it.arg1, it.spm, it.params) }
            } else {
                // Example: with 120 cached events, batch 0 (50 events) goes out now, batch 1 (50)
                // after 1000 ms, and batch 2 (20) after 2000 ms.
                MainTaskHandler.postDelayed({
                    batch.forEach { sendCustomEvent(it.pageName, it.arg1, it.spm, it.params) }
                }, i * 1000L)
            }
        }
    }

    private fun scheduleFlush() {
        // While set, the flag stops a second delayed flush from being posted.
        if (flushScheduled) return
        flushScheduled = true
        MainTaskHandler.postDelayed({
            // Cleared before the check, so the re-post in the else branch is not blocked by its
            // own flag.
            flushScheduled = false
            if (UTrackInitializer.getInstance().isInitialized()) {
                flushCachedEvents()
            } else {
                scheduleFlush()
            }
        }, FLUSH_DELAY_MS)
    }

    private companion object {
        const val TAG = "UserTrackServiceImpl"
        /**
         * Interval in milliseconds between initialization checks while events wait in the queue.
         */
        const val FLUSH_DELAY_MS = 10000L
        const val MAX_CACHED_EVENTS = 200
        const val BATCH_SIZE = 50
    }

}
