/*
 * Handles storage broadcasts for the external SD card and also takes volume and viewfinder-debug
 * commands through the same receiver. A mount stores the card path with status 0, any of the four
 * removal actions clears the path, sets status 1 and stops recording, and an unmountable card or
 * one with no usable file system shows an error and sets status 2.
 */
package com.google.vr.camera.emulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.vr.libraries.logging.Log;

public class MediaCardReceiver extends BroadcastReceiver {
    private static final String TAG = MediaCardReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.i(TAG, "action = " + action);
        if (action.equals("android.intent.action.MEDIA_MOUNTED")) {
            Uri uri = intent.getData();
            String externSDCardPath = uri.getPath();
            // A mount at Utils.BASE_PATH is ignored, so only other volumes are stored as the
            // external card.
            if (!externSDCardPath.equals(Utils.BASE_PATH)) {
                Utils.setSDCardSettings(context, externSDCardPath);
                Utils.setExternSDCardStatus(0);
            }
        } else if (action.equals("android.intent.action.MEDIA_EJECT") ||
                action.equals("android.intent.action.MEDIA_UNMOUNTED") ||
                action.equals("android.intent.action.MEDIA_BAD_REMOVAL") ||
                action.equals("android.intent.action.MEDIA_REMOVED")) {
            Utils.setSDCardSettings(context, null);
            Utils.setExternSDCardStatus(1);
            Bundle params = new Bundle();
            params.putString("event", "MEDIA_EJECT");
            // The stop-record message carries the event tag MEDIA_EJECT for every one of the four
            // removal actions.
            Utils.sendCameraMessage(CameraManager.MSG_CAMERA_STOP_RECORD, params);
        } else if (action.equals("android.intent.action.MEDIA_UNMOUNTABLE")) {
            Utils.showError();
            Utils.setExternSDCardStatus(2);
        } else if (action.equals("android.intent.action.MEDIA_NOFS")) {
            Utils.showError();
            Utils.setExternSDCardStatus(2);
        } else if ("android.intent.action.VOLUME_UP".equals(action)) {
            // The step defaults to 1 here and below, and the set level to 7, when the extra is
            // missing.
            int step = intent.getIntExtra("volume", 1);
            Utils.adjustVolume(true, step);
        } else if ("android.intent.action.VOLUME_DOWN".equals(action)) {
            int step = intent.getIntExtra("volume", 1);
            Utils.adjustVolume(false, step);
        } else if ("android.intent.action.VOLUME_SET".equals(action)) {
            int level = intent.getIntExtra("volume", 7);
            Utils.setVolume(level);
        } else if ("android.intent.action.PREVIEW_DEBUG".equals(action)) {
            boolean showPreviewDebug;
            boolean showPreviewClip;
            showPreviewDebug = intent.getBooleanExtra("debug", false);
            showPreviewClip = intent.getBooleanExtra("clip", false);
            Utils.setViewFinderDebug(showPreviewDebug, showPreviewClip);
        }
    }
}
