package com.belvarix.wisdomlaw.main;

//com/belvarix/wisdomlaw/main/BuildConfig.java
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvarix.wisdomlaw.main";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 101000;
  public static final String VERSION_NAME = "1.1.0";
}
