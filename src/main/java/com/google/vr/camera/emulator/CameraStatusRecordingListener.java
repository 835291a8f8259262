/*
 * Bridges CaptureManager recording callbacks to a CameraStatusService: each recordingStateChanged
 * call passes its boolean unchanged to onRecordingStateChanged on the service supplied at
 * construction, and the listener keeps no other state.
 */
package com.google.vr.camera.emulator;

import com.google.vr.camera.core.camerainterfaces.CaptureManager;

/**
 * Forwards each recording state change to the status service.
 */
final class CameraStatusRecordingListener implements CaptureManager.RecordingListener {
    private final CameraStatusService service;

    private final void invoke(boolean state) {
        this.service.onRecordingStateChanged(state);
    }

    public CameraStatusRecordingListener(CameraStatusService service) {
        this.service = service;
    }

    @Override
    public final void recordingStateChanged(boolean state) {
        invoke(state);
    }
}
