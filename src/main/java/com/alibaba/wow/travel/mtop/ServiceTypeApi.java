/*
 * Declares a GET remote call that sends a list of uuids plus a service source and service type.
 * Each is sent under the key in its Parameter annotation. The call yields a list of
 * ServiceTypeResponse through the returned Call.
 */
package com.alibaba.wow.travel.mtop;

import com.alibaba.wow.network.mtop.Call;
import com.alibaba.wow.network.mtop.api.ApiName;
import com.alibaba.wow.network.mtop.api.Method;
import com.alibaba.wow.network.mtop.api.Parameter;
import com.alibaba.wow.travel.mtop.model.ServiceTypeResponse;

import java.util.List;

public interface ServiceTypeApi {

    @Method("GET")
    @ApiName("mtop.alibaba.genie.userthirdservicesubscribeservice.listsubscribeinfofortype")
    Call<List<ServiceTypeResponse>> getServiceType(
            @Parameter("uuidList") List<String> uuidList,
            @Parameter("serviceSource") String serviceSource,
            @Parameter("serviceType") String serviceType);

}
