package com.alibaba.wow.record;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alibaba.wow.record";
  public static final String BUILD_TYPE = "release";
}
