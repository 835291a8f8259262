package com.google.vr.camera.emulator;

/**
 * Runs a handler on the given object, which must be a CameraStatusService instance.
 */
final class CameraStatusLightsRunnable implements Runnable {
    private final Object $service;

    private final void invoke() {
        ((CameraStatusService) this.$service)._lambda$_com_google_vr_camera_emulator_CameraStatusService_lambda$6();
    }

    public CameraStatusLightsRunnable(Object service) {
        this.$service = service;
    }

    @Override
    public final void run() {
        invoke();
    }
}
