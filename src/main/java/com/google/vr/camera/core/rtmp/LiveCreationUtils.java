package com.google.vr.camera.core.rtmp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.vr.camera.DaydreamCamera;

import java.util.Arrays;

/** Static utilities for supporting VR video live streaming. */
public final class LiveCreationUtils {

  /** Checks if a {@code MediaFormat} is a video format. */
  public static boolean isVideoFormat(MediaFormat format) {
    // A null format or a null MIME value counts as not video rather than throwing.
    final String str = (format == null) ? null : format.getString(MediaFormat.KEY_MIME);
    return str != null && str.startsWith("video/");
  }

  /** Checks if a {@code MediaFormat} is an audio format. */
  public static boolean isAudioFormat(MediaFormat format) {
    // Same null handling as isVideoFormat.
    final String str = (format == null) ? null : format.getString(MediaFormat.KEY_MIME);
    return str != null && str.startsWith("audio/");
  }

  /** Checks whether a live stream error state is fatal. */
  public static boolean isFatalStreamStatus(
      DaydreamCamera.CameraStatus.RecordingStatus.LiveStreamStatus.LiveStreamErrorState status) {
    // Only these four states count as non-fatal; a null status throws NullPointerException on the
    // switch.
    switch (status) {
      case UNKNOWN_NO_LIVE_STREAM_ERROR:
      case GOOD_BANDWIDTH:
      case POOR_BANDWIDTH:
      case LOW_BANDWIDTH:
        return false;
      default:
        // Any other states should be treated as fatal errors.
        return true;
    }
  }

  /**
   * Returns a String that represents this app and its encoder settings.
   *
   * <p>The {@code protocol} flag should indicate what protocol the RTMP data is being sent over.
   *
   * <p>The returned String will be in the format:
   *
   * <p>{@code
   * <appPackage>:<appVersionName>:extras?manufacturer=<manufacturer>&model=<model>&osVersion=<os
   * version>&protocol=<protocol>
   * }
   *
   * @param context {@code Context}.
   * @param protocol RTMP protocol.
   */
  public static String getEncoderString(Context context, String protocol) {
    String packageName = context.getPackageName();

    String appVersionName;
    try {
      // A null versionName is joined as the text "null".
      appVersionName =
          context
              .getPackageManager()
              .getPackageInfo(packageName, /* no flags */ 0)
              .versionName;
    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
      // Keeps three colon-separated fields even when the package lookup fails.
      appVersionName = "unknown";
    }

    Uri.Builder extrasBuilder = new Uri.Builder();
    extrasBuilder
        .appendQueryParameter("manufacturer", Build.MANUFACTURER)
        .appendQueryParameter("model", Build.MODEL)
        .appendQueryParameter("osVersion", Build.VERSION.RELEASE)
        .appendQueryParameter("protocol", protocol);
    // appendQueryParameter percent-encodes values, so an '&' or '=' inside a model name cannot
    // split a field.
    String encoder = "extras?" + extrasBuilder.build().getQuery();

    // For example "pkg:1.0:extras?manufacturer=m&model=x&osVersion=9&protocol=rtmp".
    return TextUtils.join(":", Arrays.asList(packageName, appVersionName, encoder));
  }
}
