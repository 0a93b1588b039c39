// Stand-in for the AliVC RTC SDK's log switch: whether logs go to the engine's log (AlivcLog).
package com.alivc.rtc.config;

public final class LogConfig {
    public static boolean enabled = true;

    private LogConfig() {
    }
}
