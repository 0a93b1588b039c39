/*
 * Initializes one SoLibraryManager with a listener that reports no libraries and then loads the
 * library named by getP2pSoName() in the background.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.innovation.common.util.soloader.SoConfig
import com.tencent.qqmusic.innovation.common.util.soloader.SoLibraryManager
import com.tencent.qqmusic.innovation.common.util.soloader.SoloaderListener

class SoLoaderTask : BaseBootTask("SoLoaderTask") {
    override fun doWork() {
        initSoLoaderManagerImpl()
    }

    private fun initSoLoaderManagerImpl() {
        // The listener reports nothing as downloaded, zero sizes, empty paths and an empty info
        // list, with logging always on.
        SoLibraryManager.init(UtilContext.getApp(), object : SoloaderListener {
            override fun isLibraryDownloaded(key: String): Boolean = false

            override fun getLibrarySize(key: String): Long = 0L

            override fun isLogEnabled(): Boolean = true

            override fun getLibraryPath(so: String): String = ""

            override fun getSoInfoList(): ArrayList<SoConfig.SoInfo> {
                return ArrayList()
            }
        })

        // Runs off the calling thread, so doWork returns before the library load or download
        // finishes.
        AppScope.launchBackground {
            com.tencent.qqmusicsdk.load_so.mediaplayer
                .SoLibraryManager.loadAndDownloadLibrary(
                    com.tencent.qqmusicsdk.load_so.mediaplayer.SoLibraryManager.getP2pSoName()
                )
        }
    }
}
