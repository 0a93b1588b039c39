/*
 * Holds the SDK's app id, app key and plugin version as compile-time string constants, with @Keep
 * so code shrinking does not remove or rename them.
 */
package com.tencent.qqmusic.openapisdk.build;

import androidx.annotation.Keep;

/**
 * 存放构建SDK需要用到的一些静态常量（方便获取）<br>
 */
@Keep
public final class BuildSDKConfig {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String PLUGIN_VERSION = "3.10.13";
}
