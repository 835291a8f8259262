package com.google.vr.camera.emulator;

/**
 * Runs a method on the given object, which must be a CameraStatusService instance.
 */
final class CameraStatusMethodRefRunnable implements Runnable {
    private final Object $service;

    private final void invoke() {
        ((CameraStatusService) this.$service)._com_google_vr_camera_emulator_CameraStatusService_mthref_0();
    }

    public CameraStatusMethodRefRunnable(Object service) {
        this.$service = service;
    }

    @Override
    public final void run() {
        invoke();
    }
}
