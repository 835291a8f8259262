/*
 * Runs at boot as the camera's status service: onCreate builds the static sound, shutter-key light
 * and work-mode state that other classes reach through this class, registers key, battery, USB and
 * update receivers, starts a live thread and binds the camera service. The pairing controller
 * exists only while Bluetooth is on; wireless-state callbacks post runnables to the main thread
 * that create or drop it under one shared lock. Screen on and off reach the lights and wake lock
 * through the binder.
 */
package com.google.vr.camera.emulator;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;

import com.google.vr.MainApplication;
import com.google.vr.camera.common.MemoryLogger;
import com.google.vr.camera.core.bluetooth.PairingAdvertiser;
import com.google.vr.camera.core.bluetooth.StatusNotificationChannel;
import com.google.vr.camera.core.implementations.AndroidUpdateManager;
import com.google.vr.camera.core.implementations.AndroidViewfinderCaptureSource;
import com.google.vr.camera.core.implementations.GtkLiveSource;
import com.google.vr.camera.core.implementations.NetworkStateNotifier;
import com.google.vr.camera.emulator.modes.LightsController;
import com.google.vr.camera.emulator.modes.SoundController;
import com.google.vr.camera.emulator.statemachine.ShutterKeyLightsModeState;
import com.google.vr.camera.emulator.statemachine.WorkModeState;
import com.google.vr.camera.emulator.stubs.StubCameraInterfaceFactory;
import com.google.vr.libraries.logging.Log;

/**
 * The camera's status service, started at boot. It owns the keys, lights, sounds, battery, heat,
 * sleep, pairing and update handling, and starts the camera service and the phone's interfaces.
 */
public class CameraStatusService extends Service
        implements CameraWakeLock.onWirelessStateChangedListener {

    private static final String TAG = "CameraStatusService";
    /**
     * Registered together with the update manager's receiver near the end of onCreate; any of
     * these broadcasts reaches that receiver.
     */
    private static final String[] OTA_ACTIONS = {"com.lenovo.ota.new",
            "com.lenovo.ota.verifyfailed", "com.lenovo.ota.batterylow", "com.lenovo.ota.batteryok",
            "com.lenovo.ota.installerror", "com.lenovo.ota.installsuccess"};

    /**
     * Null until onCreate runs; ShutterKeyLightsModeState.setLightsMode plays its exception sound
     * through this field, so it is created before the light state.
     */
    public static SoundController soundController;
    /**
     * CameraController.endPairing clears the PAIRING mode through this field.
     */
    public static ShutterKeyLightsModeState shutterKeyLightsModeState;
    public static WorkModeState workModeState;
    public static CameraManager cameraManager = CameraManager.getInstance();
    public static GtkLiveSource mGtkLiveSource = GtkLiveSource.getInstance();
    /** The board revision that wires the Wi-Fi and LTE LEDs each to its own pair. */
    public static boolean isDVT1 = false;
    public static boolean shutDown = false;
    /**
     * Set true by the pairing-request callback in CameraController.advertisePairingService and
     * false again in its endPairing.
     */
    public static boolean waitingForConfirmation = false;

    /** Runs the live stream's buffers on the live thread. */
    Handler mLiveHandler;

    private final ServiceStatusBinder binder = new ServiceStatusBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Handed to Utils in onCreate so other components can message this service; messages run on
     * the main looper, and only the shutdown code acts, playing the shutdown sound, while other
     * codes are ignored.
     */
    private final Messenger statusMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Utils.MSG_CAMERA_STATUS_SHUTDOWN) {
                soundController.playSound(SoundController.Sound_ModeE.eSOUND_SHUTDOWN);
            }
        }
    });
    /**
     * Binding is asynchronous, so onServiceConnected runs after onCreate has set workModeState and
     * statusNotificationChannel, both of which it uses.
     */
    private final ServiceConnection cameraServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VRCameraService cameraService = ((VRCameraService.ServiceBinder) service).getService();
            Utils.setVRCameraServiceHandler(cameraService.getHandler());
            cameraService.setCurrentCameraMode(workModeState.getCurrentWorkMode());
            cameraService.init(statusNotificationChannel);
            cameraService.setLiveStreamCallback(new CameraStatusServiceCallback(CameraStatusService.this));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the stored camera-service handler once the connection is lost.
            Utils.setVRCameraServiceHandler(null);
        }
    };

    private CameraWakeLock cameraWakeLock;
    private StatusNotificationChannel statusNotificationChannel;
    private PairingAdvertiser pairingAdvertiser;
    private CameraController cameraController;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        ((MainApplication) getApplication()).addService(this);
        Utils.setCameraStatusHandler(statusMessenger);

        soundController = new SoundController();
        soundController.SoundControllerStart(this);
        soundController.playSound(SoundController.Sound_ModeE.eSOUND_BOOT);

        shutterKeyLightsModeState = new ShutterKeyLightsModeState();
        workModeState = new WorkModeState(this);
        // Posted to the main looper that is running onCreate, so it runs only after onCreate
        // returns and every field below is set.
        mainHandler.post(new CameraStatusLightsRunnable(this));

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        cameraWakeLock = new CameraWakeLock(this);
        // Two partial wake locks, tagged for waking and for downloads, are given to
        // CameraWakeLock.
        cameraWakeLock.setWakeLock(
                powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + ":wake"),
                powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + ":download"));
        cameraWakeLock.setWirelessStateChangedListener(this);

        IntentFilter keyFilter = new IntentFilter();
        keyFilter.addAction("android.intent.action.CAMERA_CLICK");
        keyFilter.addAction("android.intent.action.CAMERA_LONG_CLICK");
        keyFilter.addAction("android.intent.action.CAMERA_FUNCTION");
        keyFilter.addAction("android.intent.action.LED_OFF");
        keyFilter.addAction("android.intent.action.LED_ON");
        registerReceiver(new KeyEventReceiver(this), keyFilter);
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(new BatteryReceiver(), batteryFilter);
        registerReceiver(UsbStateReceiver.getInstance(),
                new IntentFilter("android.hardware.usb.action.USB_STATE"));

        // Live-stream work runs on its own thread; an uncaught exception there is passed to
        // onLiveThreadDied for logging.
        HandlerThread liveThread = new HandlerThread("live-thread");
        liveThread.setUncaughtExceptionHandler(new CameraStatusUncaughtHandler());
        liveThread.start();
        mLiveHandler = new Handler(liveThread.getLooper());

        statusNotificationChannel = new StatusNotificationChannel(this);
        // Must exist before initCameraController runs, because each CameraController is built
        // around this advertiser.
        pairingAdvertiser = new PairingAdvertiser(this);
        bindService(new Intent(this, VRCameraService.class), cameraServiceConnection,
                Context.BIND_AUTO_CREATE);

        TemperatureListener.getInstance().registerTemperatureListener(
                new CameraStatusTemperatureListener());
        TemperatureListener.getInstance().doTemperatureCheck();

        // The factory receives the same notification channel and advertiser that this service
        // uses, so the phone's interfaces share them.
        StubCameraInterfaceFactory factory = StubCameraInterfaceFactory.getInstance(this,
                new MemoryLogger(), null, new AndroidViewfinderCaptureSource(), cameraManager,
                statusNotificationChannel, new CameraStatusRecordingListener(this),
                pairingAdvertiser);
        factory.getUpdateManager().bindService();
        IntentFilter otaFilter = new IntentFilter();
        for (String action : OTA_ACTIONS) {
            otaFilter.addAction(action);
        }
        registerReceiver(AndroidUpdateManager.getInstance(), otaFilter);
        new NetworkStateNotifier(this, statusNotificationChannel);

        // The state-change callback fires only on a change, so when Bluetooth is already on at
        // creation the runnable it posts for the on state is posted here.
        if (cameraWakeLock.isBluetoothOn()) {
            mainHandler.post(new CameraStatusMethodRefRunnable(this));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public IBinder getIBinder() {
        return binder;
    }

    @Override
    public void onWifiStateChanged(boolean on) {
        Utils.setWifiState(on);
    }

    @Override
    public void onBluetoothStateChanged(boolean on) {
        // On posts the same runnable as onCreate's Bluetooth check; off posts the runnable that
        // onCameraSleep runs.
        mainHandler.post(on ? new CameraStatusMethodRefRunnable(this) : new CameraStatusRunnable(this));
    }

    @Override
    public void onCameraSleep() {
        // Runs directly on the caller's thread rather than being posted.
        new CameraStatusRunnable(this).run();
    }

    /**
     * Makes the pairing controller while Bluetooth is on; in pairing mode it advertises at once.
     */
    void initCameraController() {
        // A string literal is interned, so this block, releaseCameraController and
        // getCameraController all lock the same object.
        synchronized ("initControllerLock") {
            // The null check makes repeated calls do nothing; with Bluetooth off no controller is
            // created.
            if (cameraController == null && cameraWakeLock.isBluetoothOn()) {
                Log.i(TAG, "init camera controller");
                cameraController = new CameraController(pairingAdvertiser);
                // If pairing mode was entered before the controller existed, advertising starts
                // now.
                if (ShutterKeyLightsModeState.pairMode) {
                    cameraController.advertisePairingService();
                }
            }
        }
    }

    /**
     * Recording started or stopped: the phone is told that the status changed.
     */
    void onRecordingStateChanged(boolean state) {
        Log.i(TAG, "recording state changed: " + state);
        statusNotificationChannel.notifyStatusChanged();
    }

    /**
     * The live thread died.
     */
    static void onLiveThreadDied(
            Thread thread, Throwable throwable) {
        Log.e(TAG, "live thread " + thread.getName() + " died", throwable);
    }

    /**
     * Shows the lights of the current state.
     */
    void showCurrentLights() {
        shutterKeyLightsModeState.showLightsMode();
        workModeState.showStatusLed();
    }

    /**
     * A temperature report: the error flag follows it; turning hot shows the overheat light and
     * stops the camera's work.
     */
    static void onTemperatureChanged(
            boolean overheated) {
        // Only a change from normal to hot acts; reports true, true, false, true show the light
        // and stop work at the first and fourth report, and the others only update the flag.
        boolean wasHot = Utils.checkIsDeviceTempError();
        Utils.setDeviceTempError(overheated);
        if (overheated && !wasHot) {
            Log.e(TAG, "device overheated");
            // EXCEPTION_OVERHEAT is an exception mode, so the light state also plays the warning
            // sound, blinks regardless of the false flag, and clears it after three seconds.
            shutterKeyLightsModeState.setLightsMode(
                    ShutterKeyLightsModeState.ShutterKeyLightsMode.EXCEPTION_OVERHEAT, false);
            Utils.sendCameraMessage(CameraManager.MSG_CAMERA_STOP_WORK, null);
        }
    }

    /**
     * Drops the pairing controller when the camera sleeps or Bluetooth goes off.
     */
    void releaseCameraController() {
        synchronized ("initControllerLock") {
            if (cameraController != null) {
                Log.i(TAG, "release camera controller");
                // Cancelling first stops advertising and clears the pairing light and pairMode, so
                // no pairing state outlives the dropped reference.
                cameraController.cancelPairing();
                cameraController = null;
            }
        }
    }

    /**
     * What the keys reach through the service.
     */
    public class ServiceStatusBinder extends Binder {
        /**
         * Returns null while Bluetooth is off or the camera sleeps, so callers must check.
         */
        public CameraController getCameraController() {
            synchronized ("initControllerLock") {
                return cameraController;
            }
        }

        /** Whether a phone is paired with the camera. */
        public boolean evaPaired() {
            CameraController controller = getCameraController();
            // False whenever no controller exists, even if a phone paired before the controller
            // was released.
            return controller != null && controller.isPaired();
        }

        public void doScreenOffAction() {
            Log.i(TAG, "screen off");
            // Set before the LEDs go off, so any later showLightsMode call returns early and
            // leaves them dark while modes are still recorded.
            ShutterKeyLightsModeState.sleeping = true;
            LightsController.BlinkOff();
            LightsController.LightOff();
            LightsController.StatusOff();
            cameraWakeLock.setScreenOffState(true);
            cameraWakeLock.onScreenOff();
        }

        public void doScreenOnAction() {
            Log.i(TAG, "screen on");
            cameraWakeLock.setScreenOffState(false);
            cameraWakeLock.onScreenOn();
            // Must be cleared before showCurrentLights, or showLightsMode would return early and
            // the shutter LED would stay off.
            ShutterKeyLightsModeState.sleeping = false;
            showCurrentLights();
        }
    }
}
