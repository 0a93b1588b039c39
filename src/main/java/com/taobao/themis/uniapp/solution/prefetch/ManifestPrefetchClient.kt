/*
 * Starts a manifest request early and keeps its result for callbacks registered before or after
 * the request finishes. prefetchManifest uses LAUNCH mode when manifest caching is enabled for the
 * app and NOCACHE otherwise. On completion it stores the result, sets ready and calls every queued
 * callback. addCallback answers at once when a result is stored and otherwise queues the callback.
 */
package com.taobao.themis.uniapp.solution.prefetch

import com.taobao.themis.kernel.metaInfo.manifest.AppManifestManager
import com.taobao.themis.kernel.metaInfo.manifest.request.ManifestRequestClient
import com.taobao.themis.kernel.utils.TMSUniAppUtils
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class ManifestPrefetchClient {

    private val ready = AtomicBoolean(false)
    private var result: ManifestRequestClient.Result? = null
    private val callbacks = CopyOnWriteArrayList<AppManifestManager.RequestCallback>()

    fun addCallback(callback: AppManifestManager.RequestCallback) {
        // onResult stores result before it sets ready, so once ready is true the result check
        // passes as well.
        if (ready.get() && result != null) {
            callback.onResult(result!!)
        } else {
            callbacks.add(callback)
        }
    }

    fun prefetchManifest(baseInfo: TMSUniAppUtils.UniAppBaseInfo) {
        val mode = if (TMSUniAppUtils.isManifestCacheEnabled(baseInfo)) AppManifestManager.RequestMode.LAUNCH else AppManifestManager.RequestMode.NOCACHE

        // Returns without making a request when baseInfo has no manifest url, so queued callbacks
        // are not called.
        AppManifestManager.requestManifest(
            baseInfo.manifestUrl ?: return,
            null, mode,
            object : AppManifestManager.RequestCallback {
                override fun onResult(result: ManifestRequestClient.Result) {
                    this@ManifestPrefetchClient.result = result
                    ready.set(true)

                    if (callbacks.isNotEmpty()) {
                        callbacks.forEach {
                            it.onResult(result)
                        }
                    }
                }
            }
        )
    }
}
