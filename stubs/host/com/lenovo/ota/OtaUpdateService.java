package com.lenovo.ota;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.lenovo.row.ota.core.e.aidl.OtaService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Stand-in for the update app (package com.lenovo.ota, another program on the device) and its
 * update server: a bound service implementing OtaService. It reports the installed and the new
 * version and the package size; asked to download, it copies the published package into its cache
 * in 64 KB steps, checks it against the server's SHA-256 digest and the battery level, installs it
 * when asked, and sends the com.lenovo.ota.* broadcasts as its state changes.
 */
public class OtaUpdateService extends Service {
  private static final int CHUNK = 64 * 1024;

  /** The firmware installed on the device. */
  public volatile String installedVersion = "1.0.100";
  private String publishedVersion = "";
  private byte[] published;
  private String publishedDigest;
  private volatile byte[] held;
  private String heldDigest;
  private volatile String newVersion = "";
  private volatile long downloaded;
  private volatile boolean downloading;
  private boolean verified;

  private final OtaService.Stub binder = new OtaService.Stub() {
    @Override public String getCurrentVersion() { return installedVersion; }
    @Override public String getNewVersion() { return newVersion; }
    @Override public boolean canCheckNewVersion() { return !downloading; }
    @Override public void startCheckNewVersion() { check(); }
    @Override public long getSize() { return held == null ? 0 : held.length; }
    @Override public long getDownloadedSize() { return downloaded; }
    @Override public int getDownloadingProgress() {
      return held == null || held.length == 0 ? 0 : (int) (downloaded * 100 / held.length);
    }
    @Override public void startOrResumeDownload() { download(); }
    @Override public void installPackage() { install(); }
  };

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  /** The update server offers a package with the digest that it lists for it. */
  public synchronized void publish(String version, byte[] content, String digest) {
    publishedVersion = version;
    published = content;
    publishedDigest = digest;
  }

  public static String digest(byte[] content) {
    try {
      return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(content));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The update app's check, on its own schedule or asked through startCheckNewVersion: a package
   * on the server that differs from the installed and the held one is a new version.
   */
  public synchronized void check() {
    if (downloading || published == null || published == held
        || publishedVersion.equals(installedVersion)) {
      return;
    }
    held = published;
    heldDigest = publishedDigest;
    newVersion = publishedVersion;
    downloaded = 0;
    verified = false;
    packageFile().delete();
    sendBroadcast(new Intent("com.lenovo.ota.new"));
  }

  synchronized void download() {
    if (held == null || downloading || verified) {
      return;
    }
    downloading = true;
    byte[] content = held;
    String digest = heldDigest;
    new Thread(() -> {
      boolean ok;
      try (FileOutputStream out = new FileOutputStream(packageFile(), true)) {
        while (downloaded < content.length) {
          int n = (int) Math.min(CHUNK, content.length - downloaded);
          out.write(content, (int) downloaded, n);
          downloaded += n;
          Thread.sleep(10);
        }
        ok = digest(Files.readAllBytes(packageFile().toPath())).equals(digest);
      } catch (IOException | InterruptedException e) {
        ok = false;
      }
      finishDownload(ok);
    }, "ota-download").start();
  }

  /** A package that could not be downloaded or does not match its digest fails verification. */
  private synchronized void finishDownload(boolean ok) {
    downloading = false;
    verified = ok;
    if (!ok) {
      packageFile().delete();
      downloaded = 0;
      sendBroadcast(new Intent("com.lenovo.ota.verifyfailed"));
      return;
    }
    Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    int level = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    sendBroadcast(
        new Intent(level >= 30 ? "com.lenovo.ota.batteryok" : "com.lenovo.ota.batterylow"));
  }

  synchronized void install() {
    if (!verified) {
      sendBroadcast(new Intent("com.lenovo.ota.installerror"));
      return;
    }
    installedVersion = newVersion;
    newVersion = "";
    held = null;
    downloaded = 0;
    verified = false;
    packageFile().delete();
    sendBroadcast(new Intent("com.lenovo.ota.installsuccess"));
  }

  private File packageFile() {
    return new File(getCacheDir(), "update.zip");
  }
}
