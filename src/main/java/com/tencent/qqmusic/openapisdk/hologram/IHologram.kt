/*
 * Supplies the provider set that HologramManager loads reflectively to seed its registry.
 */
package com.tencent.qqmusic.openapisdk.hologram

interface IHologram {

    val providers: HashSet<IProvider>
}
