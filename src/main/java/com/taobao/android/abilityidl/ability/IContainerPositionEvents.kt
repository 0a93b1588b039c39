/*
 * Callback contract passing a ContainerPosition to onPositionChange; handleError keeps the
 * IAbilityCallback behavior and is re-declared here without change.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IContainerPositionEvents : IAbilityCallback {

    fun onPositionChange(result: ContainerPosition)

    /**
     * 返回错误信息时调用该方法
     *
     * @param result 结果包装类，不为null
     */
    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }

}
