/*
 * Callback contract delivering a ContainerTabSwitchDetail to onTabBarClickIntercept, the same
 * payload type IContainerTabSwitchEvents uses; handleError forwards to IAbilityCallback.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IContainerTabBarClickInterceptEvents : IAbilityCallback {

    fun onTabBarClickIntercept(result: ContainerTabSwitchDetail)

    /**
     * 返回错误信息时调用该方法
     *
     * @param result 结果包装类，不为null
     */
    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }

}
