/*
 * Implements the JSON request side: outgoing arguments and common params are packed into bytes by
 * JsonRequestPacker, and raw source bytes come back as plain text.
 */
package com.tencent.qqmusiccommon.cgi.converter.json

import com.tencent.qqmusiccommon.cgi.converter.base.MRequestConverter
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs
import com.tencent.qqmusiccommon.cgi.request.packer.JsonRequestPacker

/**
 * Json请求转换器，将ModuleRequestArgs转化为纯Json字符串
 */
class JsonRequestConverter : MRequestConverter {
    override fun decodeSource(moduleRequestArgs: ModuleRequestArgs, source: ByteArray): String? {
        // Decoded as UTF-8; the request arguments are not used here.
        return String(source)
    }

    override fun encodeRequest(moduleRequestArgs: ModuleRequestArgs, commonParams: Map<String, String>): ByteArray {
        return JsonRequestPacker.pack(moduleRequestArgs, commonParams)
    }
}
