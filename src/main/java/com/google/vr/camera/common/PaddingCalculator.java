package com.google.vr.camera.common;

import java.nio.charset.StandardCharsets;

/**
 * Calculate padding bytes that round a string's UTF-8 length up to a multiple of PADDING_ROUNDOFF
 */
public class PaddingCalculator {

  private static final int PADDING_ROUNDOFF = 10;

  public static byte[] computePadding(String string) {
    byte[] byteArray = string.getBytes(StandardCharsets.UTF_8);
    // Counts UTF-8 bytes, not chars. For example, 23 bytes gives remainder 3, and 7 padding bytes
    // bring it to 30.
    int remainder = byteArray.length % PADDING_ROUNDOFF;
    // An exact multiple, including an empty string, gets no padding rather than 10 bytes.
    if (remainder == 0) {
      return new byte[0];
    }
    return new byte[PADDING_ROUNDOFF - remainder];
  }
}
