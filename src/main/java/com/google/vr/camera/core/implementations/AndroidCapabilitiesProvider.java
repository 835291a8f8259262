/*
 * Reports a fixed set of camera capabilities: protocol version, manufacturer and model strings,
 * the video, photo, live and viewfinder modes, white balance modes and ISO levels. Each mode entry
 * is not built here but requested from the camera manager. Every mode that carries a frame rate
 * gets the one rate held in a field.
 */
package com.google.vr.camera.core.implementations;

import com.jalvero.camera.VRCameraControl;
import com.google.vr.camera.DaydreamCamera;
import com.google.vr.camera.core.camerainterfaces.CapabilitiesProvider;
import com.google.vr.camera.emulator.CameraManager;

/**
 * Android implementation of |CapabilitiesProvider| which provides static capabilities.
 */
public class AndroidCapabilitiesProvider implements CapabilitiesProvider {

    // Protocol version of the Daydream Camera.
    int protocolVersion = 0;

    // Manufacturer name.
    String manufacturerName = "Acme";

    // Model name.
    String modelName = "VR Camera";

    /**
     * Obtained through getInstance when the provider is constructed; every mode entry in
     * getCapabilities comes from this object.
     */
    private CameraManager cameraManager = CameraManager.getInstance();
    /**
     * Frame rate passed with every video, live and viewfinder size, while photo modes take none.
     * It is not final, so changing it before getCapabilities is called alters all nine
     * rate-bearing modes at once.
     */
    float FRAMERATE = 30f;

    @Override
    public DaydreamCamera.CameraCapabilities getCapabilities() {

        // Builds a new message on each call from the current field values, so field changes appear
        // on the next call. Repeated add calls append in order, giving three video, two photo,
        // three live and three viewfinder modes, five white balance modes and six ISO levels
        // starting at 0. Exposure value adjustment is advertised and calibration updates are not.
        return DaydreamCamera.CameraCapabilities.newBuilder()
                .setProtocolVersion(this.protocolVersion)
                .setManufacturerName(this.manufacturerName)
                .setModelName(this.modelName)
                .addSupportedVideoModes(this.cameraManager.getDaydreamVideoMode(VRCameraControl.VideoSize.VIDEO_1080P, FRAMERATE))
                .addSupportedVideoModes(this.cameraManager.getDaydreamVideoMode(VRCameraControl.VideoSize.VIDEO_1440P, FRAMERATE))
                .addSupportedVideoModes(this.cameraManager.getDaydreamVideoMode(VRCameraControl.VideoSize.VIDEO_2160P, FRAMERATE))
                .addSupportedPhotoModes(this.cameraManager.getDaydreamPhotoMode(VRCameraControl.CaptureSize.SQUARE_2320))
                .addSupportedPhotoModes(this.cameraManager.getDaydreamPhotoMode(VRCameraControl.CaptureSize.SQUARE_3016))
                .addSupportedLiveModes(this.cameraManager.getDaydreamLiveMode(VRCameraControl.LiveSize.VIDEO_1080P, FRAMERATE))
                .addSupportedLiveModes(this.cameraManager.getDaydreamLiveMode(VRCameraControl.LiveSize.VIDEO_1440P, FRAMERATE))
                .addSupportedLiveModes(this.cameraManager.getDaydreamLiveMode(VRCameraControl.LiveSize.VIDEO_2160P, FRAMERATE))
                .addSupportedViewfinderModes(this.cameraManager.getDaydreamViewfinderMode(VRCameraControl.PreviewSize.VIDEO_480P, FRAMERATE))
                .addSupportedViewfinderModes(this.cameraManager.getDaydreamViewfinderMode(VRCameraControl.PreviewSize.VIDEO_512P, FRAMERATE))
                .addSupportedViewfinderModes(this.cameraManager.getDaydreamViewfinderMode(VRCameraControl.PreviewSize.VIDEO_720P, FRAMERATE))
                .addSupportedWhiteBalanceModes(DaydreamCamera.WhiteBalanceMode.AUTO)
                .addSupportedWhiteBalanceModes(DaydreamCamera.WhiteBalanceMode.INCANDESCENT)
                .addSupportedWhiteBalanceModes(DaydreamCamera.WhiteBalanceMode.FLUORESCENT)
                .addSupportedWhiteBalanceModes(DaydreamCamera.WhiteBalanceMode.DAYLIGHT)
                .addSupportedWhiteBalanceModes(DaydreamCamera.WhiteBalanceMode.CLOUDY_DAYLIGHT)
                .addSupportedIsoLevels(0)
                .addSupportedIsoLevels(100)
                .addSupportedIsoLevels(200)
                .addSupportedIsoLevels(400)
                .addSupportedIsoLevels(800)
                .addSupportedIsoLevels(1600)
                .setSupportsExposureValueAdjustment(true)
                .setSupportsCalibrationUpdate(false)
                .build();
    }
}
