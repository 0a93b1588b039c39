package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.tencent.qqmusic.innovation.common.util.UtilContext
import java.io.File

/**
 * Folders of the P2P downloader under the app's files folder: one root, and a cache and a data
 * folder per configuration id.
 */
object P2PUtils {

    @JvmStatic
    fun getP2PRootDir(): String = File(UtilContext.getContext().filesDir, "p2p").absolutePath + File.separator

    @JvmStatic
    fun getCacheDirPath(configId: Int): String = getP2PRootDir() + "cache_" + configId + File.separator

    @JvmStatic
    fun getDataDirPath(configId: Int): String = getP2PRootDir() + "data_" + configId + File.separator
}
