package com.alibaba.ailabs.tg.flutter.oneservice.genie_oneservice;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.alibaba.ailabs.tg.flutter.oneservice.genie_oneservice";
  public static final String BUILD_TYPE = "release";
}
