package com.tencent.qqmusic.qplayer.impl.cyclone

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.lordaren.cyclone.builder.adapter.domain.DomainSwitcher
import com.lordaren.cyclone.domain.DomainSwitchItem

/**
 * Hands Cyclone the domain switches of the registered network setup; none when there is none.
 */
class CycloneDomainSwitcher : DomainSwitcher {
    override fun getDomainSwitches(): Map<String, DomainSwitchItem> =
        Global.getInitNetworkApi()?.getDomainSwitches() ?: emptyMap()
}
