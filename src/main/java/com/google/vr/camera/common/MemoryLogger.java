package com.google.vr.camera.common;

/**
 * Log lines kept in memory for the phone's debug logs.
 */
public class MemoryLogger {
  public MemoryLogger() {
  }
}
