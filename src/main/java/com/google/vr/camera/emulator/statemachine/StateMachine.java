package com.google.vr.camera.emulator.statemachine;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named handler thread. start() starts the thread; its handler runs the subclasses' delayed
 * work.
 */
public class StateMachine {
  private final HandlerThread thread;
  private Handler handler;

  protected StateMachine(String name) {
    thread = new HandlerThread(name);
  }

  public void start() {
    thread.start();
    handler = new Handler(thread.getLooper());
  }

  /** Null until start() has run. */
  protected Handler getHandler() {
    return handler;
  }
}
