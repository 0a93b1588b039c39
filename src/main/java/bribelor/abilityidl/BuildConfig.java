package bribelor.abilityidl;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "bribelor.abilityidl";
  public static final String BUILD_TYPE = "release";
}
