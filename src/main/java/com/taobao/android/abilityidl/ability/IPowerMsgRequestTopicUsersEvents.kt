package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 获取话题下用户回调接口
 * 定义 powerMsgRequestTopicUsers 事件的回调方法，在话题用户获取成功时触发
 *
 * @see PowerMsgTopicUsersResult 用户数据结果类
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface IPowerMsgRequestTopicUsersEvents : IAbilityCallback {
    /**
     * 话题用户返回事件监听
     * 当话题用户获取成功时触发
     *
     * @param result 包含用户列表的数据结果对象
     * @see PowerMsgTopicUsersResult 结果数据结构
     */
    fun onTopicUsers(result: PowerMsgTopicUsersResult)
}
