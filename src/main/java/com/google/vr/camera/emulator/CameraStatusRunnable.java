/*
 * Adapts a CameraStatusService to Runnable: each run calls releaseCameraController on the service
 * given at construction, so the release can be scheduled like any task.
 */
package com.google.vr.camera.emulator;

/**
 * Releases the status service's pairing controller.
 */
final class CameraStatusRunnable implements Runnable {
    private final CameraStatusService service;

    private final void invoke() {
        this.service.releaseCameraController();
    }

    public CameraStatusRunnable(CameraStatusService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        invoke();
    }
}
