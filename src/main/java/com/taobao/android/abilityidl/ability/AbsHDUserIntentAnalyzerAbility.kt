package com.taobao.android.abilityidl.ability

import com.alibaba.ability.env.IAbilityContext
import com.taobao.android.abilityidl.AbsAbilityLifecycle
import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * HDUserIntentAnalyzer 能力（库能力）
 */
abstract class AbsHDUserIntentAnalyzerAbility : AbsAbilityLifecycle() {

    abstract fun trigger(context: IAbilityContext, params: HDUserIntentAnalyzerFeatureParams, callback: IAbilityCallback)
}
