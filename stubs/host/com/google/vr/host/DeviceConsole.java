/*
 * Runs the app as a JUnit test under Robolectric and drives it from typed lines: a daemon thread
 * queues standard input and adds quit when input ends, while the test loop polls the queue every
 * 20 ms and runs the looper while idle. Each line is split on whitespace, and handle maps its
 * first word to a broadcast, a battery or card update, or a call on the shadow classes; unknown
 * words or bad arguments print the help. After a command it settles for a second, and printState
 * reports the modes, camera state, notification count and any media file not printed before.
 */
package com.google.vr.host;

import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;

import com.google.vr.camera.core.bluetooth.PairingAdvertiser;
import com.google.vr.camera.core.bluetooth.StatusNotificationChannel;
import com.google.vr.camera.emulator.CameraStatusService;
import com.google.vr.camera.emulator.Utils;
import com.jalvero.camera.ShadowThermalFiles;
import com.jalvero.camera.ShadowVRCameraControl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A short device console, standing in for the camera's keys and for the broadcasts that Android
 * sends: it boots the app under Robolectric, turns each typed line into a broadcast, and prints
 * the work mode, lights mode, camera state, phone notifications and new media files after it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceConsole {
  private static final String HELP = "click | longclick | function | ledoff | ledon"
      + " | battery <level> [charging|full|unplugged] | power on|off | usb on|off"
      + " | mount <path> | eject | volume up|down|set <n> | temp <celsius> | shutdown"
      + " | camera-died | phone-pair | quit";

  private DeviceHost host;
  private final Set<File> shownFiles = new HashSet<>();
  private String cardPath;
  private int temperature = 35;

  public static void main(String[] args) throws Exception {
    // The app's stack traces (the LED files that this machine lacks, for one) go to a log file.
    System.setErr(new PrintStream(new FileOutputStream("target/console.log"), true));
    Result result = JUnitCore.runClasses(DeviceConsole.class);
    result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    Thread reader = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
        String line;
        while ((line = in.readLine()) != null) {
          lines.add(line);
        }
      } catch (Exception e) {
        // end of input
      }
      lines.add("quit");
    });
    reader.setDaemon(true);
    reader.start();

    host = new DeviceHost();
    host.boot();
    host.settle(1500);
    System.out.println("booted; commands: " + HELP);
    printState();
    while (true) {
      String line = lines.poll(20, TimeUnit.MILLISECONDS);
      if (line == null) {
        host.settle(0);
        continue;
      }
      line = line.trim();
      if (line.equals("quit")) {
        return;
      }
      if (line.isEmpty()) {
        continue;
      }
      try {
        if (!handle(line.split("\\s+"))) {
          System.out.println("? " + HELP);
          continue;
        }
      } catch (RuntimeException e) {
        System.out.println("? " + HELP);
        continue;
      }
      host.settle(1000);
      printState();
    }
  }

  private boolean handle(String[] words) {
    switch (words[0]) {
      case "click":
        return key("CAMERA_CLICK");
      case "longclick":
        return key("CAMERA_LONG_CLICK");
      case "function":
        return key("CAMERA_FUNCTION");
      case "ledoff":
        return key("LED_OFF");
      case "ledon":
        return key("LED_ON");
      case "battery":
        String state = words.length > 2 ? words[2] : "unplugged";
        int status = state.equals("charging") ? BatteryManager.BATTERY_STATUS_CHARGING
            : state.equals("full") ? BatteryManager.BATTERY_STATUS_FULL
            : BatteryManager.BATTERY_STATUS_DISCHARGING;
        int plugged = state.equals("unplugged") ? 0 : BatteryManager.BATTERY_PLUGGED_AC;
        host.battery(Integer.parseInt(words[1]), status, plugged, temperature * 10);
        return true;
      case "power":
        host.send(new Intent(words[1].equals("on") ? Intent.ACTION_POWER_CONNECTED
            : Intent.ACTION_POWER_DISCONNECTED));
        return true;
      case "usb":
        host.send(new Intent("android.hardware.usb.action.USB_STATE")
            .putExtra("connected", words[1].equals("on")));
        return true;
      case "mount":
        cardPath = new File(words[1]).getAbsolutePath();
        new File(cardPath).mkdirs();
        DeviceHost.setFreeSpace(cardPath, 4L << 30);
        host.send(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(cardPath))));
        return true;
      case "eject":
        host.send(new Intent(Intent.ACTION_MEDIA_EJECT,
            Uri.fromFile(new File(cardPath != null ? cardPath : "/"))));
        return true;
      case "volume":
        Intent volume = new Intent("android.intent.action.VOLUME_" + words[1].toUpperCase());
        if (words.length > 2) {
          volume.putExtra("volume", Integer.parseInt(words[2]));
        }
        host.send(volume);
        return true;
      case "temp":
        temperature = Integer.parseInt(words[1]);
        ShadowThermalFiles.setTemperature(temperature);
        return true;
      case "shutdown":
        host.send(new Intent("android.intent.action.ACTION_SHUTDOWN"));
        return true;
      case "camera-died":
        ShadowVRCameraControl.serverDied();
        return true;
      case "phone-pair":
        System.out.println(PairingAdvertiser.phonePairingRequest()
            ? "phone asks to pair" : "no camera advertises");
        return true;
      default:
        return false;
    }
  }

  private boolean key(String action) {
    host.send(new Intent("android.intent.action." + action));
    return true;
  }

  private void printState() {
    System.out.println("mode=" + CameraStatusService.workModeState.getCurrentWorkMode()
        + " lights=" + CameraStatusService.shutterKeyLightsModeState.getCurrentShutterKeyLightsMode()
        + " camera=" + DeviceHost.cameraState()
        + " notifications=" + StatusNotificationChannel.getNotificationCount());
    for (String root : cardPath == null ? List.of(Utils.BASE_PATH)
        : List.of(Utils.BASE_PATH, cardPath)) {
      for (File file : DeviceHost.mediaFiles(root)) {
        if (shownFiles.add(file)) {
          System.out.println("new file " + file + " (" + file.length() + " bytes)");
        }
      }
    }
    System.out.flush();
  }
}
