/*
 * Wraps an optional result callback. It logs the delete outcome, then hands the result to the
 * callback on the main dispatcher inside DownloadManager's scope.
 */
package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.innovation.common.logging.MLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DeleteSongsResultCallback(
    private val callback: ((Boolean) -> Unit)?
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        MLog.debug("DownloadManager", "deleteSongs finish, result: $result")
        DownloadManager.scope.launch(Dispatchers.Main) {
            callback?.invoke(result)
        }
    }
}
