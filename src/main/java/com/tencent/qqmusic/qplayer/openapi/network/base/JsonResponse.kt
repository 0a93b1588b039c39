package com.tencent.qqmusic.qplayer.openapi.network.base

import com.google.gson.JsonObject
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * A reply kept as its raw JSON object, for callers that parse the body themselves; ret, sub_ret,
 * msg and ts are read from it.
 */
class JsonResponse(val jsonObj: JsonObject? = null) : BaseResponse() {
    init {
        jsonObj?.let { json ->
            ret = json.get("ret")?.takeIf { !it.isJsonNull }?.asInt ?: 0
            subRet = json.get("sub_ret")?.takeIf { !it.isJsonNull }?.asInt ?: 0
            errorMsg = json.get("msg")?.takeIf { !it.isJsonNull }?.asString
            timestamp = json.get("ts")?.takeIf { !it.isJsonNull }?.asLong
        }
    }
}
