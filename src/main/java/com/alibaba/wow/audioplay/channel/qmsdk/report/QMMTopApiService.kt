/*
 * Declares four remote calls. Annotations bind each method to a named mtop API and send it with
 * POST. Each method takes its parameters as one map body and returns a nullable Call of String.
 */
package com.alibaba.wow.audioplay.channel.qmsdk.report

import com.alibaba.wow.network.mtop.Call
import com.alibaba.wow.network.mtop.api.ApiName
import com.alibaba.wow.network.mtop.api.Method
import com.alibaba.wow.network.mtop.api.NeedRawResponse
import com.alibaba.wow.network.mtop.api.ParameterBody

interface QMMTopApiService {

    /**
     * Three of the four methods set NeedRawResponse(true); only appendQMPlaylist omits it.
     */
    @ApiName("mtop.alibaba.genie.playerrequestservice.reportplayback")
    @Method("POST")
    @NeedRawResponse(true)
    fun reportQMPlayInfoData(
        @ParameterBody params: Map<String, Any?>
    ): Call<String>?

    @ApiName("mtop.alibaba.genie.playerrequestservice.previousandnextcontrolv2")
    @Method("POST")
    fun appendQMPlaylist(
        @ParameterBody params: Map<String, Any?>
    ): Call<String>?

    @ApiName("mtop.alibaba.genie.playertempconfigservice.reportqmthirdfavoritesongs")
    @Method("POST")
    @NeedRawResponse(true)
    fun reportQMFavoriteSongsData(
        @ParameterBody params: Map<String, Any?>
    ): Call<String>?

    @ApiName("mtop.alibaba.genie.playertempconfigservice.reportqmthirdtoken")
    @Method("POST")
    @NeedRawResponse(true)
    fun reportQMThirdOpenIdAndToken(
        @ParameterBody params: Map<String, Any?>
    ): Call<String>?
}
