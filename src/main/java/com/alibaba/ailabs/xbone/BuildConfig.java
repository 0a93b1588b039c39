package com.alibaba.ailabs.xbone;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.alibaba.ailabs.xbone";
  public static final String BUILD_TYPE = "debug";
}
