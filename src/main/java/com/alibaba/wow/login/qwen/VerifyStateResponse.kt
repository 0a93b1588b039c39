/*
 * Result of verifyState; codeVerifier is the only nullable field.
 */
package com.alibaba.wow.login.qwen

data class VerifyStateResponse(
    val thirdPartyNameForClient: String,
    val codeVerifier: String?,
    val redirectUri: String,
    val xData: String
)
