package com.tencent.qqmusic.openapisdk.core.download

/**
 * 下载信息
 *
 * @property speed 速度
 * @property downloadedSize 已下载大小
 * @property totalSize 总大小
 */
data class DownloadSpeedInfo(var speed: Long, var downloadedSize: Long, var totalSize: Long)
