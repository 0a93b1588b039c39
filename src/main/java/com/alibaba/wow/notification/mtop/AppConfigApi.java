/*
 * Declares the remote request that fetches the per-app notification configuration list, sending
 * the user id, OS type and app version.
 */
package com.alibaba.wow.notification.mtop;

import com.alibaba.wow.network.mtop.Call;
import com.alibaba.wow.network.mtop.api.ApiName;
import com.alibaba.wow.network.mtop.api.Method;
import com.alibaba.wow.network.mtop.api.Parameter;
import com.alibaba.wow.notification.model.AppInfoConfigList;

public interface AppConfigApi {

    /**
     * Sent as a GET. Each argument is bound to the query name in its Parameter annotation, so uid
     * goes out as uuid and appVersion as appVer.
     */
    @Method("GET")
    @ApiName("mtop.alibaba.genie.appviewhsfservice.getallappinfofornotification")
    Call<AppInfoConfigList> getAllAppInfoForNotification(@Parameter("uuid") String uid,
                                                         @Parameter("os") String osType,
                                                         @Parameter("appVer") String appVersion);

}
