/*
 * Implements HotspotManager, which declares no methods, and is constructed from the process-wide
 * WifiDirectManager and a status notifier.
 */
package com.google.vr.camera.core.implementations;

import com.google.vr.camera.common.wifi.WifiDirectManager;
import com.google.vr.camera.core.api.StatusNotifier;
import com.google.vr.camera.core.camerainterfaces.HotspotManager;

/**
 * The Wi-Fi Direct hotspot for the phone.
 */
public class WifiDirectHotspotManager implements HotspotManager {
  public WifiDirectHotspotManager(WifiDirectManager wifiDirectManager, StatusNotifier notifier) {
  }
}
