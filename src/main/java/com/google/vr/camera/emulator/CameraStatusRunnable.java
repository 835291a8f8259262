package com.google.vr.camera.emulator;

/**
 * Runs a handler on the given object, which must be a CameraStatusService instance.
 */
final class CameraStatusRunnable implements Runnable {
    private final Object $service;

    private final void invoke() {
        ((CameraStatusService) this.$service)._lambda$_com_google_vr_camera_emulator_CameraStatusService_lambda$10();
    }

    public CameraStatusRunnable(Object service) {
        this.$service = service;
    }

    @Override
    public final void run() {
        invoke();
    }
}
