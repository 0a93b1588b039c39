package com.lordaren.cyclone.builder.adapter.domain

import com.lordaren.cyclone.domain.DomainSwitchItem

/**
 * Supplies the domain switch table: for each origin domain, the domains to use per area. The
 * default supplies none, so every request keeps its own domain.
 */
interface DomainSwitcher {
    fun getDomainSwitches(): Map<String, DomainSwitchItem> = emptyMap()
}
