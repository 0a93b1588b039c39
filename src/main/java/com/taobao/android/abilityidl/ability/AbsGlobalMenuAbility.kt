package com.taobao.android.abilityidl.ability

import com.alibaba.ability.env.IAbilityContext
import com.taobao.android.abilityidl.AbsAbilityLifecycle

/**
 * GlobalMenu 能力（库能力）
 */
abstract class AbsGlobalMenuAbility : AbsAbilityLifecycle() {

    abstract fun show(context: IAbilityContext, params: GlobalMenuMenuParams, callback: IGlobalMenuEvents)
}
