package es.evtevan.wifisfera;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "es.evtevan.wifisfera";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 920210310;
  public static final String VERSION_NAME = "4.0.0";
}
