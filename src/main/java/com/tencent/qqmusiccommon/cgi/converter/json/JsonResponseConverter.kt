/*
 * Decodes a JSON response body into a ModuleResp by passing the bytes, with the request's
 * converter, to JsonRespParser.
 */
package com.tencent.qqmusiccommon.cgi.converter.json

import com.tencent.qqmusiccommon.cgi.converter.base.MResponseConverter
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.tencent.qqmusiccommon.cgi.response.parser.JsonRespParser

class JsonResponseConverter : MResponseConverter {
    override fun decodeResponse(byteData: ByteArray, requestArgs: ModuleRequestArgs): ModuleResp? {
        val converter = requestArgs.converter()
        // Null when the body is not a JSON object.
        return JsonRespParser.parse(byteData, converter)
    }
}
