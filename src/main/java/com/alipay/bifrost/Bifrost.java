/*
 * Routes a tracking record to the log method for its level. The level is matched without regard to
 * case. ERROR and FATAL both log as errors, and any other or unknown level logs as info.
 */
package com.alipay.bifrost;

import com.alipay.mobile.common.transport.utils.LogCatUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Bifrost's tracking: a record at a level ("DEBUG", "INFO", "WARN", "ERROR"...) goes to the log.
 */
@MpaasClassInfo(BundleName = "android-phone-mobilesdk-amnet", ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilesdk-amnet")
public class Bifrost {
    public static void track(String level, String tag, String msg) {
        // The literal is the receiver of equalsIgnoreCase, so a null level does not throw. It
        // falls through every branch to LogCatUtil.info.
        if ("ERROR".equalsIgnoreCase(level) || "FATAL".equalsIgnoreCase(level)) {
            LogCatUtil.error(tag, msg);
        } else if ("WARN".equalsIgnoreCase(level)) {
            LogCatUtil.warn(tag, msg);
        } else if ("DEBUG".equalsIgnoreCase(level)) {
            LogCatUtil.debug(tag, msg);
        } else {
            LogCatUtil.info(tag, msg);
        }
    }
}
