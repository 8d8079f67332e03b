/*
 * Draws a small status bar inside the lock screen showing carrier name, Wi-Fi visibility, battery
 * percent and signal bars. It runs itself as a Runnable on the root view's message queue,
 * refreshing every 300 ms from onAttach until onDetach removes the callback. Signal strength
 * arrives separately through a phone-state listener registered in onAttach. Views are found by
 * child position, so the layout's child order must match bindViews.
 */
package com.elnetra.core.password.controller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

public class StatusBarController implements Runnable {
  private static final String TAG = StatusBarController.class.getSimpleName();
  /**
   * Delay before run posts its next refresh.
   */
  private static int REFRESH_INTERVAL_MS = 300;

  private View rootView;
  private Context context;

  private AppCompatImageView wifiIcon;
  private AppCompatImageView signalIcon;
  private AppCompatImageView batteryIcon;
  private TextView carrierText;
  private TextView batteryText;

  private NetworkInfo networkInfo;
  private WifiManager wifiManager;
  private WifiInfo wifiInfo = null;

  public StatusBarController(View statusBarRoot) {
    this.rootView = statusBarRoot;
    this.context = statusBarRoot.getContext();
    bindViews();
  }

  /**
   * Child indices are 0 signal, 1 carrier, 2 Wi-Fi, 4 battery text and 5 battery icon, and index 3
   * is not read. Reordering the layout breaks these casts.
   */
  private void bindViews() {
    if (!isEnabled()) {
      return;
    }
    this.wifiManager = (WifiManager) this.context.getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
    ViewGroup statusBar = (ViewGroup) this.rootView;
    this.wifiIcon = (AppCompatImageView) statusBar.getChildAt(2);
    this.signalIcon = (AppCompatImageView) statusBar.getChildAt(0);
    this.batteryIcon = (AppCompatImageView) statusBar.getChildAt(5);
    this.carrierText = (TextView) statusBar.getChildAt(1);
    this.batteryText = (TextView) statusBar.getChildAt(4);
  }

  /**
   * The Wi-Fi icon shows only while connected; the battery icon's level is the percent scaled to
   * 0..10000.
   */
  private void updateStatus() {
    wifiIcon.setVisibility(isWifiConnected() ? View.VISIBLE : View.INVISIBLE);
    TelephonyManager telephonyManager = (TelephonyManager) this.context
        .getSystemService(Context.TELEPHONY_SERVICE);
    carrierText.setText(telephonyManager.getNetworkOperatorName());
    // Registering a null receiver for the sticky battery intent returns its last value without
    // registering anything. Percent is level times 100 over scale in integer math: level 57 with
    // scale 100 gives 57, and with scale 200 gives 28.
    Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    if (battery != null) {
      int percent = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
          / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
      batteryText.setText(percent + "%");
      batteryIcon.setImageLevel(percent * 100);
    }
  }

  /**
   * The NetworkInfo is fetched once and cached; later calls read isConnected on that same object.
   */
  private boolean isWifiConnected() {
    if (networkInfo == null) {
      networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
          .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }
    return networkInfo.isConnected();
  }

  private boolean isEnabled() {
    return true;
  }

  private PhoneStateListener phoneStateListener = new PhoneStateListener() {
    @Override
    public void onSignalStrengthsChanged(SignalStrength strength) {
      super.onSignalStrengthsChanged(strength);
      signalIcon.setVisibility(View.VISIBLE);
      // 0 to 4 bars, scaled to the icon's level range 0..10000
      signalIcon.setImageLevel(toSignalLevel(strength.getGsmSignalStrength()) * 2500);
    }
  };

  /**
   * Maps the GSM signal value (0 to 31, or 99 when unknown) to bars: 0–2 or 99 give 0, 3–4 give 1,
   * 5–7 give 2, 8–11 give 3, and 12 and up give 4. For example, 10 gives 3, which the listener
   * scales to level 7500.
   */
  public int toSignalLevel(int level) {
    int retval = 0;
    if (level <= 2 || level == 99) {
      retval = 0;
    } else if (level >= 12) {
      retval = 4;
    } else if (level >= 8) {
      retval = 3;
    } else if (level >= 5) {
      retval = 2;
    } else {
      retval = 1;
    }
    return retval;
  }

  public void stopListening() {
    TelephonyManager telephonymanager = (TelephonyManager) this.context
        .getSystemService(Context.TELEPHONY_SERVICE);
    telephonymanager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
  }

  private void unregisterPhoneListener() {
    TelephonyManager telephonymanager = (TelephonyManager) this.context
        .getSystemService(Context.TELEPHONY_SERVICE);
    telephonymanager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
  }

  /**
   * Removes the pending refresh and stops the signal listener; LISTEN_NONE is requested twice
   * through the two helpers.
   */
  public void onDetach() {
    if (!isEnabled()) {
      return;
    }
    this.rootView.removeCallbacks(this);
    stopListening();
    unregisterPhoneListener();
  }

  /**
   * Removing any pending callback before posting keeps a single refresh loop even if onAttach runs
   * twice in a row.
   */
  public void onAttach() {
    if (!isEnabled()) {
      return;
    }
    this.rootView.removeCallbacks(this);
    this.rootView.post(this);
    TelephonyManager telephonymanager = (TelephonyManager) this.context
        .getSystemService(Context.TELEPHONY_SERVICE);
    telephonymanager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
  }

  @Override
  public void run() {
    updateStatus();
    this.rootView.postDelayed(this, REFRESH_INTERVAL_MS);
  }

}
