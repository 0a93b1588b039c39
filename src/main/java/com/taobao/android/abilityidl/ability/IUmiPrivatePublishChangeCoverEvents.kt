package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 私有发布能力接口的回调类
 *
 * 回调方法说明：
 * - `onChangeCoverSucceed`：更换封面事件
 */
interface IUmiPrivatePublishChangeCoverEvents : IAbilityCallback {
    /**
     * 更换封面事件回调
     *
     * @param result 更换封面响应结果对象
     */
    fun onChangeCoverSucceed(result: UmiPrivatePublishChangeCoverSucceedResult)
}
