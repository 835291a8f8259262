package com.google.vr.camera.emulator;

import com.google.vr.camera.core.camerainterfaces.CaptureManager;

/**
 * Forwards each recording state change to the given object, which must be a CameraStatusService
 * instance.
 */
final class CameraStatusRecordingListener implements CaptureManager.RecordingListener {
    private final Object $service;

    private final void invoke(boolean state) {
        ((CameraStatusService) this.$service)._com_google_vr_camera_emulator_CameraStatusService_mthref_1(state);
    }

    public CameraStatusRecordingListener(Object service) {
        this.$service = service;
    }

    @Override
    public final void recordingStateChanged(boolean state) {
        invoke(state);
    }
}
