package com.alibaba.ailabs.genie.agui.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.alibaba.ailabs.genie.agui.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "opensdk";
  public static final String FLAVOR_ALIAS = "opensdk";
}
