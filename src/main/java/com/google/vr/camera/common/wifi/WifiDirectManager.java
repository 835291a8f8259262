/*
 * Keeps one WifiDirectManager per process, created lazily by the synchronized getInstance, so
 * concurrent first calls still yield a single shared instance.
 */
package com.google.vr.camera.common.wifi;

import android.content.Context;

/**
 * The device's Wi-Fi Direct group.
 */
public class WifiDirectManager {
  private static WifiDirectManager instance;

  private WifiDirectManager() {
  }

  public static synchronized WifiDirectManager getInstance(Context context) {
    if (instance == null) {
      instance = new WifiDirectManager();
    }
    return instance;
  }
}
