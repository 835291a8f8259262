/*
 * Adapts a CameraController to Runnable: each run calls onPairingTimeout on the controller given
 * at construction, so the timeout can be scheduled for later.
 */
package com.google.vr.camera.emulator;

/**
 * The pairing timeout of a CameraController.
 */
final class CameraControllerRunnable implements Runnable {
    private final CameraController controller;

    private final void invoke() {
        this.controller.onPairingTimeout();
    }

    public CameraControllerRunnable(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        invoke();
    }
}
