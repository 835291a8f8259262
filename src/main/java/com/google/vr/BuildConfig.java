package com.google.vr;

public final class BuildConfig {

  public static final String APPLICATION_ID = "com.google.vr";

  public static final String BUILD_TYPE = "debug";

  public static final String FLAVOR = "";

  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final int VERSION_CODE = 20180116;

  public static final String VERSION_NAME = "20180116";
}
