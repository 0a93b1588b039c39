package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicsdk.player.playermanager.AudioStreamEKeyManager
import java.io.File

/**
 * Turns a finished download (the temp file beside the target) into the kept song file.
 */
object SongStrategy {

    private const val TAG = "SongStrategy"

    const val OK = 0
    const val ERR_TEMP_FILE_MISSING = 1
    const val ERR_DIR_NOT_WRITABLE = 2
    const val ERR_RENAME_FAILED = 3

    /**
     * Moves `<dir><name>.tmp` to `<dir><name>`, records the decryption key for the kept file and sets
     * the song's path. Returns [OK] or the failing step's code.
     */
    fun processFile(processor: IDownloadedFiledProcessor): Int {
        val dir = processor.getFileDir()
        val name = processor.getFileName()
        val target = File(dir + name)
        val temp = File(dir + name + DownloadSongTask.TEMP_SUFFIX)
        if (!temp.exists()) {
            MLog.error(TAG, "processFile, temp file missing: ${temp.path}")
            return ERR_TEMP_FILE_MISSING
        }
        val parent = target.parentFile
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return ERR_DIR_NOT_WRITABLE
        }
        if (target.exists()) {
            target.delete()
        }
        if (!temp.renameTo(target)) {
            MLog.error(TAG, "processFile, rename failed: ${temp.path} -> ${target.path}")
            return ERR_RENAME_FAILED
        }
        val eKey = processor.getEKey()
        if (!eKey.isNullOrEmpty()) {
            processor.saveEKeyInfo(AudioStreamEKeyManager.EKeyEncryptFileInfo().also {
                it.setFilePath(target.path)
                it.setEKey(eKey)
            })
        }
        processor.updateFilePath(dir, name)
        processor.onFileProcessed(target.path)
        return OK
    }
}
