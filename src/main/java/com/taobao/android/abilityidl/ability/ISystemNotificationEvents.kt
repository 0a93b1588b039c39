package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 应用通知开启状态获取回调接口
 *
 * 成功获取后会触发 onNotificationStatus 回调
 *
 * @see IAbilityCallback 基础回调接口
 */
interface ISystemNotificationEvents: IAbilityCallback {
    /**
     * 应用通知开启状态结果回调
     *
     * @param result 通知开启状态结果
     */
    fun onNotificationStatus(result: SystemNotificationStatusResult)
}
