/*
 * Sends a batch of module and method calls as one JSON POST and returns each call's data object.
 * request fills in a default URL when none is set, builds the body with buildRequestJson, and
 * sends it through DirectRequest. The response body then goes to parseResponse, which keys each
 * result by buildKey, so callers look results up as module.method.
 */
package com.lordaren.cyclone.direct

import android.text.TextUtils
import org.json.JSONObject

class ModuleDirectRequest {

    /**
     * content maps each module and method pair to its string parameters; common holds the shared
     * fields sent under comm.
     */
    class ProtocolArgs(
        val common: Map<String, String>,
        val content: Map<Pair<String, String>, Map<String, String>>
    )

    companion object {
        private const val BASE_URL = "https://api.music.example/cgi-bin/musicu.fcg"

        /**
         * Module a with method b gives a.b; the same key names the call in both the request and
         * the response.
         */
        fun buildKey(module: String, method: String): String {
            return "$module.$method"
        }
    }

    /**
     * For example, common {x:1} and content {(m,f):{p:2}} yield
     * {"comm":{"x":"1"},"m.f":{"module":"m","method":"f","param":{"p":"2"}}}.
     */
    private fun buildRequestJson(args: ProtocolArgs): String {
        val json = JSONObject()
        json.put(ReqArgs.COMM, JSONObject().apply {
            args.common.entries.forEach {
                put(it.key, it.value)
            }
        })
        // Pairs that join to the same key, such as (a.b, c) and (a, b.c), overwrite each other in
        // the JSON.
        args.content.entries.forEach {
            val module = it.key.first
            val method = it.key.second
            json.put(buildKey(module, method), JSONObject().apply {
                put(ReqArgs.MODULE, module)
                put(ReqArgs.METHOD, method)
                put(ReqArgs.PARAM, JSONObject().apply {
                    it.value.entries.forEach { param ->
                        put(param.key, param.value)
                    }
                })
            })
        }
        return json.toString()
    }

    private fun parseResponse(
        args: ProtocolArgs,
        respContent: String
    ): Map<String, JSONObject>? {
        // Throws JSONException when the body is not a JSON object.
        val json = JSONObject(respContent)
        val code = json.optInt(RespArgs.CODE, -1)
        // A missing top-level code defaults to -1 and fails like any nonzero code.
        if (code != 0) {
            return null
        }
        val moduleDatas = hashMapOf<String, JSONObject>()
        args.content.entries.forEach {
            val key = buildKey(it.key.first, it.key.second)
            // Calls that are absent, have a nonzero code or lack a data object are skipped. The
            // map may therefore hold fewer entries than were requested, or none.
            val moduleData = json.optJSONObject(key) ?: return@forEach
            val moduleCode = moduleData.optInt(RespArgs.CODE, -1)
            if (moduleCode != 0) {
                //当前module存在错误
                return@forEach
            }
            val data = moduleData.optJSONObject(RespArgs.DATA)
            data?.let {
                moduleDatas[key] = it
            }
        }
        return moduleDatas
    }

    @Throws(Exception::class)
    fun request(
        args: DirectRequest.DrArgs,
        protocolArgs: ProtocolArgs
    ): Map<String, JSONObject>? {
        // A null or empty url falls back to the fixed endpoint, and this changes the caller's
        // DrArgs.
        if (TextUtils.isEmpty(args.url)) {
            args.url = BASE_URL
        }
        val content = buildRequestJson(protocolArgs)
        val httpURLConnection = DirectRequest.openConnection(args)
        DirectRequest.writeBody(httpURLConnection, args, content)
        // Reading responseCode sends the request and waits for the status line.
        val responseCode = httpURLConnection.responseCode
        // A non-2xx status returns null before any body is read.
        if (!DirectRequest.isSuccessCode(responseCode)) {
            return null
        }
        val respContent = DirectRequest.readResponse(httpURLConnection, args) ?: return null
        return parseResponse(protocolArgs, respContent)
    }

    private object ReqArgs {
        const val COMM = "comm"
        const val MODULE = "module"
        const val METHOD = "method"
        const val PARAM = "param"
    }

    private object RespArgs {
        const val CODE = "code"
        const val DATA = "data"
    }

}
