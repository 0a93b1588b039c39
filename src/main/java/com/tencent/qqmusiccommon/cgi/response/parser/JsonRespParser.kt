/*
 * Turns a JSON response body into a ModuleResp. parse walks each top-level key: code, ts and
 * start_ts fill the response's own fields, and any other key is a module name whose object yields
 * a ModuleItemResp with its code and data, wired to the converter's item parcelable and item
 * converter. A body that is not a JSON object gives null.
 */
package com.tencent.qqmusiccommon.cgi.response.parser

import android.text.TextUtils
import com.google.gson.JsonObject
import com.tencent.qqmusiccommon.cgi.converter.base.MRConverter
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import com.lordaren.cyclone.CycloneLog

object JsonRespParser {
    private const val TAG = "JsonRespParser"

    private fun parseJsonObject(data: ByteArray): JsonObject? {
        return GsonHelper.safeToJsonObj(data)
    }

    private fun parseModuleItem(moduleResp: ModuleResp, name: String, jsonResponse: JsonObject, converter: MRConverter) {
        // When the name gives no object, that module is skipped with a warning and the other keys
        // still parse.
        val jsonData = GsonHelper.getJsonObject(jsonResponse, name, null)
        if (jsonData == null) {
            CycloneLog.logger.warn(TAG, "[parseModuleItem] $name can't parse to JsonObject")
            return
        }
        val itemResp = ModuleResp.ModuleItemResp.generate(converter.respItemParcelable)
                .setItemConverter(converter.respItemConverter)
        // A missing code falls back to 1000008.
        itemResp.code = GsonHelper.getInt(jsonData, "code", 1000008)
        itemResp.rawData = GsonHelper.getJsonObject(jsonData, "data", null)
        // The same object becomes both rawData and data.
        itemResp.setData(itemResp.rawData)
        moduleResp.put(name, itemResp)
    }

    private fun parseItem(moduleResp: ModuleResp, key: String, jsonObject: JsonObject, converter: MRConverter) {
        if (TextUtils.isEmpty(key)) return
        when (key) {
            "code" -> moduleResp.code = GsonHelper.getInt(jsonObject, key, 1000008)
            "ts" -> moduleResp.timestamp = GsonHelper.getLong(jsonObject, key, 0)
            "start_ts" -> moduleResp.startTs = GsonHelper.getLong(jsonObject, key, 0)
            else -> parseModuleItem(moduleResp, key, jsonObject, converter)
        }
    }

    fun parse(byteData: ByteArray, converter: MRConverter): ModuleResp? {
        val jsonObject = parseJsonObject(byteData)
        if (jsonObject == null) {
            CycloneLog.logger.warn(TAG, "[parse] safeToJsonObj fail")
            return null
        }
        val moduleResp = ModuleResp.generate()
        for (entry in jsonObject.entrySet()) {
            // The whole object is passed; each branch looks the key up again.
            parseItem(moduleResp, entry.key!!, jsonObject, converter)
        }
        return moduleResp
    }
}
