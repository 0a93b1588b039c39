/*
 * Callback that, when the garbage collector finalizes it, posts a task handing its listener an
 * InternalResult built with 99.
 */
package com.alibaba.ability.callback

import com.alibaba.ability.MegaUtils
import com.alibaba.ability.result.InternalResult

class TrackedAbilityCallback(listener: IOnCallbackListener) : AbilityCallback(listener) {
    private val listener: IOnCallbackListener? = listener

    protected fun finalize() {
        // 回调对象被回收时通知监听方生命周期异常
        MegaUtils.postTask({
            listener?.onResult(InternalResult(99))
        }, -1L)
    }
}
