/*
 * Adapts a CameraStatusService to Runnable: each run calls initCameraController on the service
 * given at construction, so creating the controller can be handed to a thread or executor.
 */
package com.google.vr.camera.emulator;

/**
 * Makes the status service's pairing controller.
 */
final class CameraStatusMethodRefRunnable implements Runnable {
    private final CameraStatusService service;

    private final void invoke() {
        this.service.initCameraController();
    }

    public CameraStatusMethodRefRunnable(CameraStatusService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        invoke();
    }
}
