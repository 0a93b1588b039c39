package com.uc.thirdparty.social.sdk;

/**
 * 常量类
 */
public class Constants {

    /**
     * Shared key string "taskName", kept in one place so every caller uses the same spelling.
     */
    public static final String KEY_TASKNAME = "taskName";
}
