/*
 * Declares one POST call that fetches the protocol configuration for a business type; the
 * annotations give the API name and the request parameter key.
 */
package com.alibaba.wow.login.protocol

import com.alibaba.wow.network.mtop.Call
import com.alibaba.wow.network.mtop.api.ApiName
import com.alibaba.wow.network.mtop.api.Method
import com.alibaba.wow.network.mtop.api.Parameter

interface ProtocolConfigApiService {

    /**
     * Returns a nullable Call, so callers must check for null before running it.
     */
    @Method("POST")
    @ApiName("mtop.alibaba.genie.contractmetadataservice.getcontractscenebybizztype")
    fun fetchProtocolConfig(
        @Parameter("bizzType") bizzType: String
    ): Call<ProtocolConfig>?
}
