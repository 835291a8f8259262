package com.google.vr.camera.emulator;

import com.google.vr.camera.core.camerainterfaces.TemperatureListenerInterface;

/**
 * Passes each temperature flag unchanged to a static handler in CameraStatusService.
 */
final class CameraStatusTemperatureListener implements TemperatureListenerInterface.Listener {
    private final void forward(boolean temperature) {
        CameraStatusService._lambda$_com_google_vr_camera_emulator_CameraStatusService_lambda$7(temperature);
    }

    public CameraStatusTemperatureListener() {
    }

    @Override
    public final void onTemperatureChange(boolean temperature) {
        forward(temperature);
    }
}
