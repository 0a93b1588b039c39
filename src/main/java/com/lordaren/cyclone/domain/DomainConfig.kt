package com.lordaren.cyclone.domain

import com.lordaren.cyclone.Cyclone

/**
 * The domain switch table that DomainManager builds its lists from, as the adapter's
 * DomainSwitcher supplies it at the moment it is read.
 */
object DomainConfig {
    val domainSwitches: Map<String, DomainSwitchItem>
        get() = Cyclone.adapter.domain.getDomainSwitches()
}
