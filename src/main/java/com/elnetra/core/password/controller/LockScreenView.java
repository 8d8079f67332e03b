/*
 * Base for lock screen keypads that holds the root view, stored passcode, listener and shared
 * sound player, and decides whether entered input matches. The constructor reads the maximum
 * passcode length and the wallpaper view, then by default runs initialize. initialize binds date
 * and time, then the subclass keypad and views, then onScreenShown. A minute-tick receiver keeps
 * the date and time text current until release unregisters it and clears the wallpaper bitmap.
 */
package com.elnetra.core.password.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetra.core.password.sound.SoundPlayer;
import com.readlucky.lockscreen.photokeypad.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class LockScreenView {
  protected View rootView;
  protected String passcode = null;
  protected PasscodeListener listener;
  protected final int maxPasscodeLength;
  protected PasscodeSequence sequence = new PasscodeSequence();
  protected boolean locked = false;
  protected SoundPlayer soundPlayer = null;
  private TextView dateView;
  private TextView timeView;
  private BroadcastReceiver timeTickReceiver;
  protected ImageView wallpaperView;
  private final SimpleDateFormat dateFormat = new SimpleDateFormat(
      "EEE, dd MMM");

  private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
  private View dateTimeLayout = null;

  protected abstract void initViews();

  protected abstract void initKeypad();

  public interface PasscodeListener {
    public void onWrongPasscode(String input);

    public void onPasscodeMatched(String input);

    public void onPasscodeCleared(String input);

    public void onDigitAdded(int count);
  }

  public abstract void onInputRejected();


  /**
   * Uses the root view's context, the same one bindDateTime registered with.
   */
  private void unregisterTimeReceiver() {
    if (timeTickReceiver != null) {
      rootView.getContext().unregisterReceiver(timeTickReceiver);
    }
  }

  public void release() {
    unregisterTimeReceiver();
    if (wallpaperView != null) {
      wallpaperView.setImageBitmap(null);
    }
  }

  public LockScreenView(View rootView) {
    this(rootView, true);
  }

  /**
   * A null stored passcode accepts any input only when a listener is set. With no listener, a null
   * passcode falls through to the comparison, where trimmed input never equals null, so the input
   * is rejected. Input is trimmed but the stored passcode is not; for example, " 1234" matches
   * "1234".
   */
  protected void checkPasscode(String input) {
    if (passcode == null && listener != null) {
      listener.onPasscodeMatched(input);
      return;
    }
    if (input.trim().equals(passcode)) {
      if (listener != null) {
        listener.onPasscodeMatched(input);
      }
    } else {
      onInputRejected();
      if (listener != null) {
        listener.onWrongPasscode(input);
      }
    }
  }

  /**
   * Subclass hooks run after date and time are bound: keypad before views, and onScreenShown last.
   */
  public void initialize() {
    bindDateTime();
    initKeypad();
    initViews();
    onScreenShown();
  }

  public abstract void onScreenShown();

  /**
   * Returns early when the layout has no datetime_layout. If a different date/time layout was set
   * through setDateTimeLayout, the old receiver is unregistered and the found group hides its
   * first child and shows the enter-PIN text in its second. Dates are still read from the earlier
   * layout, because dateTimeLayout is only assigned when null.
   */
  protected void bindDateTime() {
    ViewGroup viewGroup = rootView.findViewById(R.id.datetime_layout);

    if (viewGroup == null) {
      return;
    }
    if (this.dateTimeLayout != null && this.dateTimeLayout != viewGroup) {
      unregisterTimeReceiver();
      viewGroup.getChildAt(0).setVisibility(View.INVISIBLE);
      TextView view = (TextView) viewGroup.getChildAt(1);
      view.setVisibility(View.VISIBLE);
      view.setText(R.string.enter_pin);
    }
    if (this.dateTimeLayout == null) {
      this.dateTimeLayout = viewGroup;
    }
    dateView = this.dateTimeLayout.findViewById(R.id.tv_date);
    timeView = this.dateTimeLayout.findViewById(R.id.tv_time);

    if (dateView != null) {
      dateView.setText(dateFormat.format(new Date()));
    }
    if (timeView != null) {
      timeView.setText(timeFormat.format(new Date()));
    }
    // The tick receiver is registered only when both text views exist; the system sends
    // ACTION_TIME_TICK once a minute.
    if (timeView != null && dateView != null) {
      timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
            try {
              dateView.setText(dateFormat.format(new Date()));
              timeView.setText(timeFormat.format(new Date()));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      };
      rootView.getContext().registerReceiver(timeTickReceiver,
          new IntentFilter(Intent.ACTION_TIME_TICK));
    }
  }

  /**
   * With autoInit false, initialize is not called, and it must be called later for date, keypad
   * and views to be set up.
   */
  public LockScreenView(View rootView, boolean autoInit) {
    this.rootView = rootView;
    maxPasscodeLength = rootView.getResources().getInteger(
        R.integer.max_passcode_length);
    soundPlayer = SoundPlayer.getInstance(rootView.getContext());
    wallpaperView = rootView.findViewById(R.id.wallpaper);
    if (autoInit) {
      initialize();
    }
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public void setPasscode(String passcode) {
    this.passcode = passcode;
  }

  public void setListener(PasscodeListener listener) {
    this.listener = listener;
  }

  public void setWallpaperView(ImageView wallpaperView) {
    this.wallpaperView = wallpaperView;
  }

  public void setDateTimeLayout(View dateTimeLayout) {
    this.dateTimeLayout = dateTimeLayout;
  }
}
