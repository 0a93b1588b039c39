package com.taobao.android.abilityidl.ability

import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.Result
import com.taobao.android.abilityidl.AbsAbilityLifecycle

/**
 * GeneralSetting 能力（库能力）
 */
abstract class AbsGeneralSettingAbility : AbsAbilityLifecycle() {

    abstract fun get(context: IAbilityContext, params: GeneralSettingParams): Result<Any, ErrorResult>

    abstract fun setChangeListener(context: IAbilityContext, params: GeneralSettingParams, callback: IGeneralSettingChangeListenerEvents)

    abstract fun unsetChangeListener(context: IAbilityContext, params: GeneralSettingParams): Result<Any, ErrorResult>
}
