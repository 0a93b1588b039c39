/*
 * Contract for a download task: a suspending start with an optional reset, plus cancel, pause,
 * resume and an error callback.
 */
package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.openapisdk.core.download.DownloadError

interface DownloadTaskInterface {

    suspend fun startDownload(reset:Boolean=false)

     fun cancel()

    fun pause()

    fun resume()

    fun onError(error: DownloadError):Unit
}
