package com.tencent.gps.cloudgame.upgrade;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.gps.cloudgame.upgrade";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 105000018;
  public static final String VERSION_NAME = "upgrade-1.5.0.18.20210609113707";
  public static final String SHORT_VERSION_NAME = "1.5.0.18";
}
