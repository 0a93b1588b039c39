/*
 * Supplies the directories and strings that set up the P2P downloader. They are keyed by a config
 * id, read once from the default bitrate when the object is first used. createInitParam gathers
 * them into a QMP2PInitParam. getCacheDir and getDataDir resolve their paths lazily, create the
 * directories on the first call and cache the result. The remove methods delete the older folders
 * under the P2P root, or under the app cache in low-memory mode.
 */
package com.tencent.qqmusic.mediaplayer.upstream

import android.text.TextUtils
import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.util.FileUtils
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicsdk.player.playermanager.DataUtil
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PUtils
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PDownloaderType
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PInitParam
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.io.File

object AudioStreamP2PConfig {
    private const val TAG = "AudioStreamP2PConfig"

    /**
     * Fixed for the life of the process, so the cache and data paths keyed on it do not follow
     * later changes to the default bitrate.
     */
    private val configId: Int
    private var dataDir: String = ""
    private var cacheDir: String = ""

    init {
        configId = QQMusicConfigNew.getDefaultBitrate()
    }


    /**
     * In low-memory mode the path is resolved against the app context's cache directory, and it is
     * an empty string when there is no context. Otherwise it uses the P2P root, and the !! throws
     * if combinePaths returns null.
     */
    private fun combineWithBaseDir(path: String): String {
        return if (QQMusicConfigNew.isLowMemoryMode()) {
            UtilContext.getContext()?.let {
                SDKLog.debug(TAG, "it.cacheDir.absolutePath = ${it.cacheDir.absolutePath}")
                FileUtils.combinePaths(it.cacheDir.absolutePath, path)
            } ?: ""
        } else {
            FileUtils.combinePaths(
                P2PUtils.getP2PRootDir(),
                path
            )!!
        }
    }

    /**
     * 低内存模式下返回服务状态值，否则返回版本名称
     */
    fun getDownloadPath(downloadType: QMP2PDownloaderType): String {
        return if (QQMusicConfigNew.isLowMemoryMode()) {
            QQMusicConfigNew.getServiceState().toString()
        } else {
            QQMusicConfigNew.getAppVersionNameProvider().invoke()
        }
    }

    /**
     * 获取缓存目录，不存在时创建
     */
    public fun getCacheDir(): String {
        // An empty value means the path is not resolved yet. Once it is set, the path is reused
        // and later calls skip the existence check.
        if (cacheDir.isEmpty()) {
            cacheDir = P2PUtils.getCacheDirPath(getConfigId())
            File(cacheDir).let {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
        }
        return cacheDir
    }

    fun getDownloaderPath(p2pDownloadType: QMP2PDownloaderType): String {
        return when (p2pDownloadType) {
            // The when has no else branch, so TP2P covers every constant of the enum; adding a
            // downloader type requires a branch here.
            QMP2PDownloaderType.TP2P -> AudioStreamP2PController.getAppInfoJsonString()
        }
    }

    fun getDataDir(): String {
        if (dataDir.isEmpty()) {
            dataDir = P2PUtils.getDataDirPath(getConfigId())

            File(dataDir).let {
                if (!it.exists()) {
                    // The mkdirs result is only logged, and the path is returned even if creation
                    // failed.
                    val result = it.mkdirs()
                    MLog.debug(TAG, "[getDataDir], dir: $dataDir not exists, mkdirs ret: $result")
                }
            }
        }
        return dataDir
    }

    fun getDpFilePath(): String {
        // Reads the data path straight from P2PUtils rather than through getDataDir, so it neither
        // caches nor creates the directory.
        return FileUtils.combinePaths(
            P2PUtils.getDataDirPath(
                getConfigId()
            ), "tp_dp_file"
        )

    }

    fun getPlayerDataPath(): String {
        return DataUtil.getMainProcessKey()
    }

    fun getAudioP2PDataDir(): String {
        val path: String =
            FileUtils.combinePaths(
                P2PUtils.getP2PRootDir(), "audioP2PData/"
            )
        // Checked on every call, unlike the cached dirs. Outside low-memory mode, removeOrgDataDir
        // deletes this same folder.
        File(path).apply {
            if (!exists()) {
                mkdirs()
            }
        }
        return path
    }

    /**
     * The argument order must match the QMP2PInitParam constructor. Calling getCacheDir and
     * getDataDir here creates both directories as a side effect.
     */
    fun createInitParam(p2pDownloadType: QMP2PDownloaderType): QMP2PInitParam {
        return QMP2PInitParam(
            getConfigId(),
            getDownloadPath(p2pDownloadType),
            getPlayerDataPath(),
            getCacheDir(),
            getDataDir(),
            getDownloaderPath(p2pDownloadType)
        )
    }

    fun getConfigValue() = configId

    fun getConfigId() = configId

    /**
     * Only the data directory is created here; the tp2p child is just a path.
     */
    fun getTp2pDir(): String = FileUtils.combinePaths(
        getDataDir(),
        "tp2p"
    )

    fun buildVodUploadConfig(enable: Boolean): String {
        return JsonObject().apply {
            addProperty("VodUploadEnable", enable)
        }.toString()
    }

    fun removeOrgCacheDir() {
        val cacheDir = combineWithBaseDir("audioP2PCache/")
        // Empty only in low-memory mode with no context, in which case nothing is deleted.
        if (TextUtils.isEmpty(cacheDir)) {
            SDKLog.debug(TAG, "removeOrgDataDir cacheDir isEmpty")
            return
        } else {
            val orgCacheDir = QFile(cacheDir)
            FileUtils.deleteFile(orgCacheDir)
            // existNow records whether the deletion took effect.
            MLog.debug(TAG, "removeOrgCacheDir ${orgCacheDir.absolutePathNormalized} existNow:${orgCacheDir.exists()}")
        }
    }

    fun removeOrgDataDir() {
        val dataDir = combineWithBaseDir("audioP2PData/")
        if (TextUtils.isEmpty(dataDir)) {
            SDKLog.debug(TAG, "removeOrgDataDir dataDir isEmpty")
            return
        } else {
            val orgDataDir = QFile(dataDir)
            FileUtils.deleteFile(orgDataDir)
            MLog.debug(TAG, "removeOrgDataDir ${orgDataDir.absolutePathNormalized} existNow:${orgDataDir.exists()}")
        }
    }
}
