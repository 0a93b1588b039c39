/*
 * Holds replaceable adapter objects and network settings. Each slot starts with its own default
 * instance, and callers can reassign any of them.
 */
package com.lordaren.cyclone.builder

import com.lordaren.cyclone.builder.adapter.WnsAdapter
import com.lordaren.cyclone.builder.config.NetworkConfig
import com.lordaren.cyclone.builder.adapter.domain.DomainSwitcher
import com.lordaren.cyclone.builder.adapter.mer.MerAdapterBase

class CycloneAdapter {
    @JvmField
    var wns: WnsAdapter = WnsAdapter()
    var mer: MerAdapterBase = MerAdapterBase()
    /**
     * This anonymous object overrides nothing, so it relies entirely on DomainSwitcher's default
     * members.
     */
    var domain: DomainSwitcher = object : DomainSwitcher {}
    @JvmField
    var networkConfig: NetworkConfig = NetworkConfig()
}
