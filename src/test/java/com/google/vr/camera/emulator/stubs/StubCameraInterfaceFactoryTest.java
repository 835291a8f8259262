/*
 * Drives the camera interfaces a paired phone gets from the factory on a booted DeviceHost, in the
 * order a phone would use them. It reads the capabilities and sets a video capture mode, then
 * checks the values the ShadowVRCameraControl shadow recorded. It records one video, takes one
 * photo and checks the refusals for low battery, heat and low space. Last it reads storage status
 * and a temperature sensor event back through their providers.
 */
package com.google.vr.camera.emulator.stubs;

import static com.google.vr.host.TestSupport.await;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.google.vr.camera.DaydreamCamera.CameraCapabilities;
import com.google.vr.camera.DaydreamCamera.CameraStatus.StorageStatus;
import com.google.vr.camera.DaydreamCamera.CaptureMode;
import com.google.vr.camera.DaydreamCamera.CaptureMode.CaptureType;
import com.google.vr.camera.DaydreamCamera.FrameSize;
import com.google.vr.camera.DaydreamCamera.WhiteBalanceMode;
import com.google.vr.camera.core.camerainterfaces.CaptureManager;
import com.google.vr.camera.core.camerainterfaces.Exceptions;
import com.google.vr.camera.emulator.BatteryReceiver;
import com.google.vr.camera.emulator.CameraManager;
import com.google.vr.camera.emulator.CameraStatusService;
import com.google.vr.camera.emulator.Utils;
import com.google.vr.camera.emulator.statemachine.WorkModeState.WorkMode;
import com.google.vr.host.DeviceHost;
import com.jalvero.camera.ShadowVRCameraControl;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

/** The interfaces that a paired phone gets from the factory that the status service made. */
@RunWith(RobolectricTestRunner.class)
public class StubCameraInterfaceFactoryTest {
  @Test
  public void phoneReadsCapabilitiesSetsModeCapturesAndReadsStatus() throws Exception {
    DeviceHost host = new DeviceHost();
    host.boot();
    // Every argument is null, so the factory is fetched rather than built from parts given here.
    StubCameraInterfaceFactory factory =
        StubCameraInterfaceFactory.getInstance(null, null, null, null, null, null, null, null);

    CameraCapabilities caps = factory.getCapabilitiesProvider().getCapabilities();
    // Mapping each mode to a "WxH" string compares order and dimensions in one assertion.
    assertEquals(List.of("1920x1080", "2560x1440", "3840x2160"),
        caps.getSupportedVideoModesList().stream().map(m -> size(m.getFrameSize())).collect(toList()));
    assertEquals(List.of("2320x2320", "3016x3016"),
        caps.getSupportedPhotoModesList().stream().map(m -> size(m.getFrameSize())).collect(toList()));
    assertEquals(List.of("1920x1080", "2560x1440", "3840x2160"),
        caps.getSupportedLiveModesList().stream().map(m -> size(m.getFrameSize())).collect(toList()));
    assertEquals(List.of("640x480", "512x512", "1280x720"), caps.getSupportedViewfinderModesList()
        .stream().map(m -> size(m.getFrameSize())).collect(toList()));
    assertEquals(5, caps.getSupportedWhiteBalanceModesCount());
    assertEquals(List.of(0, 100, 200, 400, 800, 1600), caps.getSupportedIsoLevelsList());

    CaptureManager capture = factory.getCaptureManager();
    // Starts from the active mode, so fields not set here keep the values the camera already has.
    CaptureMode.Builder mode = capture.getActiveCaptureMode().toBuilder()
        .setActiveCaptureType(CaptureType.VIDEO).setIsoLevel(400)
        .setWhiteBalanceMode(WhiteBalanceMode.DAYLIGHT).setExposureValueAdjustment(1.5f);
    // These nested builders are edited in place, so the mode.build() call below carries their
    // frame sizes.
    mode.getConfiguredVideoModeBuilder().setFrameSize(frame(3840, 2160));
    mode.getConfiguredLiveModeBuilder().getVideoModeBuilder().setFrameSize(frame(2560, 1440));
    mode.getConfiguredPhotoModeBuilder().setFrameSize(frame(2320, 2320));
    capture.setActiveCaptureMode(mode.build());
    // Checked without waiting, so the work mode must already have changed when
    // setActiveCaptureMode returns.
    assertEquals(WorkMode.VIDEO, CameraStatusService.workModeState.getCurrentWorkMode());
    // The camera applies the mode later, so the test polls until both the exposure value and the
    // previewing state have arrived.
    await(host, () -> ShadowVRCameraControl.exposureValue == 9
        && DeviceHost.cameraState().equals("previewing"));
    assertEquals(45 << 20, ShadowVRCameraControl.mp4Bitrate);
    assertEquals(8 << 20, ShadowVRCameraControl.liveBitrate);
    // Twice the 2320 photo frame width, so 4640.
    assertEquals(2 * 2320, ShadowVRCameraControl.captureWidth);
    assertEquals(4, ShadowVRCameraControl.iso);
    assertEquals(5, ShadowVRCameraControl.whiteBalance);
    assertEquals("3840x2160",
        size(capture.getActiveCaptureMode().getConfiguredVideoMode().getFrameSize()));

    capture.startCapture();
    await(host, () -> DeviceHost.cameraState().equals("recording"));
    assertTrue(capture.isRecording());
    assertNotNull(capture.getRecordingStartTime());
    // The 600 ms wait is 100 ms past the window in which a stop is ignored.
    host.settle(600); // the camera ignores a stop in a recording's first 500 ms
    capture.stopCapture();
    await(host, () -> !capture.isRecording() && DeviceHost.cameraState().equals("previewing"));
    assertNull(capture.getRecordingStartTime());
    // Exactly one file, so the single recording produced one video.
    assertEquals(1, mediaFiles(".vr.mp4"));

    capture.setActiveCaptureMode(mode.setActiveCaptureType(CaptureType.PHOTO).build());
    assertEquals(WorkMode.PHOTO, CameraStatusService.workModeState.getCurrentWorkMode());
    capture.startCapture();
    await(host, () -> mediaFiles(".vr.jpg") == 1);

    // Each refusal cause is set alone and undone before the next, so each assertion sees only one
    // reason to refuse.
    BatteryReceiver.levelBattery = 5;
    assertThrows(Exceptions.CriticallyLowBatteryException.class, capture::startCapture);
    BatteryReceiver.levelBattery = 80;
    Utils.setDeviceTempError(true);
    assertThrows(Exceptions.ThermalException.class, capture::startCapture);
    Utils.setDeviceTempError(false);
    DeviceHost.setFreeSpace(Utils.BASE_PATH, 10 << 20);
    // The free space is only seen after this message is handled, so the test waits for the
    // low-space flag before calling startCapture.
    Utils.sendCameraMessage(CameraManager.MSG_CAMERA_UPDATE_STORAGE_SPACE, null);
    await(host, Utils::checkIsLowSpace);
    assertThrows(Exceptions.InsufficientStorageException.class, capture::startCapture);

    StorageStatus storage = factory.getStorageStatusProvider().getStorageStatus();
    assertEquals(10 << 20, storage.getFreeSpace());
    // The long shift gives 8589934592; an int 8 << 30 would overflow.
    assertEquals(8L << 30, storage.getTotalSpace());
    assertEquals(StorageStatus.SdCardStatus.NONE, storage.getCardStatus());
    assertTrue(storage.getFreeSpaceBelowErrorThreshold());
    assertEquals(StorageStatus.LargeFileSupport.SUPPORTED, storage.getSdCardLargeFileSupport());

    SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
        sensors.getDefaultSensor(Sensor.TYPE_TEMPERATURE), new float[] {36.5f}).build());
    // The 36.5 degree event reads back as 365, in tenths of a degree.
    assertEquals(365, factory.getTemperatureProvider().getTemperature());
  }

  private static FrameSize frame(int width, int height) {
    return FrameSize.newBuilder().setFrameWidth(width).setFrameHeight(height).build();
  }

  /**
   * For example, a 3840 by 2160 frame gives "3840x2160".
   */
  private static String size(FrameSize frame) {
    return frame.getFrameWidth() + "x" + frame.getFrameHeight();
  }

  /**
   * Counts the files under the base path whose names end with the given suffix, such as ".vr.jpg".
   */
  private static long mediaFiles(String type) {
    return DeviceHost.mediaFiles(Utils.BASE_PATH).stream()
        .filter(file -> file.getName().endsWith(type)).count();
  }

}
