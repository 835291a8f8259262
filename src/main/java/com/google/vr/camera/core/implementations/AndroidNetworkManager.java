/*
 * Implements NetworkManager, which declares no methods, and is constructed from a context, a port
 * number, an SslManager and a status notifier.
 */
package com.google.vr.camera.core.implementations;

import android.content.Context;

import com.google.vr.camera.core.api.StatusNotifier;
import com.google.vr.camera.core.camerainterfaces.NetworkManager;
import com.google.vr.camera.core.camerainterfaces.SslManager;

/**
 * The network server for the phone.
 */
public class AndroidNetworkManager implements NetworkManager {
  public AndroidNetworkManager(Context context, int port, SslManager sslManager, StatusNotifier notifier) {
  }
}
