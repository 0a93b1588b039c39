/*
 * Single-method callback for partner login results; the response may be null.
 */
package com.tencent.qqmusic.openapisdk.core.login

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse

fun interface IPartnerNetworkCallback {
    fun onResult(response: OpenApiResponse<String>?)
}
