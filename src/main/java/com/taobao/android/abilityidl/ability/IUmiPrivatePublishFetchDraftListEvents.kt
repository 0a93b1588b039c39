package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 私有发布能力接口的回调类
 *
 * 回调方法说明：
 * - `onFetchDraftListSucceed`：加载草稿列表事件
 */
interface IUmiPrivatePublishFetchDraftListEvents : IAbilityCallback {
    /**
     * 加载草稿列表事件回调
     *
     * @param result 加载草稿列表响应结果对象
     */
    fun onFetchDraftListSucceed(result: UmiPrivatePublishFetchDraftListSucceedResult)
}
