/*
 * Keeps a process-wide map of common request headers behind a read-write lock and hands out merged
 * copies for outgoing requests. Each merge first asks the headers controller to put cold headers,
 * but only while the pending flag is set. It then asks the controller to pull headers, copies the
 * map under the read lock and applies per-request overrides. Writes update the local map and, by
 * default, also forward the pair to the controller.
 */
package com.tencent.qqmusicplayerprocess.network.param

import android.text.TextUtils
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog
import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

object CommonHeaderPacker : CommonHeader {

    private const val TAG = "CommonHeaderPacker"

    // 是否进行冷公共头的上报
    @Volatile
    private var coldHeadersPending = true

    private val headers = LinkedHashMap<String, String?>()

    private val lock = ReentrantReadWriteLock()

    private fun putColdHeaders() {
        CycloneLog.instance.info(TAG, "[putColdHeaders]")
        Cyclone.controller.headersController.putColdHeaders()
    }

    private fun syncHeaders() {
        Cyclone.controller.headersController.pullHeaders()
    }

    /**
     * Returns a new map, so callers can edit the merge result without holding the lock or changing
     * the shared map.
     */
    private fun copyHeaders(): LinkedHashMap<String, String?> {
        lock.read {
            return LinkedHashMap(headers)
        }
    }

    private fun loadHeaders(): LinkedHashMap<String, String?> {
        if (coldHeadersPending) {
            // The flag is cleared before the put, so only the first load after a reset triggers
            // it.
            coldHeadersPending = false
            putColdHeaders()
        }
        syncHeaders()
        return copyHeaders()
    }

    fun isColdHeadersPending(): Boolean {
        return coldHeadersPending
    }

    fun putHeader(key: String?, value: String?) {
        putHeaderAndNotify(key, value, true)
    }

    fun putHeaderAndNotify(key: String?, value: String?, toOtherProcess: Boolean) {
        key ?: return
        lock.write {
            headers[key] = value
        }
        if (toOtherProcess) {
            Cyclone.controller.headersController.putHeader(key, value)
        }
    }

    fun mergeHeaders(replaceHeaders: Map<String, String?>?): LinkedHashMap<String, String?> {
        val headers = loadHeaders()
        if (replaceHeaders.isNullOrEmpty()) {
            return headers
        }
        for ((key, value) in replaceHeaders) {
            // A null or empty override removes the key from the copy, so {"a": ""} drops header a.
            if (TextUtils.isEmpty(value)) {
                headers.remove(key)
            } else {
                headers[key] = value
            }
        }
        return headers
    }

    fun setColdHeadersPending(value: Boolean) {
        coldHeadersPending = value
    }
}
