/*
 * Gives out one shared java.util.Timer, created lazily the first time getTimer is called.
 */
package com.efs.qkop_platform_tracing.util;

import java.util.Timer;

public class TimerUtil {
    /**
     * The holder class is initialised only on first access to getTimer, and JVM class
     * initialisation makes the creation happen once.
     */
    private static final class TimerHolder {
        final static Timer timer = new Timer();
    }
    public static Timer getTimer(){
        return TimerHolder.timer;
    }
}
