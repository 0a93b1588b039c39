package com.alibaba.wow.ut;

public final class BuildConfig {
  /** Whether the build type is debuggable, this means support for the debugger and logging. */
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.alibaba.wow.ut";

  /**
   * The build type used to generate this file. For example: "debug" or "release".
   */
  public static final String BUILD_TYPE = "release";
}
