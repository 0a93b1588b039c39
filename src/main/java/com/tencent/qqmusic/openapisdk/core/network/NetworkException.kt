package com.tencent.qqmusic.openapisdk.core.network

import androidx.annotation.Keep
import com.tencent.qqmusic.openapisdk.core.SDKException

/**
 * 网络请求异常
 */
@Keep
class NetworkException(val errCode: Int, val msg: String) : SDKException(msg)
