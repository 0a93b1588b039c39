package com.alipay.log;

/** Hands out behaviour records. */
public class AlipayLoggerFactory {
    public static BehaviorLogger getBehaviorLogger() {
        return new BehaviorLogger();
    }
}
