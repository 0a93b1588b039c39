package com.taobao.android.abilityidl.ability

import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.Result
import com.taobao.android.abilityidl.AbsAbilityLifecycle

/**
 * location 能力：定位与缓存的定位
 */
abstract class AbsLocationAbility : AbsAbilityLifecycle() {

    abstract fun getCache(context: IAbilityContext): Result<LocationData, ErrorResult>

    abstract fun request(context: IAbilityContext, locationRequestLocationParams: LocationRequestLocationParams, events: ILocationRequestLocationEvents)
}
