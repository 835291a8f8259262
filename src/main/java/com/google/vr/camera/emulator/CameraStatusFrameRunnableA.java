package com.google.vr.camera.emulator;

/**
 * Hands the buffer and the long value to a static handler in CameraStatusService$1; a buffer that
 * is not a byte[] throws ClassCastException.
 */
final class CameraStatusFrameRunnableA implements Runnable {
    private final long $nv21_CIF_FPS_30;
    private final Object $yuvBuffer;

    private final void invoke() {
        CameraStatusService$1._lambda$_com_google_vr_camera_emulator_CameraStatusService$1_lambda$4((byte[]) this.$yuvBuffer, this.$nv21_CIF_FPS_30);
    }

    public CameraStatusFrameRunnableA(long nv21_CIF_FPS_30, Object yuvBuffer) {
        this.$nv21_CIF_FPS_30 = nv21_CIF_FPS_30;
        this.$yuvBuffer = yuvBuffer;
    }

    @Override
    public final void run() {
        invoke();
    }
}
