package com.alibaba.wow.transport;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alibaba.wow.transport";
  public static final String BUILD_TYPE = "release";
}
