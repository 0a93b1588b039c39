/*
 * Implements INetworkRequestApi by handing each runnable given to doAfterInit straight to
 * CycloneHelper.doAfterInit, keeping no state itself.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone

import com.tencent.qqmusic.openapisdk.business_common.network.CycloneRunnable
import com.tencent.qqmusic.openapisdk.business_common.network.INetworkRequestApi

class NetworkRequestApiImpl : INetworkRequestApi {

    override fun doAfterInit(runnable: CycloneRunnable) {
        CycloneHelper.doAfterInit(runnable)
    }
}
