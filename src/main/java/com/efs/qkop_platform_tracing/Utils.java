/*
 * Id generation, lenient int conversion and a probability check used for sampling.
 */
package com.efs.qkop_platform_tracing;

import java.util.UUID;

public class Utils {
    public static String randomSpanId() {
        String uuid = randomUuid();
        // A dashless UUID has 32 hex characters; characters 6 through 21 give a 16-character span
        // id.
        return uuid.substring(6, 22); //16位
    }

    public static String randomTraceId() {
        return randomUuid();
    }

    public static int toInt(Object val){
        return toIntOrDefault(val,0);
    }

    public static int toIntOrDefault(Object val,int defaultVal){
        if (val == null) {
            return defaultVal;
        }
        if (val instanceof Integer) {
            return (Integer) val;
        }
        // Other numbers are truncated by intValue, e.g. 2.9 becomes 2; any other object is parsed
        // from toString, and unparsable text gives defaultVal.
        if (val instanceof Number) {
            return ((Number) val).intValue();
        }
        try {
            return Integer.parseInt(val.toString());
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    public static boolean shouldSample(double sampleRate)
    {
        // The rate is a fraction: 1 or more always samples, 0 or less never does, and e.g. 0.25
        // samples about a quarter of calls.
        if (sampleRate >= 1) {
            return true;
        } else if (sampleRate > 0) {
            return (Math.random() < sampleRate);
        } else {
            return false;
        }
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
