package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 获取未成年人状态事件接口
 * 以事件形式返回未成年人状态查询结果
 *
 * 回调说明：
 * - onMinorsStatus: 未成年人状态返回事件
 *
 * @see PrivacyComplianceMinorsStatusResult 执行结果数据结构
 * @see IAbilityCallback 基础回调接口
 */
interface IPrivacyComplianceMinorsStatusEvent : IAbilityCallback {
    /**
     * 未成年人状态返回事件
     * 当未成年人状态查询完成时触发
     *
     * @param result 操作结果对象，包含未成年人状态信息
     */
    fun onMinorsStatus(result: PrivacyComplianceMinorsStatusResult)
}
