package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusic.openapisdk.business_common.player.IMainProcessProxyInterface
import com.tencent.qqmusic.openapisdk.business_common.player.ISpecialNeedProxyInterface
import com.tencent.qqmusic.openapisdk.business_common.player.PlaybackBridgeApi

/**
 * Default bridge that supplies neither proxy, so callers always get null from both getters.
 */
class DefaultPlaybackBridgeApiImpl : PlaybackBridgeApi {
    override fun getMainProcessProxy(): IMainProcessProxyInterface? {
        return null
    }

    override fun getSpecialNeedProxy(): ISpecialNeedProxyInterface? {
        return null
    }
}
