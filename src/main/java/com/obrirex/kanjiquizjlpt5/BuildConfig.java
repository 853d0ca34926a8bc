package com.obrirex.kanjiquizjlpt5;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obrirex.kanjiquizjlpt3";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "n3";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "12.0";
}
