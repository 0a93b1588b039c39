/*
 * Declares the entry point a one-service ability implements, receiving parsed params and an event
 * callback.
 */
package bribelor.abilityidl.ability

import com.alibaba.ability.env.IAbilityContext
import com.taobao.android.abilityidl.AbsAbilityLifecycle

abstract class AbsOneServiceAbility : AbsAbilityLifecycle() {

    abstract fun call(context: IAbilityContext, params: OneServiceParams, callback: IOneServiceActionEvents)

}
