package com.alipay.util;

import java.util.Calendar;
import java.util.TimeZone;

/** Date helpers of the pay SDK. */
public class MiscUtil {
    /** True when both times fall on the same calendar day in the given time zone. */
    public static boolean isSameDay(long time1, long time2, String timeZone) {
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        Calendar a = Calendar.getInstance(tz);
        a.setTimeInMillis(time1);
        Calendar b = Calendar.getInstance(tz);
        b.setTimeInMillis(time2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
