package com.alibaba.ailabs.genie.gma.business;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.alibaba.ailabs.genie.gma.business";
  public static final String BUILD_TYPE = "release";
}
