package com.alibaba.wow.schedule;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alibaba.wow.schedule";
  public static final String BUILD_TYPE = "release";
}
