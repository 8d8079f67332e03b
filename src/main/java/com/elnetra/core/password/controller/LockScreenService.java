/*
 * Keeps a foreground service running that opens the lock screen activity each time the screen
 * turns off, and suspends that around phone calls. onCreate registers a screen-off receiver,
 * attaches a call-state listener and posts an ongoing notification. The listener drops the screen
 * receiver while a call rings or is off hook, and registers it again at idle. Whether the lock was
 * showing when a call began, and the last seen call state, are kept in PasscodePrefs so the next
 * callback can compare against them. Each launch goes through startLockScreenActivity, which does
 * nothing unless the lock is enabled.
 */
package com.elnetra.core.password.controller;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.activities.LockScreenActivity;
import com.elnetra.core.password.activities.MainActivity;

public class LockScreenService extends Service {
  public final static int REQUEST_CODE = 0;
  public final static int NOTIFICATION_ID = 999;
  public final static String CHANNEL_ID = "app_lock_screen";
  public static final String ACTION_STOP_NOTIFICATION = "action_stop_notification";
  public static final String ACTION_START_NOTIFICATION = "action_start_notification";

  private static final String TAG = LockScreenService.class.getSimpleName();

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Holds the service so each callback can reach preferences and register or drop the service's
   * screen receiver.
   */
  private static class CallStateListener extends PhoneStateListener implements Runnable {
    private LockScreenService service;

    public CallStateListener(LockScreenService service) {
      this.service = service;
    }

    /**
     * Reads the last stored call state first and writes the new one only at the end, so each
     * branch compares against the state before this callback. For example, IDLE then RINGING takes
     * the ringing branch once, while a repeated RINGING callback finds recentState already RINGING
     * and does nothing.
     */
    @Override
    public void onCallStateChanged(int type, String number) {
      super.onCallStateChanged(type, number);
      String makeCall = number;
      // From API 26 the number is replaced with a fixed non-empty string, so the ringing branch
      // below no longer depends on whether a number was delivered.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        makeCall = "1";
      }
      Log.d(TAG, "paramString: " + makeCall);
      int recentState = PasscodePrefs.getRecentPhoneState(service);
      boolean locked = LockScreenActivity.locked;
      boolean recentLocked = PasscodePrefs.isRecentLocked(service);
      Log.d(TAG, "recentLocked: " + recentLocked);
      switch (type) {
        case TelephonyManager.CALL_STATE_IDLE:
          Log.d(TAG, "callstate 3");
          // start lock screen
          if (recentLocked) {
            // Relaunches the lock only if it was showing when the call began; the flag is then
            // cleared so a later idle callback does not launch it again.
            startLockScreenActivity(service);
            PasscodePrefs.saveRecentLocked(false, service);
          }

          // registerScreenReceiver returns early when already registered, so repeated idle
          // callbacks register the receiver only once.
          service.registerScreenReceiver();
          break;
        case TelephonyManager.CALL_STATE_RINGING:
          Log.d(TAG, "callstate 2");
          // Runs once per ring. It records whether the lock was up, broadcasts command 0 to local
          // listeners, and stops screen-off locking for the duration of the call.
          if (recentState != TelephonyManager.CALL_STATE_RINGING && !TextUtils.isEmpty(makeCall)) {
            Log.d(TAG, "remove lock screen, isLocked = " + locked);
            // store isLocked
            PasscodePrefs.saveRecentLocked(locked, service);

            sendCommand(service, 0);
            Log.d(TAG, "updated isLocked = " + locked);
            service.unregisterScreenReceiver();
          }
          break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
          Log.d(TAG, "callstate 1");
          // Coming from RINGING means an answered incoming call, and the stored lock flag is kept
          // for the idle branch. Any other earlier state clears the flag, so an outgoing call does
          // not bring the lock back when it ends.
          if (recentState == TelephonyManager.CALL_STATE_RINGING) {
            Log.d(TAG, "user accept call");
          } else {
            Log.d(TAG, "user make a call");
            PasscodePrefs.saveRecentLocked(false, service);
          }
          service.unregisterScreenReceiver();
          break;
      }
      if (recentState != type) {
        PasscodePrefs.saveRecentPhoneState(type, service);
      }
    }

    @Override
    public void run() {
      Log.d(TAG, "auto start lockscreen");
      startLockScreenActivity(service);
      PasscodePrefs.saveRecentLocked(false, service);
    }
  }

  /**
   * Broadcasts inside this app's process through LocalBroadcastManager; receivers match on the
   * action string and read the command extra.
   */
  private static void sendCommand(Context context, int cmd) {
    Intent intent = new Intent("com.bsoft.lock_screen.filter");
    intent.putExtra("command", cmd);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * Created lazily in startPhoneListener and then reused, so the same instance is passed to listen
   * and later to LISTEN_NONE.
   */
  private CallStateListener callStateListener = null;

  private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Each screen-off starts the lock activity; screen-on is only logged.
      if (context != null && intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        Log.d(TAG, "ACTION_SCREEN_OFF");
        startLockScreenActivity(context);
      } else if (context != null && intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
        Log.d(TAG, "ACTION_SCREEN_ON");
      }
    }
  };
  /**
   * Guards registerScreenReceiver against registering the same receiver twice.
   */
  private boolean receiverRegistered = false;

  public static class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      Log.d(TAG, "ACTION_BOOT_COMPLETED");
    }
  }

  /**
   * On API 26 and above a low-importance channel is created before posting. startForeground then
   * shows an ongoing, non-cancelable notification that opens MainActivity when tapped.
   */
  private void showForegroundNotification() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

      NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
          getApplicationContext().getResources().getString(R.string.app_name),
          NotificationManager.IMPORTANCE_LOW);
      notificationChannel.enableVibration(false);
      notificationChannel.setShowBadge(false);
      NotificationManager service = (NotificationManager) getApplicationContext().getSystemService(
          Context.NOTIFICATION_SERVICE);
      if (service != null) {
        service.createNotificationChannel(notificationChannel);
      }
    }
    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
    // REQUEST_CODE with FLAG_UPDATE_CURRENT reuses any existing PendingIntent for MainActivity
    // and updates its extras.
    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), REQUEST_CODE,
        intent, PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
        .setContentTitle(getApplicationContext().getString(R.string.app_name))
        .setContentText(getApplicationContext().getString(
            R.string.app_name))
        .setContentIntent(pendingIntent)
        .setOngoing(true)
        .setAutoCancel(false);
    builder.setSmallIcon(R.mipmap.ic_launcher);
    builder.setPriority(android.app.Notification.PRIORITY_MIN);
    startForeground(NOTIFICATION_ID, builder.build());
  }

  public void registerScreenReceiver() {
    if (!receiverRegistered) {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
      intentFilter.addAction(Intent.ACTION_SCREEN_ON);
      registerReceiver(screenReceiver, intentFilter);
      receiverRegistered = true;
    }
  }

  /**
   * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
   * caught and printed here. That lets this run on every ringing, off-hook and destroy path.
   */
  private void unregisterScreenReceiver() {
    try {
      if (screenReceiver != null) {
        unregisterReceiver(screenReceiver);
        receiverRegistered = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Calls listen on every invocation but keeps one listener instance.
   */
  public void startPhoneListener() {
    if (callStateListener == null) {
      callStateListener = new CallStateListener(this);
    }
    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
  }

  public void stopPhoneListener() {
    try {
      TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
      telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs once per service instance; both listeners are attached before the foreground notification
   * is posted.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    Log.d(TAG, "onCreate");
    registerScreenReceiver();
    startPhoneListener();
    showForegroundNotification();
  }

  /**
   * Undoes both registrations made in onCreate.
   */
  @Override
  public void onDestroy() {
    Log.d(TAG, "onDestroy service");
    stopPhoneListener();
    unregisterScreenReceiver();
    super.onDestroy();
  }

  /**
   * START_STICKY asks the system to recreate the service after it is killed. Only
   * ACTION_STOP_NOTIFICATION removes the notification, stops the service and returns
   * START_NOT_STICKY. A null intent or action keeps START_STICKY and changes nothing.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.d(TAG, "onStartCommand");
    int result = START_STICKY;
    if (intent != null && intent.getAction() != null) {
      switch (intent.getAction()) {
        case ACTION_STOP_NOTIFICATION: {
          stopForeground(true);
          stopSelf();
          result = START_NOT_STICKY;
          break;
        }
        case ACTION_START_NOTIFICATION: {
          startLockScreenActivity(getApplicationContext());
          break;
        }
        default: {
          break;
        }
      }
    }
    return result;
  }

  /**
   * FLAG_ACTIVITY_NEW_TASK is required because callers pass a service, receiver or application
   * context rather than an activity. CLEAR_TOP closes any activities above an existing
   * LockScreenActivity in that task.
   */
  public static void startLockScreenActivity(Context context) {
    if (PasscodePrefs.isLockEnabled(context)) {
      Log.d(TAG, "start lock screen activity");
      Intent intent = new Intent(context, LockScreenActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }
}
