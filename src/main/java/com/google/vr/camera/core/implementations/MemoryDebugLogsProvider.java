/*
 * Implements DebugLogsProvider, which declares no methods, and is built on a MemoryLogger.
 */
package com.google.vr.camera.core.implementations;

import com.google.vr.camera.common.MemoryLogger;
import com.google.vr.camera.core.camerainterfaces.DebugLogsProvider;

/**
 * Debug logs for the phone.
 */
public class MemoryDebugLogsProvider implements DebugLogsProvider {
  public MemoryDebugLogsProvider(MemoryLogger logger) {
  }
}
