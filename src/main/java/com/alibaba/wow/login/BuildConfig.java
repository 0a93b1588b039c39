package com.alibaba.wow.login;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alibaba.wow.login";
  public static final String BUILD_TYPE = "release";
  public static final String APP_TYPE = "1";
  public static final String PLATFORM_ID = "1";
  public static final String LOGIN_MODE = "0";
  public static final String APP_KEY_ID = "50001";
  public static final String SCENE_ID = "2";
}
