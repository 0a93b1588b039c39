package com.tencent.qqmusic.openapisdk.core.download

import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * 下载任务接口
 */
interface DownloadTask {

    /**
     * 返回下载任务对应的歌曲
     */
    fun getSong(): SongInfo

    /**
     * 任务状态
     */
    fun getStatus(): Int

    /**
     *  已下载百分比
     */
    fun getProgress(): Int

    /**
     *  下载速度信息
     */
    fun getSpeedInfo(): DownloadSpeedInfo?

    /**
     *  下载文件路径，下载完成才有意义
     */
    fun getFilePath(): String?

    /**
     * 错误信息，错误才有意义
     */
    fun getErrInfo(): ErrInfo?
}
