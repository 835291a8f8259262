/*
 * Relays temperature callbacks to CameraStatusService: each onTemperatureChange passes its
 * overheated flag to the static onTemperatureChanged, so this listener holds no state and needs no
 * service instance.
 */
package com.google.vr.camera.emulator;

import com.google.vr.camera.core.camerainterfaces.TemperatureListenerInterface;

final class CameraStatusTemperatureListener implements TemperatureListenerInterface.Listener {
    private final void forward(boolean overheated) {
        CameraStatusService.onTemperatureChanged(overheated);
    }

    public CameraStatusTemperatureListener() {
    }

    @Override
    public final void onTemperatureChange(boolean overheated) {
        forward(overheated);
    }
}
