package com.google.vr.camera.emulator.statemachine;

/**
 * Runnable that invokes a deferred action of a ShutterKeyLightsModeState.
 */
final class ShutterKeyLightsModeStateRunnable implements Runnable {
  private final Object target;

  /**
   * The cast is checked only when run() executes, not at construction; a target of another type
   * throws ClassCastException then.
   */
  private final void runTarget() {
    ((ShutterKeyLightsModeState) target)
            .runLambda1();
  }

  public ShutterKeyLightsModeStateRunnable(Object target) {
    this.target = target;
  }

  @Override
  public final void run() {
    runTarget();
  }
}
