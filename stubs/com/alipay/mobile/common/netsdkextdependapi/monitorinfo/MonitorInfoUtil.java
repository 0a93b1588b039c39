// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.netsdkextdependapi.monitorinfo;

import com.alipay.mobile.common.transport.utils.LogCatUtil;

import java.util.Map;

/** Monitor events: written to the log (no monitoring server here). */
public class MonitorInfoUtil {
    public static void record(MonitorLoggerModel model) {
        LogCatUtil.info("MonitorInfoUtil", "record: ", model);
    }

    public static void antEventSend(Map<String, String> params, String eventId, String bizType, int level) {
        LogCatUtil.info("MonitorInfoUtil", "event ", eventId, " biz=", bizType, " level=", level, " ", params);
    }
}
