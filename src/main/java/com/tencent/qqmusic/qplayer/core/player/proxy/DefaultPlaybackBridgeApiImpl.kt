/*
 * Supplies a PlaybackBridgeApi with no bridges. Both the main-process proxy and the special-need
 * proxy are always null.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusic.openapisdk.business_common.player.IMainProcessProxyInterface
import com.tencent.qqmusic.openapisdk.business_common.player.ISpecialNeedProxyInterface
import com.tencent.qqmusic.openapisdk.business_common.player.PlaybackBridgeApi

class DefaultPlaybackBridgeApiImpl : PlaybackBridgeApi {
    override val mainProcessProxy: IMainProcessProxyInterface? = null

    override val specialNeedProxy: ISpecialNeedProxyInterface? = null
}
