/*
 * Declares the mtop POST request named in @ApiName, which sends ucUserId and versionCode. The
 * reply is parsed as LoginInterceptResponse, and the returned Call may be null.
 */
package com.alibaba.wow.login.intercept

import com.alibaba.wow.network.mtop.Call
import com.alibaba.wow.network.mtop.api.ApiName
import com.alibaba.wow.network.mtop.api.Method
import com.alibaba.wow.network.mtop.api.Parameter

interface LoginInterceptApiService {

    @ApiName("mtop.alibaba.genie.ams.quarkaccountlogincheck")
    @Method("POST")
    fun quarkAccountLoginCheck(
        @Parameter("ucUserId") ucUserId: String,
        @Parameter("versionCode") versionCode: String
    ): Call<LoginInterceptResponse>?
}
