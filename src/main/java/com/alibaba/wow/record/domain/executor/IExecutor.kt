package com.alibaba.wow.record.domain.executor

/**
 * 执行器接口
 */
interface IExecutor {

    /**
     * 提交 Runnable 执行
     */
    fun post(runnable: Runnable)

    /**
     * 延迟提交 Runnable 执行
     *
     * @param token Runnable 标识，用于后续 removeCallbacksAndMessages 取消
     */
    fun postDelayed(runnable: Runnable, token: Any?, delayMillis: Long): Boolean

    /**
     * 移除指定 token 绑定的所有延迟回调（取消定时）
     */
    fun removeCallbacksAndMessages(token: Any?)
}
