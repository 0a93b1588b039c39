package com.tencent.qqmusic.innovation.playback;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.qqmusic.innovation.playback";
  public static final String BUILD_TYPE = "release";
}
