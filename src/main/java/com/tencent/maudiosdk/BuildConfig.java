package com.tencent.maudiosdk;

public final class BuildConfig {
  public static final boolean debug = true;
}
