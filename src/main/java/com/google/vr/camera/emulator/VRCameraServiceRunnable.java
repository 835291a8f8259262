package com.google.vr.camera.emulator;

/**
 * Runnable that calls a static VRCameraService handler on every run.
 */
final class VRCameraServiceRunnable implements Runnable {
    private final void invoke() {
        VRCameraService._lambda$_com_google_vr_camera_emulator_VRCameraService_lambda$1();
    }

    public VRCameraServiceRunnable() {
    }

    @Override
    public final void run() {
        invoke();
    }
}
