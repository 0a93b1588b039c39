package com.tencent.qqmusic.openapisdk.core.download

import com.tencent.qqmusic.openapisdk.model.PayAccessInfo
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * 下载管理接口
 */
interface DownloadApi {

    /**
     * 添加监听器
     */
    fun registerDownloadListener(listener: DownloadListener)

    /**
     * 取消注册监听器
     */
    fun unregisterDownloadListener(listener: DownloadListener)

    /**
     * 下载歌曲，会自动检查当前歌曲对应的品质等级是否可下载，如果不可下载，则回调[DownloadListener#onSongError]
     *
     * @param song 歌曲信息
     * @param quality 品质等级，具体品质等级参考[QualityLevelConst]
     */
    fun downloadSong(song: SongInfo, quality: Int)

    /**
     * 添加歌曲
     * 如果其中某一首歌曲不能下载，则这首歌曲不会加入下载队列中
     *
     * @param songs 歌曲列表
     * @param quality 品质等级，具体品质等级参考[QualityLevelConst]
     */
    fun addSongsToDownloadList(songs: List<SongInfo>, quality: Int)

    /**
     * 根据指定的品质检查该首歌曲是否可下载
     * @return 如果当前品质可下载，则返回true，否则为false
     *
     * @param song 歌曲信息
     * @param quality 品质信息，具体品质等级参考[QualityLevelConst]
     */
    fun canSongDownload(song: SongInfo, quality: Int): Boolean

    /**
     * 以当前配置的品质等级检查该首歌曲是否可下载
     * @return 如果当前品质可下载，则返回true，否则为false
     *
     * @param song 歌曲信息
     */
    fun canSongDownload(song: SongInfo): Boolean

    /**
     * 设置下载目录，如果指定的目录不存在，则尝试创建该目录，如果指定的目录非法或目录创建失败，则返回路径非法，返回false
     * 需要[android.Manifest.permission.WRITE_EXTERNAL_STORAGE]权限
     *
     * @param path 下载目录
     * @return 如果目录有效，则返回true，否则为false
     */
    fun setDownloadDirPath(path: String): Boolean


    /**
     * 暂停下载任务
     *
     * @param task 下载任务
     */
    fun pause(task: DownloadTask)

    /**
     * 继续下载任务
     *
     * @param task 下载任务
     */
    fun resume(task: DownloadTask)

    /**
     * 获得下载任务列表
     * 该方法为异步调用
     *
     * @param callback 回调；如果没有获取到下载任务，则回调size = 0的列表
     */
    fun getDownloadTasks(callback: (List<DownloadTask>) -> Unit)

    /**
     * 删除一首歌曲，该方法会自动检查歌曲是否存在本地，如果存在则会从内存、数据库、文件系统中删除该歌曲
     * 如果没有该歌曲，则回调[callback]
     * 该方法为异步调用
     *
     * @param song 要删除的歌曲
     * @param callback 结果回调
     */
    fun deleteDownloadSong(song: SongInfo, callback: ((Boolean) -> Unit)? = null)

    /**
     * 删除下载歌曲列表，该方法会自动检查歌曲是否存在本地，如果存在则会从内存、数据库、文件系统中删除该歌曲
     * 如果列表中没有歌曲，则回调[callback]
     * 该方法为异步调用
     *
     * @param songs 要删除的歌曲列表
     * @param callback 结果回调
     */
    fun deleteDownloadSongList(songs: List<SongInfo>, callback: ((Boolean) -> Unit)? = null)

    /**
     * 获得下载歌曲列表
     * 该方法为异步调用
     *
     * @param callback 结果回调
     */
    fun getDownloadSongs(callback: (List<SongInfo>) -> Unit)

    /**
     * 根据指定品质检查歌曲权限, 如果是包月但并非自己歌曲的时候, songInfo.payInfo.isVipEnabled 为 true。
     * 但是下载的时候并不是用包月来下载的，因此这种情况下载的权限要为 false。
     *
     * @return 音质获得的权限
     */
    fun getDownloadAccessByQuality(song: SongInfo, quality: Int): PayAccessInfo

    /**
     * 校验歌曲是否已下载
     */
    fun isSongDownloaded(song: SongInfo): Boolean
}
