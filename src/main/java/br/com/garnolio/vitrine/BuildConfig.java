package br.com.garnolio.vitrine;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "br.com.garnolio.vitrine";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.1.5";
  public static final String DISPLAY_PROVISION_SECRET = "YOUR_DISPLAY_PROVISION_SECRET";
}
