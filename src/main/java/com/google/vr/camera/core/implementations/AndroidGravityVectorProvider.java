/*
 * Implements GravityVectorProvider, an interface with no methods, and is constructed from an
 * Android Context alone.
 */
package com.google.vr.camera.core.implementations;

import android.content.Context;

import com.google.vr.camera.core.camerainterfaces.GravityVectorProvider;

/**
 * The gravity vector for the phone.
 */
public class AndroidGravityVectorProvider implements GravityVectorProvider {
  public AndroidGravityVectorProvider(Context context) {
  }
}
