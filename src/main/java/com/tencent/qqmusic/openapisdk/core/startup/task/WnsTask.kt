/*
 * Boot task that, only when the init config sets needWnsPushService, loads two native libraries in
 * sequence and then connects an IWnsService. The connect is not done at load time: a successful
 * load registers an OpenApiSDK init-end callback, and the service lookup and connect happen inside
 * that callback.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IWnsService
import com.tencent.qqmusicsdk.load_so.ISoLoadCallback
import com.tencent.qqmusicsdk.load_so.mediaplayer.SoLibraryManager

/**
 * wns初始化及账号连接
 */
class WnsTask : BaseBootTask("WnsTask"){
    fun initWns() {
        SoLibraryManager.loadSoSequentially(listOf(SoLibraryManager.getNetbaseSoName(), SoLibraryManager.getWnsLiteNetworkSoName()), callback = object :
            ISoLoadCallback {
            // A failed load is only logged, so no init-end callback is registered and connect is
            // never attempted for this start.
            override fun onLoadFailed(libName: String?, reason: Int, extraInfo: String?) {
                MLog.info("WnsTask", "[onLoadFailure] $libName,$extraInfo")
            }

            override fun onLoadSuccess(libName: String?, loadWay: Int) {
                OpenApiSDK.addInitEndCallback(object : OpenApiSDK.InitEndCallback {
                    override fun onInitEnd() {
                        MLog.info("WnsTask", "[onLoadSuccess] initNetwork")
                        // Takes the first Hologram service that implements IWnsService; if none is
                        // registered, the branch below only logs and nothing connects.
                        val iWnsService = HologramManager.services.filterIsInstance<IWnsService>().firstOrNull()
                        if (iWnsService != null) {
                            iWnsService.connect()
                        } else {
                            MLog.info("WnsTask", "iWnsService is null")
                        }
                    }
                })
            }
        })
    }

    override fun doWork() {
        if (initConfig.needWnsPushService) {
            initWns()
        }
    }
}
