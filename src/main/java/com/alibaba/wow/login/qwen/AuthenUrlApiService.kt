/*
 * Declares two POST calls for a third party: one fetches an authorization URL for a scenario, the
 * other checks a state value.
 */
package com.alibaba.wow.login.qwen

import com.alibaba.wow.network.mtop.Call
import com.alibaba.wow.network.mtop.api.ApiName
import com.alibaba.wow.network.mtop.api.Method
import com.alibaba.wow.network.mtop.api.Parameter

/**
 * Both methods return a nullable Call, and verifyState accepts a null state, so callers handle
 * both cases.
 */
interface AuthenUrlApiService {

    @Method("POST")
    @ApiName("mtop.alibaba.genie.ucbasedoauth2clientservice.getauthorizationurl")
    fun fetchQwenAuthUrl(
        @Parameter("thirdPartyName") thirdPartyName: String,
        @Parameter("scenario") scenario: String
    ): Call<GetAuthorizationUrlResponse>?

    @ApiName("mtop.alibaba.genie.ucbasedoauth2clientservice.verifystate")
    @Method("POST")
    fun verifyState(
        @Parameter("thirdPartyName") thirdPartyName: String,
        @Parameter("state") state: String?
    ): Call<VerifyStateResponse>?
}
