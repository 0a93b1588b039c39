/*
 * Declares the two POST endpoints that AuthenManager calls through the object returned by
 * Network.getService. Each method returns a nullable Call, and callers check it for null before
 * enqueueing.
 */
package com.alibaba.wow.login.thirdAccountAuthen

import com.alibaba.wow.network.mtop.Call
import com.alibaba.wow.network.mtop.api.ApiName
import com.alibaba.wow.network.mtop.api.Method
import com.alibaba.wow.network.mtop.api.Parameter

interface ThirdAccountAuthenApiService {


    /**
     * A null Boolean result is treated by AuthenManager as a failed check.
     */
    @ApiName("mtop.alibaba.genie.wus.isbindingthirdpartyaccountbyid")
    @Method("POST")
    fun isBindingThirdPartyAccountById(
        @Parameter("thirdPartyName") thirdPartyName: String
    ): Call<Boolean?>?

    @ApiName("mtop.alibaba.genie.qsuthclientservice.completeauthorization")
    @Method("POST")
    fun completeAuthorization(
    ): Call<Void?>?
}
