/*
 * Works out where the SQ tape super-resolution native library and model file live under the app's
 * files directory, unpacks them from a bundled zip asset, and reads the model speed cap from
 * key-value storage. Call unpackResources first, because isModelReady returns true only once both
 * files exist in the unpacked directory. modelPath and soPath only build strings and never check
 * the disk. The directory strings are built lazily on first access.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.sqsr

import android.content.Context
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.module.common.compress.ZipUtils
import com.tencent.qqmusic.qzdownloader.utils.FileUtils
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicplayerprocess.util.MMKVSP
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.io.File

object SQTapeSRController {
    private const val TAG = "SQTapeSRController"

    private const val DEFAULT_RTF_MAX = 0.8f

    private const val KEY_RTF_MAX_KEY = "KEY_SQ_TAPE_SR_RTF_MAX"

    private const val ZIP_FILE_NAME = "SQSR.zip"

    private const val SO_FILE_NAME = "libMNN_dl.so"

    private const val MODEL_FILE_NAME = "6610924.enc"

    /**
     * No separator is added between the files directory and "sqsr"; sqDir then appends "/active/",
     * so every file ends up under <filesDir>sqsr/active/.
     */
    private val dirLazy = lazy(LazyThreadSafetyMode.NONE) {
        FileUtils.getFilesFileDir() + "sqsr"
    }

    val modelPath: String
        get() = sqDir + MODEL_FILE_NAME

    val soPath: String
        get() = sqDir + SO_FILE_NAME

    /**
     * This uses the default synchronized lazy, so the stored value is read and logged once. A
     * stored 0 or -1 gives 0.8, and a stored 0.5 stays 0.5.
     */
    private val rtfMaxLazy = lazy {
        val value = MMKVSP.getFloat(KEY_RTF_MAX_KEY, DEFAULT_RTF_MAX)
        // 非正值时回落到默认值
        val result = if (value <= 0f) DEFAULT_RTF_MAX else value
        MLog.info(TAG, "init SQSR rtfMax:$result")
        result
    }

    val rtfMax: Float by rtfMaxLazy

    /**
     * Both the library and the model must exist; having only one of them still gives false.
     */
    fun isModelReady(): Boolean {
        val modeFilePath = modelPath
        val soFilePath = soPath
        val soExists = File(soFilePath).exists()
        val modeExists = File(modeFilePath).exists()
        SDKLog.info(TAG, "[isLoadSQMode] so $soExists,mode:$modeExists")
        return soExists && modeExists
    }

    /**
     * Unpacking runs only when the active directory is missing or forceCopy is set. A forced run
     * deletes the old directory first so stale files are not mixed with the new ones. The zip is
     * copied next to the active directory, not inside it, then extracted into it and deleted. If
     * unzip throws, the error is only logged and the copied zip is left in place.
     */
    fun unpackResources(context: Context, forceCopy: Boolean) {
        val targetDir: File = File(sqDir)
        val exists = targetDir.exists()
        if (!exists || forceCopy) {
            if (exists) {
                FileUtils.deleteDirectory(targetDir)
            }
            val path = dir + "/" + ZIP_FILE_NAME
            FileUtils.copyAssetFile(context, ZIP_FILE_NAME, path)
            try {
                val result = ZipUtils.unzip(path, sqDir)
                MLog.info(TAG, "unZipSQZip :" + "exists" + exists + "," + "forceCopy:" + forceCopy + " " + result + ",retDir:" + targetDir.exists())
                FileUtils.deleteFile(path)
            } catch (e: Throwable) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/sqsr/SQTapeSRController", "init")
                MLog.warn(TAG, "[unZipResourceFile] $e")
            }
        }
        // Reading rtfMax here triggers its lazy load, and with it the log line, the first time
        // this runs.
        MLog.info(TAG, "init SQSR rtfMax:$rtfMax")
    }

    private val sqDirLazy = lazy(LazyThreadSafetyMode.NONE) {
        dir + "/active/"
    }

    private val dir by dirLazy

    private val sqDir by sqDirLazy

    /**
     * Any exception from the player service lookup is logged, and super-resolution is then
     * reported as disabled.
     */
    fun isSqsrEnabled(): Boolean {
        var result = false
        try {
            result = QQPlayerServiceNew.getSpecialNeedInterface().isSQSR()
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/supersound/sqsr/SQTapeSRController", "isSQSR")
            SDKLog.error(TAG, "error when isSQSR()", e)
        }
        return result
    }
}
