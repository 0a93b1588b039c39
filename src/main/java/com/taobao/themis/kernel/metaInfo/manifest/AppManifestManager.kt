/*
 * Fetches app manifests and keeps the successful ones in an in-memory map keyed by manifest url.
 * Requests run one at a time on a single background thread. Each success is also stored, with its
 * version, through the database adapter when one is registered. The callback then fires on that
 * background thread.
 */
package com.taobao.themis.kernel.metaInfo.manifest

import com.taobao.themis.kernel.db.TMSDBAdapter
import com.taobao.themis.kernel.manager.TMSAdapterManager
import com.taobao.themis.kernel.metaInfo.manifest.request.ManifestRequestClient
import com.taobao.themis.kernel.metaInfo.manifest.storage.AppManifestDao
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/** Requests app manifests off the main thread; LAUNCH answers from the cache when it can, NOCACHE always asks the server. */
object AppManifestManager {

    enum class RequestMode { LAUNCH, NOCACHE }

    interface RequestCallback {
        fun onResult(result: ManifestRequestClient.Result)
    }

    private val cache = ConcurrentHashMap<String, AppManifest>()
    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun requestManifest(manifestUrl: String, version: String?, mode: RequestMode, callback: RequestCallback) {
        if (mode == RequestMode.LAUNCH) {
            // A LAUNCH cache hit answers synchronously on the caller's thread and skips the
            // background thread.
            cache[manifestUrl]?.let {
                callback.onResult(ManifestRequestClient.Result(true, it))
                return
            }
        }
        executor.execute {
            val result = ManifestRequestClient().request(manifestUrl)
            val manifest = result.manifest
            if (result.success && manifest != null) {
                cache[manifestUrl] = manifest
                // The cache is filled before the database write, so a LAUNCH request that follows
                // is served from memory even if no database adapter exists.
                TMSAdapterManager.getAdapter(TMSDBAdapter::class.java)?.b0(AppManifestDao(manifestUrl, manifest, version))
            }
            // Failures reach the callback too, and leave the cache and the database unchanged.
            callback.onResult(result)
        }
    }
}
