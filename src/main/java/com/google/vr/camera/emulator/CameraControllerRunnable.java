package com.google.vr.camera.emulator;

/**
 * Runs a handler on the given object, which must be a CameraController or the cast throws
 * ClassCastException.
 */
final class CameraControllerRunnable implements Runnable {
    private final Object $controller;

    private final void invoke() {
        ((CameraController) this.$controller)._lambda$_com_google_vr_camera_emulator_CameraController_lambda$1();
    }

    public CameraControllerRunnable(Object controller) {
        this.$controller = controller;
    }

    @Override
    public final void run() {
        invoke();
    }
}
