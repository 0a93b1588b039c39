/*
 * Wraps the ability data map and keeps its accountSite value as a non-null field for
 * AccountSiteHandler.
 */
package com.alibaba.wow.ability.impl.mtop

import com.alibaba.ability.MegaUtils

class MtopAccountSiteParam internal constructor(abilityData: Map<String, Any>) {
  @JvmField
  val accountSite: String = MegaUtils.z(abilityData, "accountSite", "")!!
}
