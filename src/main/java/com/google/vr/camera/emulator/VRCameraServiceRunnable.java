/*
 * Runnable whose each run calls the static VRCameraService.playLiveEndSound; it holds no state.
 */
package com.google.vr.camera.emulator;

final class VRCameraServiceRunnable implements Runnable {
    private final void invoke() {
        VRCameraService.playLiveEndSound();
    }

    public VRCameraServiceRunnable() {
    }

    @Override
    public final void run() {
        invoke();
    }
}
