/*
 * Routes uncaught exceptions to the static CameraStatusService.onLiveThreadDied, passing the dying
 * thread and its throwable unchanged; the handler itself keeps no state.
 */
package com.google.vr.camera.emulator;

final class CameraStatusUncaughtHandler implements Thread.UncaughtExceptionHandler {
    private final void invoke(Thread thread, Throwable throwable) {
        CameraStatusService.onLiveThreadDied(thread, throwable);
    }

    public CameraStatusUncaughtHandler() {
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        invoke(thread, throwable);
    }
}
