package com.google.vr.camera.emulator.statemachine;

import android.os.Message;

/**
 * IState is the interface which StateMachine use to process the job which state is interested.
 */
public interface IState {
  /**
   * Interface fields are implicitly public static final, so a state can return these constants
   * from processMessage directly.
   */
  boolean HANDLED = true;
  boolean NOT_HANDLED = false;
  /**
   * This will be called before the state transit to it.
   */
  void enter();

  /**
   * This will be called before the state transit out of it.
   */
  void exit();

  /**
   * @param msg message that need to be processed.
   * @return consume the message if return is HANDLED, otherwise pass it to next state to do that.
   */
  boolean processMessage(Message msg);

  /**
   * Name of the state.
   */
  String getName();
}
