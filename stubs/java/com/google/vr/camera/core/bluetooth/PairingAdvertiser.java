package com.google.vr.camera.core.bluetooth;

import android.content.Context;

/**
 * Stand-in for the Bluetooth advertiser that lets a phone find the camera and ask to pair (a
 * radio and a phone that these machines lack). Advertising is switched on and off; while it is
 * on, phonePairingRequest() stands for a phone asking to pair.
 */
public class PairingAdvertiser {
  /** Told when a phone asks to pair. */
  public interface PairingRequestListener {
    void onPairingRequest();
  }

  private static PairingAdvertiser advertising;
  private PairingRequestListener listener;

  public PairingAdvertiser(Context context) {
  }

  public void startAdvertising(PairingRequestListener listener) {
    synchronized (PairingAdvertiser.class) {
      this.listener = listener;
      advertising = this;
    }
  }

  public void stopAdvertising() {
    synchronized (PairingAdvertiser.class) {
      listener = null;
      if (advertising == this) {
        advertising = null;
      }
    }
  }

  /** A phone in range asks to pair; false when no camera advertises. */
  public static boolean phonePairingRequest() {
    PairingRequestListener requestListener;
    synchronized (PairingAdvertiser.class) {
      if (advertising == null) {
        return false;
      }
      requestListener = advertising.listener;
    }
    requestListener.onPairingRequest();
    return true;
  }
}
