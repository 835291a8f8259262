/*
 * Builds and holds the camera service objects behind CameraInterfaceFactory, wiring Android
 * implementations from one context, notifier, settings object and file base path. A single shared
 * instance is created lazily by getInstance. The constructor builds most services once, and their
 * getters hand out those same objects, while several getters build a new object on every call. The
 * network manager is the exception: it stays null until initNetworkManager is called, so that call
 * must come before getNetworkManager is used.
 */
package com.google.vr.camera.emulator.stubs;

import android.content.Context;
import android.os.Environment;

import com.google.vr.camera.common.MemoryLogger;
import com.google.vr.camera.common.wifi.WifiDirectManager;
import com.google.vr.camera.core.api.StatusNotifier;
import com.google.vr.camera.core.bluetooth.PairingAdvertiser;
import com.google.vr.camera.core.camerainterfaces.AudioVolumeManager;
import com.google.vr.camera.core.camerainterfaces.BatteryStatusProvider;
import com.google.vr.camera.core.camerainterfaces.CameraInterfaceFactory;
import com.google.vr.camera.core.camerainterfaces.CameraSettings;
import com.google.vr.camera.core.camerainterfaces.CapabilitiesProvider;
import com.google.vr.camera.core.camerainterfaces.CaptureManager;
import com.google.vr.camera.core.camerainterfaces.ConnectionTester;
import com.google.vr.camera.core.camerainterfaces.DebugLogsProvider;
import com.google.vr.camera.core.camerainterfaces.FileProvider;
import com.google.vr.camera.core.camerainterfaces.GravityVectorProvider;
import com.google.vr.camera.core.camerainterfaces.HotspotManager;
import com.google.vr.camera.core.camerainterfaces.MediaProvider;
import com.google.vr.camera.core.camerainterfaces.MobileNetworkManager;
import com.google.vr.camera.core.camerainterfaces.NetworkManager;
import com.google.vr.camera.core.camerainterfaces.PairingStatusProvider;
import com.google.vr.camera.core.camerainterfaces.SslManager;
import com.google.vr.camera.core.camerainterfaces.StorageStatusProvider;
import com.google.vr.camera.core.camerainterfaces.TemperatureProvider;
import com.google.vr.camera.core.camerainterfaces.ViewfinderCaptureSource;
import com.google.vr.camera.core.camerainterfaces.ViewfinderProvider;
import com.google.vr.camera.core.camerainterfaces.WakeManager;
import com.google.vr.camera.core.implementations.AndroidAudioVolumeManager;
import com.google.vr.camera.core.implementations.AndroidBatteryStatusProvider;
import com.google.vr.camera.core.implementations.AndroidCapabilitiesProvider;
import com.google.vr.camera.core.implementations.AndroidCaptureManager;
import com.google.vr.camera.core.implementations.AndroidConnectionTester;
import com.google.vr.camera.core.implementations.AndroidFileProvider;
import com.google.vr.camera.core.implementations.AndroidGravityVectorProvider;
import com.google.vr.camera.core.implementations.AndroidMediaProvider;
import com.google.vr.camera.core.implementations.AndroidMobileNetworkManager;
import com.google.vr.camera.core.implementations.AndroidNetworkManager;
import com.google.vr.camera.core.implementations.AndroidStorageStatusProvider;
import com.google.vr.camera.core.implementations.AndroidTemperatureProvider;
import com.google.vr.camera.core.implementations.AndroidUpdateManager;
import com.google.vr.camera.core.implementations.AndroidWakeManager;
import com.google.vr.camera.core.implementations.CachedFileChecksumProvider;
import com.google.vr.camera.core.implementations.MemoryDebugLogsProvider;
import com.google.vr.camera.core.implementations.ViewfinderManager;
import com.google.vr.camera.core.implementations.WifiDirectHotspotManager;

public final class StubCameraInterfaceFactory implements CameraInterfaceFactory {

  // Battery percentage passed to the battery status provider.
  private static final int SHUTDOWN_PERCENTAGE = 10;
  /**
   * Set by the first getInstance call; nothing in this class clears or replaces it afterwards.
   */
  private static StubCameraInterfaceFactory instance;
  // Base path for files: the external storage directory.
  public static final String FILE_BASE_PATH =
      Environment.getExternalStorageDirectory().getAbsolutePath();

  /**
   * Constructs the factory only when no instance exists yet, and ignores every argument on later
   * calls. The first caller's context, settings, notifier and capture source therefore decide how
   * every service is wired.
   */
  public static StubCameraInterfaceFactory getInstance(Context context,
      MemoryLogger logger,
      SslManager sslManager,
      ViewfinderCaptureSource viewfinderCaptureSource,
      CameraSettings settings,
      StatusNotifier notifier,
      CaptureManager.RecordingListener listener, PairingAdvertiser pairingAdvertiser) {
    if (instance == null) {
      instance =
          new StubCameraInterfaceFactory(context,
              logger,
              sslManager,
              viewfinderCaptureSource,
              settings,
              notifier,
              listener, pairingAdvertiser);
    }
    return instance;
  }

  private CaptureManager.RecordingListener recordingListener;
  private MemoryLogger logger;
  /**
   * Null until initNetworkManager runs; getNetworkManager returns whatever is held here at that
   * moment.
   */
  private NetworkManager networkManager;
  private WifiDirectManager wifiDirectManager;
  private SslManager sslManager;
  private Context context;
  private FileProvider fileProvider;
  private HotspotManager hotspotManager;
  private CameraSettings cameraSettings;
  private PairingAdvertiser pairingAdvertiser;

  private AndroidCaptureManager captureManager;
  private AndroidBatteryStatusProvider batteryStatusProvider;
  private AndroidMediaProvider mediaProvider;
  private ViewfinderProvider viewfinderProvider;
  private AndroidUpdateManager androidUpdateManager;
  private AndroidGravityVectorProvider gravityVectorProvider;
  private TemperatureProvider temperatureProvider;
  private AudioVolumeManager audioVolumeManager;
  private MobileNetworkManager mobileNetworkManager;
  private CachedFileChecksumProvider checksumProvider;

  /**
   * Builds each long-lived service in dependency order: the WifiDirectManager comes before the
   * hotspot manager that wraps it, and the checksum provider comes before the media provider that
   * receives it. settings must be non-null, because its camera calibration is read here.
   */
  private StubCameraInterfaceFactory(Context context,
      MemoryLogger logger,
      SslManager sslManager,
      ViewfinderCaptureSource viewfinderCaptureSource,
      CameraSettings settings,
      StatusNotifier notifier,
      CaptureManager.RecordingListener listener, PairingAdvertiser pairingAdvertiser) {
    this.context = context;
    this.logger = logger;
    // Taken from WifiDirectManager.getInstance instead of constructed here, then handed to the
    // hotspot manager below.
    this.wifiDirectManager = WifiDirectManager.getInstance(context);
    this.sslManager = sslManager;
    recordingListener = listener;
    batteryStatusProvider = new AndroidBatteryStatusProvider(
        context, notifier, SHUTDOWN_PERCENTAGE);
    mobileNetworkManager = new AndroidMobileNetworkManager(context, notifier);
    androidUpdateManager = new AndroidUpdateManager(context, notifier);
    fileProvider = new AndroidFileProvider(context, FILE_BASE_PATH);
    // Gets its own AndroidFileProvider over the same base path instead of reusing fileProvider, so
    // the two hold separate provider objects.
    checksumProvider =
        new CachedFileChecksumProvider(
            context, new AndroidFileProvider(context, FILE_BASE_PATH));
    gravityVectorProvider = new AndroidGravityVectorProvider(context);
    // The calibration is read from settings once, at construction, and passed in as a value.
    mediaProvider =
        new AndroidMediaProvider(context,
            FILE_BASE_PATH,
            checksumProvider,
            settings.getCameraCalibration(),
            notifier);
    temperatureProvider = new AndroidTemperatureProvider(context);
    hotspotManager = new WifiDirectHotspotManager(wifiDirectManager, notifier);
    viewfinderProvider = new ViewfinderManager(context, viewfinderCaptureSource);
    audioVolumeManager = new AndroidAudioVolumeManager(context);
    cameraSettings = settings;
    this.pairingAdvertiser = pairingAdvertiser;
    captureManager = new AndroidCaptureManager(this.context, notifier);
  }

  /**
   * Creates a new AndroidNetworkManager on every call, replacing any earlier one. It uses the
   * context and sslManager passed here, not the ones given to the constructor, along with the
   * fixed value 8443.
   */
  public void initNetworkManager(Context context, StatusNotifier notifier, SslManager sslManager) {
    networkManager =
        new AndroidNetworkManager(context, 8443, sslManager, notifier);
  }

  @Override
  public final AudioVolumeManager getAudioVolumeManager() {
    return audioVolumeManager;
  }

  @Override
  public final BatteryStatusProvider getBatteryStatusProvider() {
    return batteryStatusProvider;
  }

  @Override
  public final CameraSettings getCameraSettings() {
    return cameraSettings;
  }

  /**
   * Unlike the cached services, a new AndroidCapabilitiesProvider is built on each call, so
   * callers do not share one instance.
   */
  @Override
  public final CapabilitiesProvider getCapabilitiesProvider() {
    return new AndroidCapabilitiesProvider();
  }

  @Override
  public final CaptureManager getCaptureManager() {
    return captureManager;
  }

  /**
   * Each call builds a new MemoryDebugLogsProvider, and all of them read the one logger given at
   * construction.
   */
  @Override
  public final DebugLogsProvider getDebugLogsProvider() {
    return new MemoryDebugLogsProvider(logger);
  }

  @Override
  public final FileProvider getFileProvider() {
    return fileProvider;
  }

  @Override
  public final GravityVectorProvider getGravityVectorProvider() {
    return gravityVectorProvider;
  }

  @Override
  public final HotspotManager getHotspotManager() {
    return hotspotManager;
  }

  @Override
  public final MediaProvider getMediaProvider() {
    return mediaProvider;
  }

  @Override
  public final MobileNetworkManager getMobileNetworkManager() {
    return mobileNetworkManager;
  }

  @Override
  public final NetworkManager getNetworkManager() {
    return networkManager;
  }

  /**
   * Each call builds a fresh AndroidStorageStatusProvider for FILE_BASE_PATH.
   */
  @Override
  public final StorageStatusProvider getStorageStatusProvider() {
    return new AndroidStorageStatusProvider(FILE_BASE_PATH);
  }

  @Override
  public final AndroidUpdateManager getUpdateManager() {
    return androidUpdateManager;
  }

  /**
   * From then on getUpdateManager returns this manager, and the factory no longer holds the one
   * built in the constructor.
   */
  public final void setUpdateManager(AndroidUpdateManager manager) {
    androidUpdateManager = manager;
  }

  @Override
  public final ViewfinderProvider getViewfinderProvider() {
    return viewfinderProvider;
  }

  /**
   * Each call builds a new AndroidWakeManager from the stored context and camera settings.
   */
  @Override
  public final WakeManager getWakeManager() {
    return new AndroidWakeManager(context, cameraSettings);
  }

  @Override
  public TemperatureProvider getTemperatureProvider() {
    return temperatureProvider;
  }

  @Override
  public final ConnectionTester getConnectionTester() {
    return new AndroidConnectionTester();
  }

  /**
   * Each call returns a new anonymous provider that reports pairing as inactive every time it is
   * asked.
   */
  @Override
  public final PairingStatusProvider getPairingStatusProvider() {
    return new PairingStatusProvider() {
      @Override
      public boolean isPairingActive(){
        return false;
      }
    };
  }

  /**
   * Returns the same checksum provider that was handed to mediaProvider; this getter is not one of
   * the CameraInterfaceFactory overrides.
   */
  public final CachedFileChecksumProvider getChecksumProvider() {
    return checksumProvider;
  }
}
