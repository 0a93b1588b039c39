package com.alibaba.wow.wowmaintab.music

import com.alibaba.wow.oneservice.core.service.OneServiceSimpleCallback
import org.json.JSONObject

// 普通类型的回调, 处理返回结果
internal class MusicModelCallback(private val result: (Result<JSONObject>) -> Unit) :
    OneServiceSimpleCallback {

    /**
     * Only message reaches the caller; code, localizedMsg and extra are dropped, and a null
     * message yields an exception without one.
     */
    override fun failed(code: String?, message: String?, localizedMsg: String?, extra: JSONObject?) {
        result(Result.failure(Exception(message)))
    }

    override fun success(jsonObject: JSONObject?) {
        // A null body is passed on as a successful result as well
        @Suppress("UNCHECKED_CAST")
        result(Result.success(jsonObject) as Result<JSONObject>)
    }
}
