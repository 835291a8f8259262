package com.google.vr.camera.core.implementations;

import com.google.vr.camera.core.camerainterfaces.ConnectionTester;

/**
 * Connection tests for the phone.
 */
public class AndroidConnectionTester implements ConnectionTester {
  public AndroidConnectionTester() {
  }
}
