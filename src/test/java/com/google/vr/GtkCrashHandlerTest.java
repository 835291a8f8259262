/*
 * Boots the device host, then checks two ways the process ends: an uncaught exception on a thread
 * and the camera server's death. Both must append to VRCamera.log, move the stored crash time
 * forward, stop the status service and kill the process; the exception must also be written to
 * LastCrash.log.
 */
package com.google.vr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.vr.camera.emulator.Utils;
import com.google.vr.host.DeviceHost;
import com.jalvero.camera.ShadowVRCameraControl;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** A crash and the camera server's death are logged and end the services. */
@RunWith(RobolectricTestRunner.class)
public class GtkCrashHandlerTest {
  private static final File LOG = new File("/sdcard/DCIM/VR180/VRCamera.log");
  private static final File LAST_CRASH = new File("/sdcard/DCIM/VR180/LastCrash.log");
  private DeviceHost host;
  private long lastCrashTime;

  @Before
  public void boot() {
    // Both logs are removed first so the reads below see only what this test's crash wrote.
    LOG.delete();
    LAST_CRASH.delete();
    host = new DeviceHost();
    host.boot();
    // Baseline for the strictly-greater checks on the crash time.
    lastCrashTime = Utils.getCrashTime();
  }

  @Test
  public void uncaughtExceptionWritesLogsKeepsCrashTimeAndEndsServices() throws Exception {
    // A bare thread with no handler of its own passes the exception to the default handler, and
    // join returns only after that handler has finished on the dying thread.
    Thread thread = new Thread(() -> {
      throw new IllegalStateException("lens jammed");
    });
    thread.start();
    thread.join();

    String log = new String(Files.readAllBytes(LOG.toPath()));
    assertTrue(log, log.contains("System version is"));
    assertTrue(log, log.contains("APP version is 20180116"));
    // The header with the versions must come before the exception text.
    assertTrue(log, log.indexOf("APP version") < log.indexOf("lens jammed"));
    assertTrue(new String(Files.readAllBytes(LAST_CRASH.toPath())).contains("lens jammed"));
    assertTrue(Utils.getCrashTime() > lastCrashTime);
    assertTrue(shadowOf(host.statusService).isStoppedBySelf());
    assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
  }

  @Test
  public void cameraServerDeathIsLoggedAndEndsServices() throws Exception {
    ShadowVRCameraControl.serverDied();

    assertTrue(new String(Files.readAllBytes(LOG.toPath())).contains("qmmf died"));
    assertTrue(Utils.getCrashTime() > lastCrashTime);
    assertTrue(shadowOf(host.statusService).isStoppedBySelf());
    assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
  }
}
