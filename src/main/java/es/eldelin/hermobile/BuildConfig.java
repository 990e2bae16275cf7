package es.eldelin.hermobile;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "es.eldelin.hermobile.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "client";
  public static final int VERSION_CODE = 43;
  public static final String VERSION_NAME = "1.7";
  public static final String endPoint = "https://topup.example";
}
