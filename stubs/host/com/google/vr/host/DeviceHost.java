package com.google.vr.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.IPowerManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.vr.camera.emulator.CameraStatusService;
import com.google.vr.camera.emulator.MediaCardReceiver;
import com.google.vr.camera.emulator.Utils;
import com.google.vr.camera.emulator.VRCameraService;
import com.jalvero.camera.VRCameraControl;
import com.lenovo.ota.OtaUpdateService;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Stand-in for the Android system around the app, under Robolectric: it creates the services that
 * the app starts or binds, gives the storage its free space and the device its temperature
 * sensor, keeps the battery broadcast sticky, reports the Bluetooth radio's state changes, and
 * lets time pass on the main looper.
 */
public final class DeviceHost {
  public final Application app = RuntimeEnvironment.getApplication();
  public CameraStatusService statusService;
  public VRCameraService cameraService;
  public OtaUpdateService ota;
  private final List<ActivityManager.RunningServiceInfo> runningServices = new ArrayList<>();
  private final BluetoothAdapter bluetooth;
  private int bluetoothState = BluetoothAdapter.STATE_ON;
  private volatile boolean poweredOff;

  public DeviceHost() {
    // The device's clock shows the time of day.
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    setFreeSpace(Utils.BASE_PATH, 8L << 30);
    SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_TEMPERATURE));
    cameraService = Robolectric.buildService(VRCameraService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, VRCameraService.class), cameraService.onBind(null));
    // The power manager service: its shutdown powers the device off.
    ShadowServiceManager.addBinderService(Context.POWER_SERVICE, IPowerManager.class,
        (IPowerManager) Proxy.newProxyInstance(IPowerManager.class.getClassLoader(),
            new Class<?>[] {IPowerManager.class}, (proxy, method, args) -> {
              poweredOff |= method.getName().equals("shutdown");
              return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }));
    bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    bluetooth.enable();
    ota = Robolectric.buildService(OtaUpdateService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        new Intent("com.lenovo.ota.aidl").setPackage("com.lenovo.ota"),
        new ComponentName("com.lenovo.ota", OtaUpdateService.class.getName()), ota.onBind(null));
    battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 250);
    // Robolectric registers the manifest's receivers by their actions alone, so the card
    // broadcasts, which carry a file: URI, would match none; Android matches the filter's scheme.
    ComponentName card = new ComponentName(app, MediaCardReceiver.class);
    for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(card)) {
      if (filter.countDataSchemes() > 0) {
        app.registerReceiver(new MediaCardReceiver(), filter);
      }
    }
  }

  public boolean isPoweredOff() {
    return poweredOff;
  }

  /** The radio was switched off before boot. */
  public void bluetoothOff() {
    bluetooth.disable();
    bluetoothState = BluetoothAdapter.STATE_OFF;
  }

  public static void setFreeSpace(String path, long bytes) {
    int blocks = (int) (bytes / ShadowStatFs.BLOCK_SIZE);
    ShadowStatFs.registerStats(path, Math.max(blocks, 2 * (1 << 20)), blocks, blocks);
  }

  /** BOOT_COMPLETED, and the services that the app then starts. */
  public void boot() {
    send(new Intent(Intent.ACTION_BOOT_COMPLETED));
    startRequestedServices();
  }

  /** Creates each service that the app asked to start, once. */
  public void startRequestedServices() {
    Intent intent;
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      if (intent.getComponent() != null && statusService == null
          && CameraStatusService.class.getName().equals(intent.getComponent().getClassName())) {
        statusService = Robolectric.buildService(CameraStatusService.class, intent)
            .create().startCommand(0, 1).get();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = intent.getComponent();
        runningServices.add(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
            .setServices(runningServices);
      }
    }
    settle(500);
  }

  /** A battery broadcast, sticky as Android keeps it. Temperature in tenths of a degree. */
  public void battery(int level, int status, int plugged, int temperature) {
    Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level)
        .putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_STATUS, status)
        .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
        .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
    app.sendStickyBroadcast(intent);
    settle(0);
  }

  public void send(Intent intent) {
    app.sendBroadcast(intent);
    settle(0);
  }

  /** Runs the main looper for about the given time, letting as much time pass for the app. */
  public void settle(long millis) {
    long end = System.currentTimeMillis() + millis;
    do {
      if (bluetooth.getState() != bluetoothState) {
        // The Bluetooth stack reports the radio's new state.
        bluetoothState = bluetooth.getState();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, bluetoothState));
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      try {
        Thread.sleep(millis == 0 ? 0 : 20);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    } while (System.currentTimeMillis() < end);
  }

  /** Closed, idle, previewing, recording or live, and whether a photo is being taken. */
  public static String cameraState() {
    VRCameraControl camera = VRCameraControl.getInstance();
    String state = !camera.isCameraOpened() ? "closed" : camera.isPreviewing() ? "previewing"
        : camera.isRecording() ? "recording" : camera.isLiving() ? "live" : "idle";
    return camera.isCapturing() ? state + "+capturing" : state;
  }

  /** The media files under a storage root, by name. */
  public static List<File> mediaFiles(String root) {
    File[] files = new File(root, "DCIM/VR180").listFiles((dir, name) -> name.contains(".vr."));
    List<File> list = new ArrayList<>();
    if (files != null) {
      Collections.addAll(list, files);
    }
    Collections.sort(list);
    return list;
  }
}
