/*
 * Header name and authorization scheme name used in HTTP requests.
 */
package com.google.vr.camera.common;

/**
 * Http constants
 */

public class HttpConstants {
  public static final String AUTHORIZATION_HEADER = "Authorization";
  public static final String AUTHORIZATION_SCHEME_NAME = "daydreamcamera";
}
