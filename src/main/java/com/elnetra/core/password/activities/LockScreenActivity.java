package com.elnetra.core.password.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnetra.core.password.controller.LockScreenView;
import com.elnetra.core.password.controller.PasscodePrefs;
import com.elnetra.core.password.controller.StatusBarController;
import com.elnetra.core.password.controller.e.BlurPasscodeController;
import com.elnetra.core.password.controller.e.ClassicKeypadController;
import com.elnetra.core.password.controller.e.NumberKeypadController;
import com.elnetra.core.password.controller.e.PhotoPinController;
import com.elnetra.core.password.controller.e.PinKeypadController;
import com.elnetra.core.password.controller.f.ImageKeypadController;
import com.elnetra.core.password.custom.SwipeTouchListener;
import com.elnetra.core.password.util.AppUtils;
import com.readlucky.lockscreen.photokeypad.R;

/**
 * The lock itself: the stored style's keypad over the wallpaper, with a status bar and quick
 * controls. The stored passcode, or the sequence of PasscodeSequence, lets the user past it.
 */
public class LockScreenActivity extends AppCompatActivity implements LockScreenView.PasscodeListener {
    /**
     * True while the lock screen is shown. The service's call listener reads it.
     */
    public static boolean locked = false;

    /**
     * Lock layout per style, in the order of the style numbers.
     */
    private static final int[] STYLE_LAYOUTS = {
            R.layout.core_passcode_layout_classic,
            R.layout.core_passcode_layout,
            R.layout.core_passcode_layout,
            R.layout.core_love_layout,
            R.layout.core_passcode_layout,
            R.layout.core_circle_keypad};

    private LockScreenView controller;
    private StatusBarController statusBarController;

    /**
     * Command 0 comes from the service when a call rings: the lock gets out of its way.
     */
    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("command", -1) == 0) {
                locked = false;
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        int style = PasscodePrefs.getStyle(this);
        ViewGroup content = findViewById(R.id.lock_content);
        getLayoutInflater().inflate(STYLE_LAYOUTS[style], content);
        // Set up before initialize(), so the screen is already locked when it is first shown.
        controller = createController(style, content);
        controller.setLocked(true);
        controller.setPasscode(PasscodePrefs.getPasscode(this));
        controller.setListener(this);
        controller.initialize();
        statusBarController = new StatusBarController(findViewById(R.id.status_bar));
        if (PasscodePrefs.isSlideUnlock(this)) {
            hideKeypadUntilSwipe();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver,
                new IntentFilter("com.bsoft.lock_screen.filter"));
        locked = true;
    }

    /**
     * The same keypad class as the style's passcode editor.
     */
    private LockScreenView createController(int style, View view) {
        switch (style) {
            case 0:
                return new BlurPasscodeController(view, false);
            case 2:
                return new ClassicKeypadController(view, false);
            case 3:
                return new PhotoPinController(view, false);
            case 4:
                return new NumberKeypadController(view, false);
            case 5:
                return new PinKeypadController(view, false);
            default:
                return new ImageKeypadController(view, false);
        }
    }

    private void hideKeypadUntilSwipe() {
        final View keypad = findViewById(R.id.keypad_layout);
        keypad.setVisibility(View.INVISIBLE);
        findViewById(R.id.lock_root).setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onSwipeUp() {
                keypad.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusBarController.onAttach();
    }

    @Override
    protected void onPause() {
        statusBarController.onDetach();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
        controller.release();
        super.onDestroy();
    }

    /**
     * Back does not leave the lock screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPasscodeMatched(String input) {
        locked = false;
        finish();
    }

    /**
     * The controller has already cleared the entry.
     */
    @Override
    public void onWrongPasscode(String input) {
        AppUtils.vibrate(this);
    }

    @Override
    public void onPasscodeCleared(String input) {
    }

    @Override
    public void onDigitAdded(int count) {
    }
}
