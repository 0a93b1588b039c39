package com.alibaba.android.arouter;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alibaba.android.arouter";
  public static final String BUILD_TYPE = "release";

}
