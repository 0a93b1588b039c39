package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 检查添加图标按钮接口的回调接口
 * 定义 checkAddIconButton 事件的回调方法，在检查完成时触发
 *
 * @see TinyAppCheckAddIconButtonResult 检查添加图标按钮结果数据结构
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface ITinyAppCheckAddIconButtonEvents : IAbilityCallback {
    /**
     * 检查添加图标按钮完成回调事件
     *
     * @param result 检查添加图标按钮结果对象
     * @see TinyAppCheckAddIconButtonResult 结果数据结构
     */
    fun onCheckAddIconButton(result: TinyAppCheckAddIconButtonResult)
}
