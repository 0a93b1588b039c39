package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 获取历史步数事件接口，用于获取设备的历史步数数据
 *
 * @see IAbilityCallback 基础回调接口
 */
interface IStepCounterCompletedEvents : IAbilityCallback {
    /**
     * 历史步数返回后触发onStepCounted回调
     *
     * @param data 步数数据
     */
    fun onStepCounted(data: Map<String, Any>)
}
