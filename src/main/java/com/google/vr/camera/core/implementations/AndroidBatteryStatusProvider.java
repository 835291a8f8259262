/*
 * Implements BatteryStatusProvider, which declares no methods, and is built from an Android
 * context, a status notifier and a shutdown battery percentage.
 */
package com.google.vr.camera.core.implementations;

import android.content.Context;

import com.google.vr.camera.core.api.StatusNotifier;
import com.google.vr.camera.core.camerainterfaces.BatteryStatusProvider;

/**
 * Battery status for the phone.
 */
public class AndroidBatteryStatusProvider implements BatteryStatusProvider {
  public AndroidBatteryStatusProvider(Context context, StatusNotifier notifier, int shutdownPercentage) {
  }
}
