/*
 * Turns raw response bytes, read with the original request arguments, into a ModuleResp or null.
 */
package com.tencent.qqmusiccommon.cgi.converter.base

import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs
import com.tencent.qqmusiccommon.cgi.response.ModuleResp

interface MResponseConverter {
    fun decodeResponse(byteData: ByteArray, requestArgs: ModuleRequestArgs): ModuleResp?
}
