/*
 * Unpacks and locates the files for MasterSR mode under the app's files directory. prepare
 * extracts a bundled asset zip into a masterSR folder, but only when that folder is absent or a
 * copy is forced. encPath and soPath name two of the unpacked files, and isMasterModeReady checks
 * that both exist. rtfMax reads a tunable limit once, and isMasterSr asks the player service
 * whether the mode is on.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.mastertapesr

import android.content.Context
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.module.common.compress.ZipUtils
import com.tencent.qqmusic.qzdownloader.utils.FileUtils
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicplayerprocess.util.MMKVSP
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.io.File
import kotlin.LazyThreadSafetyMode

object MasterTapeSRController {

    private const val TAG = "MasterTapeSRController"

    private const val RTF_MAX_KEY = "KEY_MASTER_TAPE_SR_RTF_MAX"
    private const val DEFAULT_RTF_MAX = 0.8f

    val rtfMax: Float by lazy {
        // Zero, negative or absent stored values fall back to 0.8; a stored 1.2 is kept, and
        // storage is read only once.
        val rtfMax = MMKVSP.getFloat(RTF_MAX_KEY, DEFAULT_RTF_MAX).takeUnless { it <= 0.0f } ?: DEFAULT_RTF_MAX
        MLog.r(TAG, "init MasterSR rtfMax:$rtfMax")
        return@lazy rtfMax
    }

    //不要随意修改
    private const val ZIP_NAME = "masterSR.zip"
    private const val SO_NAME = "libMNN_dl.so"
    private const val ENC_NAME = "6441693.enc"
    private val dir: String by lazy(LazyThreadSafetyMode.NONE) {
        UtilContext.e().filesDir.toString()
    }
    /**
     * The trailing slash lets encPath and soPath append bare file names.
     */
    private val MASTERSR_DIR: String by lazy(LazyThreadSafetyMode.NONE) {
        "${dir}/masterSR/"
    }

    val encPath: String
        get() = "$MASTERSR_DIR$ENC_NAME"

    val soPath: String
        get() = "$MASTERSR_DIR$SO_NAME"


    fun isMasterSr(): Boolean {
        return try {
            // Any Exception from the service lookup is logged and turned into false.
            QQPlayerServiceNew.getSpecialNeedInterface().isMasterSR()
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicplayerprocess/audio/supersound/mastertapesr/MasterTapeSRController",
                "isMasterSR"
            )
            SDKLog.error(TAG, "error when isMasterSR()", e)
            false
        }
    }

    fun prepare(context: Context, forceCopy: Boolean) {
        val dir = File(MASTERSR_DIR)
        val exists = dir.exists()

        // Either a missing folder or forceCopy triggers a fresh unpack, and an existing folder is
        // deleted first so stale files do not survive.
        if (!exists or forceCopy) {
            if (exists) {
                FileUtils.deleteDirectory(dir)
            }

            // this.dir is the files-directory string, while the local dir is the masterSR File.
            val zipFile = File("${this.dir}/$ZIP_NAME")
            FileUtils.copyAssetFile(context, ZIP_NAME, zipFile.path)
            try {
                val retDir = ZipUtils.unzip(zipFile.path, MASTERSR_DIR)
                MLog.r(TAG, "unZipMasterZip :exists" + exists + ",forceCopy:" + forceCopy + " " + retDir + ",retDir:" + dir.exists())
                // The zip is removed only after a successful unzip; a failure is logged and
                // swallowed, which leaves the zip in place.
                FileUtils.deleteFile(zipFile.path)
            } catch (e: Throwable) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusicplayerprocess/audio/supersound/mastertapesr/MasterTapeSRController",
                    "init"
                )
                MLog.i(TAG, "[unZipResourceFile] $e")
            }
        }
        MLog.r(TAG, "init MasterSR rtfMax:$rtfMax")
    }

    /**
     * 判断所需要的so和加密文件是否存在
     */
    fun isMasterModeReady(): Boolean {
        val soFile = File(soPath)
        val soFileExists = soFile.exists()
        val masterSrModePath = File(encPath)
        val masterSrModePathExists = masterSrModePath.exists()
        SDKLog.info(TAG, "[isLoadMasterMode] so $soFileExists,mode:$masterSrModePathExists")
        return soFileExists && masterSrModePathExists
    }


}
