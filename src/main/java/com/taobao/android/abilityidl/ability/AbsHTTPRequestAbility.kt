package com.taobao.android.abilityidl.ability

import com.alibaba.ability.env.IAbilityContext
import com.taobao.android.abilityidl.AbsAbilityLifecycle

/**
 * HTTPRequest 能力（库能力）
 */
abstract class AbsHTTPRequestAbility : AbsAbilityLifecycle() {

    abstract fun send(context: IAbilityContext, params: HTTPRequestParams, callback: IHTTPRequestRequestEvents)
}
