/*
 * Declares two mtop requests, each returning a Call of String; the annotations name the remote
 * API, and the device identifier is sent as the uuid parameter, plus a type for the second.
 */
package com.alibaba.wow.agentRuntime.mtop;

import com.alibaba.wow.network.mtop.Call;
import com.alibaba.wow.network.mtop.api.ApiName;
import com.alibaba.wow.network.mtop.api.Parameter;

public interface RuntimeRequestApi {
    @ApiName("mtop.alibaba.genie.devicebizservice.queryallfeature")
    Call<String> getAllFeature(@Parameter("uuid") String imei);

    @ApiName("mtop.alibaba.genie.deviceinfoservice.querydevicesetting")
    Call<String> getDeviceStatus(@Parameter("uuid") String imei, @Parameter("type") String type);
}
