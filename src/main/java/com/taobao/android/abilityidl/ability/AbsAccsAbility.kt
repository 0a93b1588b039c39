package com.taobao.android.abilityidl.ability

import com.alibaba.ability.env.IAbilityContext
import com.taobao.android.abilityidl.AbsAbilityLifecycle
import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * accs 能力：长连接状态、业务消息订阅与发送
 */
abstract class AbsAccsAbility : AbsAbilityLifecycle() {

    abstract fun connection(context: IAbilityContext, callback: IAccsConnEvents)

    abstract fun addConnectionListener(context: IAbilityContext, callback: IAccsConnEvents)

    abstract fun removeConnectionListener(context: IAbilityContext, callback: IAbilityCallback)

    abstract fun bindService(context: IAbilityContext, params: AccsServiceParams, callback: IAccsBindEvents)

    abstract fun unBindService(context: IAbilityContext, params: AccsServiceParams, callback: IAbilityCallback)

    abstract fun send(context: IAbilityContext, params: AccsSendParams, callback: IAbilityCallback)
}
