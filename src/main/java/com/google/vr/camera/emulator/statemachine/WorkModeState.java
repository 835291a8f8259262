package com.google.vr.camera.emulator.statemachine;

import android.content.Context;
import android.os.Bundle;

import com.google.vr.camera.emulator.CameraManager;
import com.google.vr.camera.emulator.Utils;
import com.google.vr.camera.emulator.modes.LightsController;
import com.google.vr.libraries.logging.Log;

/**
 * The camera's work mode. It starts from the saved mode; each change is saved, lights the mode's
 * status LED and tells VRCameraService to switch its preview (MSG_CAMERA_CHANGE_MODE).
 */
public class WorkModeState extends StateMachine {
  private final static String TAG = WorkModeState.class.getSimpleName();

  private WorkMode currentWorkMode;

  public WorkModeState(Context context) {
    super(TAG);
    start();
    currentWorkMode = WorkMode.values()[Utils.getVRCameraWorkModeState(context)];
  }

  public WorkMode getCurrentWorkMode() {
    return currentWorkMode;
  }

  /**
   * The function key: the next of VIDEO, PHOTO and LIVE. Refused while the camera works.
   */
  public void changeWorkMode() {
    if (CameraManager.getInstance().isCameraWorking()) {
      Log.w(TAG, "camera is working, work mode stays " + currentWorkMode);
      return;
    }
    WorkMode next;
    if (currentWorkMode == WorkMode.VIDEO) {
      next = WorkMode.PHOTO;
    } else if (currentWorkMode == WorkMode.PHOTO) {
      next = WorkMode.LIVE;
    } else {
      next = WorkMode.VIDEO;
    }
    changeWorkMode(next, true);
  }

  /**
   * @param notify also tells the phone that the status changed (MSG_CAMERA_NOTIFY_EVA)
   */
  public void changeWorkMode(WorkMode workMode, boolean notify) {
    Log.i(TAG, "work mode " + currentWorkMode + " -> " + workMode);
    currentWorkMode = workMode;
    Utils.setVRCameraWorkModeState(workMode.enumtoInt());
    showStatusLed();

    Bundle data = new Bundle();
    data.putInt("type", workMode.enumtoInt());
    Utils.sendCameraMessage(CameraManager.MSG_CAMERA_CHANGE_MODE, data);
    if (notify) {
      Utils.sendCameraMessage(CameraManager.MSG_CAMERA_NOTIFY_EVA, null);
    }
  }

  /** Lights the status LED of the current mode. */
  public void showStatusLed() {
    if (currentWorkMode == WorkMode.PHOTO) {
      LightsController.StatusCapture();
    } else if (currentWorkMode == WorkMode.VIDEO) {
      LightsController.StatusRecording();
    } else if (currentWorkMode == WorkMode.LIVE) {
      LightsController.StatusLiveStreaming();
    }
  }

  /** Numbered as the capture types of the same name. */
  public enum WorkMode {
    VIDEO, PHOTO, LIVE, TIMELAPSE;

    public int enumtoInt() {
      return ordinal();
    }
  }
}
