/*
 * Decides which parameters are sensitive and how a module request's JSON is masked. By default
 * every parameter is flagged, but the JSON is returned unchanged.
 */
package com.lordaren.cyclone.builder.controller

import com.google.gson.JsonObject
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem

interface SensitiveParamsController {

    /**
     * 判断是否是敏感参数，默认所有参数都是敏感参数
     */
    fun isSensitiveParam(key: String?, value: String?): Boolean {
        return true
    }

    /**
     * 处理敏感参数，默认直接输出
     */
    fun maskSensitiveParams(jsonObject: JsonObject, requestItem: ModuleRequestItem): JsonObject {
        return jsonObject
    }
}
