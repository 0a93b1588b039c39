package com.alibaba.wow.keepalive;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alibaba.wow.keepalive";
  public static final String BUILD_TYPE = "release";
}
