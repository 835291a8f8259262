/*
 * Checks that a shutter click whose photo cannot be written still plays the click sound, ends the
 * capture and hands nothing to the media scanner. It then checks that a second click, once the way
 * is clear, writes one .vr.jpg, scans its path and returns the camera to previewing.
 */
package com.google.vr.camera.emulator;

import static com.google.vr.host.TestSupport.await;
import static com.google.vr.host.TestSupport.key;
import static com.google.vr.host.TestSupport.played;
import static com.google.vr.host.TestSupport.scanned;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.vr.R;
import com.google.vr.host.DeviceHost;
import com.jalvero.camera.VRCameraControl;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A photo from the shutter key; a failed capture leaves the camera free for the next. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobTest {
  @Test
  public void clickTakesPhotoAfterAFailedCapture() throws Exception {
    DeviceHost host = new DeviceHost();
    host.boot();
    // A plain file where the photo folder belongs: the camera cannot write the photo.
    File folder = new File(Utils.BASE_PATH, "DCIM/VR180");
    // The parent has to exist before createNewFile can put a plain file at the photo folder's
    // path; the assertion fails if anything is already there.
    folder.getParentFile().mkdirs();
    assertTrue(folder.createNewFile());
    key(host, "CAMERA_CLICK");
    await(host, () -> played(R.raw.camera_click) == 1
        && !VRCameraControl.getInstance().isCapturing());
    // The extra 300 ms gives a late scan request time to show up before the check that none was
    // sent.
    host.settle(300);
    assertTrue(scanned(host).isEmpty());

    // Removing the plain file lets the camera make the folder on the next click.
    assertTrue(folder.delete());
    key(host, "CAMERA_CLICK");
    await(host, () -> DeviceHost.mediaFiles(Utils.BASE_PATH).size() == 1);
    File photo = DeviceHost.mediaFiles(Utils.BASE_PATH).get(0);
    assertTrue(photo.getName().endsWith(".vr.jpg"));
    await(host, () -> scanned(host).equals(List.of(photo.getPath())));
    // Two clicks in all, one for each key press.
    assertEquals(2, played(R.raw.camera_click));
    await(host, () -> DeviceHost.cameraState().equals("previewing"));
  }
}
