/*
 * Declares device-related remote calls as an annotated interface that the network layer turns into
 * requests. On each method, ApiName names the remote endpoint, Method gives the HTTP verb, and the
 * map marked ParameterBody carries the request parameters. Each method returns a Call typed to the
 * expected result. The OTA info, status detail and upgrade-report calls come back as raw strings
 * that the caller has to parse itself, for example as JSON.
 */
package com.alibaba.wow.wowmaintab.service.api

import com.alibaba.wow.network.mtop.Call
import com.alibaba.wow.network.mtop.api.ApiName
import com.alibaba.wow.network.mtop.api.Method
import com.alibaba.wow.network.mtop.api.ParameterBody
import com.alibaba.wow.wowmaintab.data.DeviceBean
import com.alibaba.wow.wowmaintab.data.DeviceInfo

interface HomeDeviceApi {
    @ApiName("mtop.alibaba.genie.otaadapterhsfservice.querygmaotainfonew")
    @Method("POST")
    fun getDeviceOTAInfo(@ParameterBody map: Map<String, Any?>): Call<String>

    @ApiName("mtop.alibaba.genie.devicestatushsfservice.getdevicestatusdetail")
    @Method("POST")
    fun getDeviceStatusDetail(@ParameterBody map: Map<String, Any?>): Call<String>

    @ApiName("mtop.alibaba.genie.appviewhsfservice.getwowappheadwidget")
    @Method("POST")
    fun getUserDeviceInfo(@ParameterBody params: Map<String, Any?>): Call<DeviceInfo>

    /**
     * Sends no parameters and expects a list of devices for the current user.
     */
    @ApiName("mtop.alibaba.genie.userdevicehsfservice.listuserdevicebyuserid")
    @Method("POST")
    fun getUserDeviceList(): Call<List<DeviceBean>>

    @ApiName("mtop.alibaba.genie.otaadapterhsfservice.upgradereportstatus")
    @Method("POST")
    fun upgradeReportStatus(
        @ParameterBody map: Map<String, Any?>
    ): Call<String>
}
