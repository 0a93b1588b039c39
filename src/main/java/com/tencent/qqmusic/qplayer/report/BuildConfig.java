package com.tencent.qqmusic.qplayer.report;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.qqmusic.qplayer.report";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 31013;
  public static final String VERSION_NAME = "3.10.13";
}
