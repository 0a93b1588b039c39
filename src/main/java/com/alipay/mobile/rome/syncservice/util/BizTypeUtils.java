package com.alipay.mobile.rome.syncservice.util;

import android.text.TextUtils;

/** Business types of sync messages, with optional sub types stored as "type@subType". */
public class BizTypeUtils {
    public static final String SEPARATOR = "@";

    public static boolean isEmpty(String bizType) {
        return TextUtils.isEmpty(bizType);
    }

    public static String combine(String bizType, String subType) {
        return bizType + SEPARATOR + subType;
    }
}
