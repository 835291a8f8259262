package com.google.vr.camera.core.implementations;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.google.vr.camera.core.api.StatusNotifier;
import com.google.vr.libraries.logging.Log;

/** Implementation of notification of network status based on broadcasts. */
public class NetworkStateNotifier implements AutoCloseable {
  private final Context context;
  private final StatusNotifier notifier;
  private final NetworkStateReceiver receiver;

  /** Shared by all instances and starts false. */
  private static boolean wifiStates = false;
  private static Object stateLock = new Object();

  static String TAG = "NetworkStateNotifier";

  public NetworkStateNotifier(Context context, StatusNotifier notifier) {
    this.context = context;
    this.notifier = notifier;

    IntentFilter networkStateChangedIntentFilter = new IntentFilter();
    networkStateChangedIntentFilter.addAction("android.net.wifi.STATE_CHANGE");
    receiver = new NetworkStateReceiver();
    // Registered here and only released by close(); calling close() twice makes unregisterReceiver
    // throw.
    this.context.registerReceiver(receiver, networkStateChangedIntentFilter);
  }

  /** Combines the given state with the current one; once true, it stays true. */
  public static void addWifiState(boolean state) {

    synchronized (stateLock) {
      if (!wifiStates) wifiStates = state;
    }

    // Logged outside the lock, so the printed value may already have been changed by another
    // thread.
    Log.d(TAG, "add wifiStates=" + wifiStates);
  }

  public static void setWifiState(boolean state) {

    synchronized (stateLock) {
      wifiStates = state;
    }

    Log.d(TAG, "set wifiStates=" + wifiStates);
  }

  public static boolean getWifiState() {
    synchronized (stateLock) {

      Log.d(TAG, "get wifiStates=" + wifiStates);
      return wifiStates;
    }
  }

  @Override
  public void close() {
    context.unregisterReceiver(receiver);
  }

  private class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Runs before the flag is recomputed below.
      notifier.notifyStatusChanged();

      ConnectivityManager connMgr =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      Network[] allNets = connMgr.getAllNetworks();

      // Every network is folded in, so one connected Wi-Fi network sets the flag whatever else
      // is connected. The update checker is started or stopped once, after the whole list.
      setWifiState(false);
      for (int i = 0; i < allNets.length; i++) {
        NetworkInfo netInfo = connMgr.getNetworkInfo(allNets[i]);
        if (netInfo != null
            && netInfo.getType() == ConnectivityManager.TYPE_WIFI
            && netInfo.getState() == NetworkInfo.State.CONNECTED) {
          addWifiState(true);
          Log.d(TAG,"wifi connected...");
        } else {
          addWifiState(false);
          Log.d(TAG,"wifi disconnected...");
        }
      }
      if (getWifiState()) {
        AndroidUpdateManager.startCheckUpdateStatus();
      } else {
        AndroidUpdateManager.stopUpdateManager();
      }
    }
  }
}
