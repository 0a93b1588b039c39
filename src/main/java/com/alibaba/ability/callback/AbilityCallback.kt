/*
 * Forwards each kind of ability result (normal, error, finished and in-progress) to one
 * IOnCallbackListener through the same onResult call, so the listener can tell them apart only by
 * the result object's own type.
 */
package com.alibaba.ability.callback

import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult
import com.alibaba.ability.result.ExecutingResult
import com.alibaba.ability.result.FinishResult

open class AbilityCallback(private val listener: IOnCallbackListener) {

    /**
     * 返回结果监听器
     */
    fun onExecute(result: ExecuteResult) {
        listener.onResult(result)
    }

    /**
     * 执行异常监听器
     */
    fun onError(result: ErrorResult) {
        listener.onResult(result)
    }

    /**
     * 执行完毕监听器
     */
    fun onFinish(result: FinishResult) {
        listener.onResult(result)
    }

    /**
     * 执行中的事件监听器
     */
    fun onExecuting(result: ExecutingResult) {
        listener.onResult(result)
    }

}
