package com.alipay.android.glasspay;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.alipay.android.glasspay";
  public static final String BUILD_TYPE = "release";
  public static final String GALSSPAYSDK_VERSION = "1.3.0.e4d0e9d.2604231201";
  public static final String GALSSPAYSDK_CURRENT_DEVICE = "Phone";
  public static final String MAIN_REPO_COMMIT_ID = "e4d0e9d";
  public static final String WEAESDK_REPO_COMMIT_ID = "68db442c";
  public static final String SCANSDK_VERSION = "10.6.50.260123113730";
  public static final String SCANDEVSDK_VERSION = "1.8.1.260401144416";
}
