// Stand-in for the mPaaS logging SDK (com.alipay.mobile.common.logging), not served by any registry.
package com.alipay.mobile.common.logging.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alipay.mobile.common.netsdkextdependapi.userinfo.UserInfoUtil;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;

/** Who and what the logs are about: the signed-in user and the release kind of this build. */
public class LogContext {
    public String getUserId() {
        return UserInfoUtil.getUserId();
    }

    /** "dev" for a debuggable build, else "release". */
    public String getReleaseCode() {
        Context context = TransportEnvUtil.getContext();
        boolean debuggable = context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable ? "dev" : "release";
    }
}
