// Stand-in for the mPaaS logging SDK (com.alipay.mobile.common.logging), not served by any registry.
package com.alipay.mobile.common.logging.api;

/** Entry of the logging SDK. */
public class LoggerFactory {
    private static final LogContext LOG_CONTEXT = new LogContext();

    public static LogContext getLogContext() {
        return LOG_CONTEXT;
    }
}
