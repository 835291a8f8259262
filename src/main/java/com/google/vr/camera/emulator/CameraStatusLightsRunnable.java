package com.google.vr.camera.emulator;

/**
 * Shows the lights of the status service's current state.
 */
final class CameraStatusLightsRunnable implements Runnable {
    private final CameraStatusService service;

    private final void invoke() {
        this.service.showCurrentLights();
    }

    public CameraStatusLightsRunnable(CameraStatusService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        invoke();
    }
}
