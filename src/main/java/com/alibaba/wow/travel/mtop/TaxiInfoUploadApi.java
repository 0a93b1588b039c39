/*
 * Declares a POST remote call that sends a uuid, a utid and a dataInfo string, each under the key
 * named in its Parameter annotation. The returned Call yields an UploadTaxiInfoResponse.
 */
package com.alibaba.wow.travel.mtop;

import com.alibaba.wow.network.mtop.Call;
import com.alibaba.wow.network.mtop.api.ApiName;
import com.alibaba.wow.network.mtop.api.Method;
import com.alibaba.wow.network.mtop.api.Parameter;
import com.alibaba.wow.travel.mtop.model.UploadTaxiInfoResponse;

public interface TaxiInfoUploadApi {

    @Method("POST")
    @ApiName("mtop.alibaba.genie.amapcardataoperateservice.insert")
    Call<UploadTaxiInfoResponse> uploadTaxiInfo(
            @Parameter("uuid") String uuid,
            @Parameter("utid") String utid,
            @Parameter("dataInfo") String dataInfo);
}
