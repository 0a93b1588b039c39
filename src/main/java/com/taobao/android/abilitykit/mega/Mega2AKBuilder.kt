/*
 * Adapts an IAbilityBuilder to AKIBuilderAbility: each build ignores its data, builds a new hub
 * and wraps it with the given API name, or returns null when the builder yields none.
 */
package com.taobao.android.abilitykit.mega

import com.alibaba.ability.builder.IAbilityBuilder
import com.taobao.android.abilitykit.AKBaseAbility
import com.taobao.android.abilitykit.AKIBuilderAbility

class Mega2AKBuilder<DATA>(megaBuilder: IAbilityBuilder, megaApi: String) : AKIBuilderAbility<DATA> {

    override fun build(data: DATA?): AKBaseAbility<*>? {
        val megaHub = this.abilityBuilder.build()
        return if (megaHub != null) MegaWrapper(megaHub, null, this.megaApi) else null
    }

    private val abilityBuilder: IAbilityBuilder = megaBuilder
    private val megaApi: String = megaApi
}
