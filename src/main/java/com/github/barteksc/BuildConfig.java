package com.github.barteksc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.github.barteksc";
  public static final String BUILD_TYPE = "release";
}
