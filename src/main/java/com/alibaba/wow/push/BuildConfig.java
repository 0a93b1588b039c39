package com.alibaba.wow.push;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alibaba.wow.push";
  public static final String BUILD_TYPE = "release";
}
