/*
 * Declares the main-tab remote calls in the same annotated form. An ApiName and a Method
 * annotation pick the endpoint and verb, and the result type of each Call tells what the response
 * is parsed into. Most calls send a parameter map as the body, and getAppUnread sends nothing. The
 * account-migration, version, unbound-account and tab-data calls return typed beans or a Boolean.
 * The unread count and skin come back as raw strings.
 */
package com.alibaba.wow.wowmaintab.service.api

import com.alibaba.wow.network.mtop.Call
import com.alibaba.wow.network.mtop.api.ApiName
import com.alibaba.wow.network.mtop.api.Method
import com.alibaba.wow.network.mtop.api.Parameter
import com.alibaba.wow.network.mtop.api.ParameterBody
import com.alibaba.wow.wowmaintab.data.QuarkAccountRemindBean
import com.alibaba.wow.wowmaintab.data.VersionBean
import com.alibaba.wow.wowmaintab.xbone.bean.XBoneBean

interface HomeMainTabApi {
    @ApiName("mtop.alibaba.genie.ams.quarkaccountremindcheck")
    @Method("POST")
    fun checkAccountMigration(@ParameterBody map: Map<String, Any?>): Call<QuarkAccountRemindBean>

    @ApiName("mtop.alibaba.genie.appmessageservice.getappunread")
    @Method("POST")
    fun getAppUnread(): Call<String>

    @ApiName("mtop.alibaba.genie.app.getlaterversion")
    @Method("POST")
    fun checkNewVersion(@ParameterBody map: Map<String, Any?>): Call<VersionBean>

    /**
     * This is the only GET call here, and it sends the uuid as one named parameter instead of a
     * body map.
     */
    @ApiName("mtop.alibaba.genie.oobeservice.didoobe")
    @Method("GET")
    fun isEnteredLiveGuide(@Parameter("uuid") uuid: String): Call<Boolean>

    @ApiName("mtop.alibaba.genie.appskinservice.getappskin")
    @Method("POST")
    fun getAppSkin(@ParameterBody params: Map<String, Any?>): Call<String>

    @ApiName("mtop.alibaba.genie.tpabqs.existunboundthirdpartyaccount")
    @Method("POST")
    fun existUnboundThirdPartyAccount(@ParameterBody params: Map<String, Any?>): Call<Boolean>

    /**
     * Returns the whole main-tab data model in one bean.
     */
    @ApiName("mtop.alibaba.genie.wow.dataloadservice.load")
    @Method("POST")
    fun getMainTabData(@ParameterBody params: Map<String, Any?>): Call<XBoneBean>
}
