package com.alibaba.wow.teleprompter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alibaba.wow.teleprompter";
  public static final String BUILD_TYPE = "release";
}
