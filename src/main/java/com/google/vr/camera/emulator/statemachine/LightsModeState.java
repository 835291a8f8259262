package com.google.vr.camera.emulator.statemachine;

/**
 * State machine for the lights mode; it is started on construction.
 */
public class LightsModeState extends StateMachine {
  private final static String TAG = LightsModeState.class.getSimpleName();
  public LightsModeState() {
    super(TAG);
    // start() runs before any subclass constructor body, so subclass fields are still unset while
    // it runs.
    start();
  }
  public enum WorkMode {
    VIDEO, PHOTO, LIVESTREAMING, TIMELAPSE
  }
}
