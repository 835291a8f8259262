/*
 * Wraps a ShutterKeyLightsModeState so that running this Runnable later calls clearExceptionModes
 * on it. The target is fixed at construction and never replaced.
 */
package com.google.vr.camera.emulator.statemachine;

/**
 * Runnable that invokes a deferred action of a ShutterKeyLightsModeState.
 */
final class ShutterKeyLightsModeStateRunnable implements Runnable {
  private final ShutterKeyLightsModeState target;

  private final void runTarget() {
    target.clearExceptionModes();
  }

  public ShutterKeyLightsModeStateRunnable(ShutterKeyLightsModeState target) {
    this.target = target;
  }

  @Override
  public final void run() {
    runTarget();
  }
}
