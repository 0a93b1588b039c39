/*
 * Passes a file path to the album processing service through a lazily created shared instance.
 */
package com.alibaba.wow.filetransfer.utils

import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.alibaba.wow.service.album.AlbumProcessService

class MediaProcessTrigger private constructor() {
    private var albumProcessService: AlbumProcessService? = null

    companion object {
        private const val TAG = "MediaProcessTrigger"
        val instance: MediaProcessTrigger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MediaProcessTrigger()
        }
    }
    fun trigger(filePath: String) {
        // The service is looked up on each call until one is found, then kept; while lookup still
        // fails, the path is only logged.
        if (null == albumProcessService) {
            albumProcessService =
                OneServiceProvider.getService(AlbumProcessService::class.java)
        }
        if (albumProcessService != null) {
            WowLog.d(TAG, "trigger: $filePath to media process")
            albumProcessService?.process(filePath, null)
        } else {
            WowLog.e(TAG, "can't instance albumProcessService. filePath: $filePath")
        }
    }
}
