/*
 * Shared Bundle keys and integer codes; KEY_IS_FOREGROUND is the key
 * CommonUtils.buildForegroundBundle writes.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

public class CommonData {

    public final static String KEY_IS_FOREGROUND = "is_foreground";
    public static final String KEY_DATA = "data";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ARG1 = "arg1";
    public static final String KEY_CALL_BACK_TYPE = "call_back_type";
    public static final String KEY_IS_NEED_BIND = "is_need_bind";

    public static final int CODE_10001 = 10001;
    public static final int CODE_10002 = 10002;
    public static final int CODE_10003 = 10003;
    public static final int CODE_10004 = 10004;
    public static final int CODE_10005 = 10005;
    public static final int CODE_10006 = 10006;
    public static final int CODE_10007 = 10007;

    /**
     * Same value as CODE_10002, so a comparison against either matches the same code.
     */
    public static final int CODE_10002_ALT = CODE_10002;
    public static final int CODE_101 = 101;
    public static final int CODE_100 = 100;
}
