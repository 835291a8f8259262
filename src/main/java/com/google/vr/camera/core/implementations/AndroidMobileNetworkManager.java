/*
 * Implements MobileNetworkManager, which declares no methods, and is constructed from an Android
 * context and a status notifier.
 */
package com.google.vr.camera.core.implementations;

import android.content.Context;

import com.google.vr.camera.core.api.StatusNotifier;
import com.google.vr.camera.core.camerainterfaces.MobileNetworkManager;

/**
 * Mobile network state for the phone.
 */
public class AndroidMobileNetworkManager implements MobileNetworkManager {
  public AndroidMobileNetworkManager(Context context, StatusNotifier notifier) {
  }
}
