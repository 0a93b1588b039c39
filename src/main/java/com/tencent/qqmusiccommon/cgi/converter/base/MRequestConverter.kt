/*
 * Encodes module request arguments with common parameters into bytes, and turns source bytes back
 * into text.
 */
package com.tencent.qqmusiccommon.cgi.converter.base

import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs

interface MRequestConverter {
    fun encodeRequest(moduleRequestArgs: ModuleRequestArgs, commonParams: Map<String, String>) : ByteArray
    fun decodeSource(moduleRequestArgs: ModuleRequestArgs, source: ByteArray) : String?
}
