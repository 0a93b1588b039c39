package com.example.tg_socket_service;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.tg_socket_service";
  public static final String BUILD_TYPE = "release";
}
