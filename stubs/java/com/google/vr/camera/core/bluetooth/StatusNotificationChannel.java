package com.google.vr.camera.core.bluetooth;

import android.content.Context;

import com.google.vr.camera.core.api.StatusNotifier;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Bluetooth channel that tells a paired phone the camera's status changed (a
 * radio and a phone that these machines lack): it counts the notifications sent over the radio.
 */
public class StatusNotificationChannel implements StatusNotifier {
  private static final AtomicInteger notificationCount = new AtomicInteger();

  public StatusNotificationChannel(Context context) {
  }

  @Override
  public void notifyStatusChanged() {
    notificationCount.incrementAndGet();
  }

  /** The notifications sent so far. */
  public static int getNotificationCount() {
    return notificationCount.get();
  }
}
