/*
 * Defines time spans in milliseconds as int constants, for example HOUR = 60 * 60 * 1000 = 3600000
 * and DAY = 24 * HOUR.
 */
package com.alibaba.wow.baseutil.utils.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class TimeConstants {
    /**
     * 25 * DAY = 2160000000 overflows int, so multiply as long for spans longer than 24 days.
     */
    public static final int DAY = 86400000;
    public static final int HOUR = 3600000;
    public static final int MILLISECOND = 1;
    public static final int MINUTE = 60000;
    public static final int SECOND = 1000;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }
}
