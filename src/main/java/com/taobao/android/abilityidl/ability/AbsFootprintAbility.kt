package com.taobao.android.abilityidl.ability

import com.alibaba.ability.env.IAbilityContext
import com.taobao.android.abilityidl.AbsAbilityLifecycle

/**
 * Footprint 能力（库能力）
 */
abstract class AbsFootprintAbility : AbsAbilityLifecycle() {

    abstract fun requestFootprintList(context: IAbilityContext, params: FootprintParam, callback: IFootprintEvent)
}
