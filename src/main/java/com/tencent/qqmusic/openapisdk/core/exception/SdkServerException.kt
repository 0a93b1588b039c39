/*
 * Wraps a server error message in SDKException and keeps its numeric error code for callers.
 */
package com.tencent.qqmusic.openapisdk.core.exception

import com.tencent.qqmusic.openapisdk.core.SDKException

class SdkServerException(private val errCode: Int, msg: String) :
    SDKException(msg) {
    fun getErrCode(): Int {
        return errCode
    }
}
