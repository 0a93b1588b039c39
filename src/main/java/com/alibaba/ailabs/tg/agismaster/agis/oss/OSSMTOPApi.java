/*
 * Declares the MTOP call that fetches STS token info for a file; each argument is sent under the
 * name in its @Parameter annotation, and the reply is parsed into an OSSInfoBean.
 */
package com.alibaba.ailabs.tg.agismaster.agis.oss;

import com.alibaba.wow.network.mtop.Call;
import com.alibaba.wow.network.mtop.api.ApiName;
import com.alibaba.wow.network.mtop.api.Parameter;

public interface OSSMTOPApi {

    @ApiName("mtop.alibaba.genie.wowfilemanagerservice.getststokeninfo")
    Call<OSSInfoBean> deviceGetCommonProductDetail(
            @Parameter("userId") long userId,
            @Parameter("stsScene") String stsScene,
            @Parameter("actionType") String actionType,
            @Parameter("fileType") String fileType,
            @Parameter("filePath") String file,
            @Parameter("expiration") String expiration);
}
