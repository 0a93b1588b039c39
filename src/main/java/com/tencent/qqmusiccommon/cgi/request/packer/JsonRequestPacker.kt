package com.tencent.qqmusiccommon.cgi.request.packer

import com.google.gson.JsonObject
import com.tencent.qqmusiccommon.cgi.request.JsonRequest
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs

/**
 * Packs a module request into the JSON body the music server takes: the common parameters under
 * "comm", then one entry per item key holding its module, method and param.
 */
object JsonRequestPacker {

    fun pack(args: ModuleRequestArgs, commonParams: Map<String, String>): ByteArray {
        val body = JsonObject()
        val comm = JsonObject()
        commonParams.forEach { (key, value) -> comm.addProperty(key, value) }
        body.add("comm", comm)
        args.map().forEach { (key, item) ->
            val entry = JsonObject()
            entry.addProperty("module", item.module)
            entry.addProperty("method", item.method)
            entry.add("param", (item.request as? JsonRequest)?.content() ?: JsonObject())
            body.add(key, entry)
        }
        return body.toString().toByteArray(Charsets.UTF_8)
    }
}
