/*
 * Declares the remote calls used by this channel package through the mtop network layer. Each
 * method is bound by annotation to a named API and is sent as a POST with a parameter map as its
 * body. Methods marked NeedRawResponse return a Call of String holding the raw response for the
 * caller to parse. The three unmarked ones (reportPlayInfo, reportAppInstallationInfo and
 * toastGlassV2) return a Call of Boolean instead. Every return type is nullable, so callers must
 * handle null before using the Call.
 */
package com.alibaba.wow.audioplay.channel.ne

import com.alibaba.wow.network.mtop.Call
import com.alibaba.wow.network.mtop.api.ApiName
import com.alibaba.wow.network.mtop.api.Method
import com.alibaba.wow.network.mtop.api.NeedRawResponse
import com.alibaba.wow.network.mtop.api.ParameterBody

/**
 * Methods fall into playback control, playlist and current-item queries, play mode, reporting,
 * main-library settings, favourites, and a push to glasses. playControl and playControlV2 are
 * separate APIs, and only the V2 form exists for indexed play.
 */
interface NEMTopService {

    /**
     * The parameters carry no typed fields, so the keys in each map must match what the named API
     * expects.
     */
    @ApiName("mtop.alibaba.genie.playerrequestservice.playandpausecontrol")
    @Method("POST")
    @NeedRawResponse(true)
    fun playMusic(@ParameterBody params: Map<String, Any>): Call<String>?

    @ApiName("mtop.alibaba.genie.playerrequestservice.indexcontrolplaylistv2")
    @Method("POST")
    @NeedRawResponse(true)
    fun playIndexMusicV2(@ParameterBody params: Map<String, Any>): Call<String>?

    @ApiName("mtop.alibaba.genie.playerrequestservice.createplaylist")
    @Method("POST")
    @NeedRawResponse(true)
    fun createPlayList(@ParameterBody params: Map<String, Any>): Call<String>?

    @ApiName("mtop.alibaba.genie.playerrequestservice.getcurrentplayinglist")
    @Method("POST")
    @NeedRawResponse(true)
    fun fetchPlayList(@ParameterBody params: Map<String, Any>): Call<String>?

    @ApiName("mtop.alibaba.genie.playerrequestservice.getcurrentplayitem")
    @Method("POST")
    @NeedRawResponse(true)
    fun fetchCurrentPlayInfo(@ParameterBody params: Map<String, Any>): Call<String>?

    @ApiName("mtop.alibaba.genie.playerrequestservice.playmodecontrol")
    @Method("POST")
    @NeedRawResponse(true)
    fun setPlayMode(@ParameterBody params: Map<String, Any>): Call<String>?

    @ApiName("mtop.alibaba.genie.playerrequestservice.previousandnextcontrol")
    @Method("POST")
    @NeedRawResponse(true)
    fun playControl(@ParameterBody params: Map<String, Any>): Call<String>?

    @ApiName("mtop.alibaba.genie.playerrequestservice.previousandnextcontrolv2")
    @Method("POST")
    @NeedRawResponse(true)
    fun playControlV2(@ParameterBody params: Map<String, Any>): Call<String>?

    @ApiName("mtop.alibaba.genie.playerrequestservice.reportplayinfo")
    @Method("POST")
    fun reportPlayInfo(@ParameterBody params: Map<String, Any>): Call<Boolean>?

    @ApiName("mtop.alibaba.genie.playerrequestservice.reportappinfo")
    @Method("POST")
    fun reportAppInstallationInfo(@ParameterBody params: Map<String, Any>): Call<Boolean>?

    @ApiName("mtop.alibaba.genie.playerrequestservice.savemainlibrary")
    @Method("POST")
    @NeedRawResponse(true)
    fun setCurrentMainLibrary(@ParameterBody params: Map<String, Any>): Call<String>?

    @ApiName("mtop.alibaba.genie.playerrequestservice.querymainlibrary")
    @Method("POST")
    @NeedRawResponse(true)
    fun getCurrentMainLibrary(@ParameterBody params: Map<String, Any>): Call<String>?

    @ApiName("mtop.alibaba.genie.playerrequestservice.addandremovefavoritecontentv2")
    @Method("POST")
    @NeedRawResponse(true)
    fun favoriteContent(@ParameterBody params: Map<String, Any>): Call<String>?

    @ApiName("mtop.alibaba.genie.favoriteserviceapi.hasfavorite")
    @Method("POST")
    @NeedRawResponse(true)
    fun hasFavourite(@ParameterBody params: Map<String, Any>): Call<String>?

    @ApiName("mtop.alibaba.genie.playertempconfigservice.pushmsgtoglassv2")
    @Method("POST")
    fun toastGlassV2(@ParameterBody params: Map<String, Any>): Call<Boolean>?

}
