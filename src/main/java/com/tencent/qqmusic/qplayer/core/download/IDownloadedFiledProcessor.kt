package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicsdk.player.playermanager.AudioStreamEKeyManager

/**
 * A finished download as [SongStrategy.processFile] sees it: where the file lies, under which name it
 * is kept, and how the result is recorded.
 */
interface IDownloadedFiledProcessor {

    fun isResumable(): Boolean

    fun getQuality(): Int

    fun getFileDir(): String

    fun matchesFileName(fileName: String?): Boolean

    fun getFileName(): String

    fun getEKey(): String?

    fun saveEKeyInfo(ekeyInfo: AudioStreamEKeyManager.EKeyEncryptFileInfo)

    fun updateFilePath(fileName: String?, path: String?)

    fun getSongInfo(): SongInfo

    fun onFileProcessed(path: String?)

    fun onDownloadFinish()

    fun isCompleted(): Boolean

    fun cancelTask()
}
