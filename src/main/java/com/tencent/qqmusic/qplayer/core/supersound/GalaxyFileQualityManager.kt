/*
 * Keeps the galaxy AEP effect files unpacked in an app-files directory and records their
 * directory, type, MD5 and zip name in MMKV. updateAEPFileDir2Player stores the new config and, on
 * an IO coroutine, unzips the downloaded zip unless the MD5 is unchanged and the unpacked
 * directory already has files. listAepFiles reads that directory back.
 */
package com.tencent.qqmusic.qplayer.core.supersound

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.model.FileConfig
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.storage.Util4File
import java.io.File
import kotlin.LazyThreadSafetyMode

/**
 * <p>
 * Description: Galaxy AEP File Quality Manager
 *
 */
object GalaxyFileQualityManager {
    private const val TAG = "GalaxyFileQualityManager"

    /**
     * Built once on first access; NONE mode adds no synchronization.
     */
    private val dir: String by lazy(LazyThreadSafetyMode.NONE) {
        "${VAR_APP_FILES_PATH}/${QualityConstant.PLAYER_THEME_EFFECT_FILE_PATH_AEP}/"
    }

    private fun getAepDir(): String {
        return dir
    }

    private const val md5Key = "GalaxyAEPZIPFileMD5"

    /**
     * Runs when the object is first used, so the directory key is written to MMKV before
     * listAepFiles reads it.
     */
    init {
        SimpleMMKV.mmkv.putString("SuperSoundGalaxyAEPFileEffect_AEP_DIR", getAepDir())
    }

    /**
     * Returns null when MMKV yields null or the directory doesn't exist; otherwise returns the
     * listFiles result, which may itself be null.
     */
    fun listAepFiles(): Array<File>? {
        val aepDirFile = File(
            SimpleMMKV.mmkv.getString("SuperSoundGalaxyAEPFileEffect_AEP_DIR", getAepDir()) ?: return null
        )
        return if (aepDirFile.exists()) {
            aepDirFile.listFiles()
        } else {
            null
        }
    }

    /**
     * Gives an empty string when no MD5 has been stored.
     */
    fun getMd5(): String? = SimpleMMKV.mmkv.getString(md5Key, "")

    fun updateAEPFileDir2Player(atoms: FileConfig?) {
        val md5 = atoms?.MD5
        AppScope.launchIO {
            //1. 是否需要更新Aep文件，判断 md5 是否有更新
            val currentMd5 = SimpleMMKV.mmkv.getString(md5Key, "")
            SimpleMMKV.mmkv.putString("SuperSoundGalaxyAEPFileEffect_AEP_TYPE", atoms?.type)
            SimpleMMKV.mmkv.putString(md5Key, md5)
            SimpleMMKV.mmkv.putString("GalaxyAEPZIPFileName", atoms?.fileUrl?.substringAfterLast("/"))
            val zipPath = QualityFileManager.getResFilePath("galaxy-aep-file")
            val zipFile = File(zipPath)
            MLog.debug(TAG, "[updateAEPFileDir2Player] zip is exist is ${zipFile.exists()}")
            // Without the zip, only the MMKV metadata is updated and nothing is unpacked.
            if (zipFile.exists()) {
                val aepFilesMemDir = File(getAepDir())
                // Example: same MD5 and the directory holds files means return; same MD5 but an
                // empty directory falls through and unpacks again.
                if (md5 == currentMd5) {// md5 相同,也需要确认下解压后的文件夹是否存在
                    if (SimpleMMKV.mmkv.getString("SuperSoundGalaxyAEPFileEffect_AEP_TYPE", null) == null) {
                        MLog.info(TAG, "refreshLocalFile over aepType ${atoms?.type}")
                        SimpleMMKV.mmkv.putString("SuperSoundGalaxyAEPFileEffect_AEP_TYPE", atoms?.type)
                    }
                    // 需要检测目标解压目录里是否存在aep文件
                    val aepFiles = aepFilesMemDir.listFiles()
                    if (!aepFiles.isNullOrEmpty()) {
                        MLog.debug(TAG, "[updateAEPFileDir2Player] md5 is same not update")
                        return@launchIO
                    } else {
                        MLog.warn(TAG, "[updateAEPFileDir2Player] md5 is same but aepFiles is null")
                    }
                }
                //2. 更新文件
                MLog.debug(TAG, "[updateAEPFileDir2Player] zip need update")
                // Removes old files so none from an earlier package stay beside the new ones.
                aepFilesMemDir.deleteRecursively() //解压前删除
                val ret = Util4File.unzipFromPath(zipFile.absolutePath, getAepDir())
                MLog.info(TAG, "[refreshLocalFile] galaxy type ${atoms?.type}, ret:$ret")
            }
        }
    }

}
