package com.taobao.android.abilityidl.ability

import com.alibaba.ability.env.IAbilityContext
import com.taobao.android.abilityidl.AbsAbilityLifecycle
import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * CacheTracker 能力（容器实现）
 */
abstract class AbsCacheTrackerAbility : AbsAbilityLifecycle() {

    abstract fun report(context: IAbilityContext, params: CacheTrackerCacheStatParams, callback: IAbilityCallback)
}
