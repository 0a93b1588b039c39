package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 私有发布能力接口的回调类
 *
 * 回调方法说明：
 * - `onAppendMediaSucceed`：动态添加媒体文件事件
 */
interface IUmiPrivatePublishAppendMediaEvents : IAbilityCallback {
    /**
     * 动态添加媒体文件事件回调
     *
     * @param result 动态添加媒体文件响应结果对象
     */
    fun onAppendMediaSucceed(result: UmiPrivatePublishAppendMediaSucceedResult)
}
