package com.alibaba.wow.network;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alibaba.wow.network";
  public static final String BUILD_TYPE = "release";
}
