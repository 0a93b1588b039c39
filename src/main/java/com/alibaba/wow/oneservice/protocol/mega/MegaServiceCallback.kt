package com.alibaba.wow.oneservice.protocol.mega

/**
 * 不关心结果的 Mega 能力调用回调：success 与 error 默认不做处理
 */
interface MegaServiceCallback : IMegaCallback {

    override fun success(data: MutableMap<String, Any>?) {
    }

    override fun error(data: MutableMap<String, Any>?) {
    }
}
