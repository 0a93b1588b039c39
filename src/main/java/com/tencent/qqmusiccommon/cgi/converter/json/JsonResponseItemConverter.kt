/*
 * Maps one JSON item onto a requested class by turning the JsonObject back into text for
 * GsonHelper.
 */
package com.tencent.qqmusiccommon.cgi.converter.json

import com.google.gson.JsonObject
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemConverter
import com.tencent.qqmusiccommon.util.parser.GsonHelper

class JsonResponseItemConverter : AnyItemConverter {
    override fun <R> convert(data: Any, classOfR: Class<R>): R? {
        // Any other input gives null.
        if (data !is JsonObject) {
            return null
        }
        return GsonHelper.fromJson(data.toString(), classOfR)
    }
}
