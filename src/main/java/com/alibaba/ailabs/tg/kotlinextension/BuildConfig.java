package com.alibaba.ailabs.tg.kotlinextension;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alibaba.ailabs.tg.kotlinextension";
  public static final String BUILD_TYPE = "release";
}
