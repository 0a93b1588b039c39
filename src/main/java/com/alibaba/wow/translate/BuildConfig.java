package com.alibaba.wow.translate;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.alibaba.wow.translate";
  public static final String BUILD_TYPE = "release";
}
