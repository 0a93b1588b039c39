/*
 * Holds one shared string key, app_env_mode, as a public compile-time constant.
 */
package com.alibaba.wow.baseutil.utils.constant;

public class KeyConstants {
    public static final String appEnvModeKey = "app_env_mode";
}
