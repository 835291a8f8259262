/*
 * Reports free and total space for the camera's storage, the card status, and whether files over 4
 * GB can be written there. The constructor runs the mount command once, picks the mount entry that
 * best covers the base path, and fixes large-file support from whether that entry names a FAT32
 * file system. Each later status call only queries StatFs and the Utils helpers, so a change of
 * mounts after construction is not reflected in large-file support.
 */
package com.google.vr.camera.core.implementations;

import android.os.StatFs;

import com.google.vr.camera.DaydreamCamera.CameraStatus.StorageStatus;
import com.google.vr.camera.DaydreamCamera.CameraStatus.StorageStatus.LargeFileSupport;
import com.google.vr.camera.core.camerainterfaces.StorageStatusProvider;
import com.google.vr.camera.emulator.Utils;
import com.google.vr.libraries.logging.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Android storage status provider using StatFs.
 */
public class AndroidStorageStatusProvider implements StorageStatusProvider {
  private static final String TAG = "AndroidStorageStatusProvider";
  private final String basePath;
  /**
   * Set once in the constructor from the mount table.
   */
  private final LargeFileSupport largeFileSupport;

  /**
   * Create a StorageStatusProvider for the given base path.
   *
   * @param basePath A valid, absolute path for which to determine storage
   *     support.
   */
  public AndroidStorageStatusProvider(String basePath) {
    Log.d(TAG, "Base Storage Path: " + basePath);
    this.basePath = basePath;
    if (pathIsFat32(basePath)) {
      Log.d(TAG, "Path is FAT32. 4GB file size limit is active.");
      largeFileSupport = LargeFileSupport.SMALL_FILES_ONLY;
    } else {
      largeFileSupport = LargeFileSupport.SUPPORTED;
    }
  }

  @Override
  public StorageStatus getStorageStatus() {
    // Prefers the SD card path, falling back to basePath when it is null or when StatFs throws
    // IllegalArgumentException for it; a failure on basePath itself is not caught and propagates.
    String sdCard = Utils.getSDCardPath();
       StatFs stat = null;
    try{
         if (sdCard == null)
			 sdCard = basePath;
         stat = new StatFs(sdCard);
          } catch (IllegalArgumentException e){
           stat = new StatFs(basePath);
          }

    // Counts only blocks available to applications.
    long freeSpace = stat.getAvailableBytes();
    long totalSpace = stat.getTotalBytes();

    StorageStatus.Builder outputStorageStatusBuilder = StorageStatus.newBuilder();
	int sdCardStatus = Utils.getExternSDCardStatus();

    outputStorageStatusBuilder
        .setFreeSpace(freeSpace)
        .setTotalSpace(totalSpace)
        .setCardStatus(StorageStatus.SdCardStatus.forNumber(sdCardStatus))
        .setFreeSpaceBelowErrorThreshold(Utils.checkIsLowSpace())
        .setSdCardLargeFileSupport(largeFileSupport);
      
    return outputStorageStatusBuilder.build();
  }

  /**
   * Picks the mount line whose third field is longest among lines that match the path. For
   * example, with "/storage/sdcard1/DCIM" and mount points "/" and "/storage/sdcard1", the second
   * wins with length 16 over 1.
   */
  private static boolean pathIsFat32(String path) {
    List<String> mountOutput = getMountOutput();
    String focusMountLine = null;
    int longestValidPathLength = 0;
    for (String mountLine : mountOutput) {
      String[] splitLine = mountLine.split(" ");
      // Lines with fewer than three space-separated fields are skipped, which also keeps
      // splitLine[2] in range.
      if (splitLine.length <= 2) {
        continue;
      }
      // A line matches if the path starts with its first or its third field.
      if (!path.startsWith(splitLine[2]) && !path.startsWith(splitLine[0])) {
        continue;
      }
      // A match on the first field still competes by the length of the third; on a tie the earlier
      // line is kept.
      if (splitLine[2].length() > longestValidPathLength) {
        longestValidPathLength = splitLine[2].length();
        focusMountLine = mountLine;
      }
    }

    if (focusMountLine != null) {
      Log.d(TAG, "Path matches mount line: " + focusMountLine);
      // Searches the whole line, not one field.
      return focusMountLine.contains(FAT32_FILESYSTEM);
    }
    Log.d(TAG, "No matching mount line");
    return false;
  }

  /**
   * On any exception, returns the lines read so far, possibly none, so pathIsFat32 then reports
   * false.
   */
  private static List<String> getMountOutput() {
    List<String> output = new ArrayList<String>();
    try {
      // Error output is merged in, so any error lines are parsed like mount lines.
      ProcessBuilder processBuilder = new ProcessBuilder(MOUNT_CMD).redirectErrorStream(true);
      Process process = processBuilder.start();
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
      String line = "";
      while ((line = reader.readLine()) != null) {
        output.add(line);
      }
      reader.close();
      // Waited for only after its output is read, so a long listing cannot fill the pipe and
      // block the command.
      process.waitFor();
    } catch (Exception e) {
      Log.e(TAG, "Error getting mount points", e);
    }
    return output;
  }

  private static final String MOUNT_CMD = "mount";
  // The kernel names a FAT32 file system "vfat" in mount output.
  private static final String FAT32_FILESYSTEM = "vfat";
}
