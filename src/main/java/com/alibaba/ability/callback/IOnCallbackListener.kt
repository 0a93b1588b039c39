/*
 * Single-method listener that receives every result an AbilityCallback forwards.
 */
package com.alibaba.ability.callback

import com.alibaba.ability.result.ExecuteResult

interface IOnCallbackListener {
    /**
     * 结果回调监听
     */
    public fun onResult(result: ExecuteResult)
}
