package com.alipay.zoloz.common.utils;

/** String helpers of the zoloz common layer. */
public class StringUtils {
    public static String getAppendString(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            sb.append(p);
        }
        return sb.toString();
    }
}
