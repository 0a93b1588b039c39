/*
 * Runs the checks for downloading one song in order and stops at the first failure with a matching
 * error: existing download, quota and URL query, permission, play URL, then the quota report. When
 * all pass, it either refreshes and restarts the stored task with the fresh song, URL, key and
 * quality, or creates a new task. In both cases it records the task in the task map by song id.
 */
package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.download.DownloadError
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.datastore.DownloadDataStoreManager

internal suspend fun downloadSong(song: SongInfo, quality: Int, isResume: Boolean) {
    val hasDownload = DownloadManager.checkExistingDownload(song, quality)
    if (hasDownload.first) {
        DownloadManager.notifyError(
            song, quality, if (hasDownload.second ?: quality ==
                DownloadManager.getQualityList().last()
            ) {
                DownloadError.HAS_DOWNLOAD_HIGHEST_QUALITY
            } else {
                DownloadError.SONG_HAS_DOWNLOADED
            }
        )
        return
    }
    // 查询付费信息和下载时的数据
    val downloadQuotaAndUrl = PayDownloadHelper.queryDownloadQuotaAndUrl(song)
    // Only the first song in the returned list is used, and its data replaces the input song in
    // the task below.
    val downloadUrlSong = downloadQuotaAndUrl?.downloadUrlSongList?.firstOrNull()
    // 校验下载链接
    if (downloadQuotaAndUrl == null || downloadUrlSong == null) {
        DownloadManager.notifyError(song, quality, DownloadError.QUERY_SONG_FAIL)
        return
    }

    // 检测歌曲是否能下载
    val canDownload =
        DownloadPermissionHelper.checkSongCanDownload(downloadUrlSong, quality)
    if (canDownload != DownloadError.OK) {
        DownloadManager.notifyError(song, quality, canDownload)
        return
    }

    // 获取播放链接
    val (downloadUrl, ekey) = DownloadPermissionHelper.getPlayUrlAndEKey(downloadUrlSong, quality)
    if (downloadUrl.isNullOrEmpty()) {
        DownloadManager.notifyError(song, quality, DownloadError.EMPTY_DOWNLOAD_URL)
        return
    }

    // 上报下载额度
    val afterDownloadResp =
        PayDownloadHelper.notifyAfterDownload(song, quality)


    // Any value other than 1, including a null response, counts as refused. If remain is zero or
    // below, the error is no quota; otherwise, or when remain is unknown, it is the generic
    // cannot-download error.
    if (afterDownloadResp?.canDownload != 1) {
        MLog.debug(
            "DownloadManager",
            "startDownload, canDownload: ${afterDownloadResp?.canDownload}, remain: ${downloadQuotaAndUrl.remain}"
        )
        if (downloadQuotaAndUrl.remain != null) {
            when {
                downloadQuotaAndUrl.remain!! <= 0 -> {
                    // 额度用完了
                    DownloadManager.notifyError(song, quality, DownloadError.USER_NO_QUOTA)
                }

                else -> {
                    // 其他原因导致无法下载
                    DownloadManager.notifyError(song, quality, DownloadError.SONG_CANNOT_DOWNLOAD)
                }
            }
        } else {
            // 其他原因导致无法下载
            DownloadManager.notifyError(song, quality, DownloadError.SONG_CANNOT_DOWNLOAD)
        }
        return
    }

    val existTask = DownloadDataStoreManager.findTask(song)
    existTask?.also {
        MLog.debug("DownloadManager", "downloadSong(), find an exist task, continue to download: ${downloadUrlSong.songName}")
        // 有旧任务需要更新新的下载信息
        existTask.song = downloadUrlSong
        existTask.downloadUrl = downloadUrl
        existTask.setEKey(ekey)
        existTask.setQuality(quality)
        // Only this path passes isResume; the new task below calls startDownload with no argument.
        existTask.startDownload(isResume)
        DownloadManager.taskMap[downloadUrlSong.songId] = existTask
    } ?: run {
        MLog.debug("DownloadManager", "downloadSong(), create a new task to download: ${downloadUrlSong.songName}")
        // 创建新的下载任务
        DownloadSongTask(
            downloadUrlSong,
            downloadUrl,
            ekey,
            quality,
            DownloadManager.getDownloadDirPath()
        ).apply {
            startDownload()
        }.also {
            DownloadManager.taskMap[downloadUrlSong.songId] = it
        }
    }
}
