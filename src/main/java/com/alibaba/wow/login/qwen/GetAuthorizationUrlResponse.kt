/*
 * Response body holding the URL returned by fetchQwenAuthUrl.
 */
package com.alibaba.wow.login.qwen

data class GetAuthorizationUrlResponse(
    val authorizationUrl: String
)
