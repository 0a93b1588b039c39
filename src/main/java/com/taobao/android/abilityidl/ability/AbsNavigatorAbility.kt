package com.taobao.android.abilityidl.ability

import com.alibaba.ability.env.IAbilityContext
import com.taobao.android.abilityidl.AbsAbilityLifecycle
import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * navigator 能力：页面跳转与返回拦截
 */
abstract class AbsNavigatorAbility : AbsAbilityLifecycle() {

    abstract fun openURL(context: IAbilityContext, params: NavigatorOpenURLParams, callback: INavigatorActionEvents)

    abstract fun openExternalURL(context: IAbilityContext, params: NavigatorOpenURLParams, callback: INavigatorOpenExternalURLEvents)

    abstract fun replace(context: IAbilityContext, params: NavigatorOpenURLParams, callback: INavigatorActionEvents)

    abstract fun close(context: IAbilityContext, params: NavigatorCloseParams, callback: INavigatorActionEvents)

    abstract fun setSystemBackBlockListener(context: IAbilityContext, callback: INavigatorSystemBackBlockListener)

    abstract fun removeSystemBackBlockListener(context: IAbilityContext, callback: IAbilityCallback)
}
