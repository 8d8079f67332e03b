/*
 * Robolectric tests that start LockScreenActivity from the intent the lock service produces, then
 * click keypad keys, send a local broadcast, dispatch touches and read the status bar to check
 * unlocking and the screen's controls. The setup stores the lock settings in PasscodePrefs first:
 * lock enabled, passcode "2580", slide unlock off. Each test stores any further settings before
 * lock(), so the new activity sees them. type() relies on the style field that lock() sets,
 * because style 0 tags its keys differently from the other styles.
 */
package com.elnetra.core.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnetra.core.password.activities.LockScreenActivity;
import com.elnetra.core.password.controller.LockScreenService;
import com.elnetra.core.password.controller.PasscodePrefs;
import com.readlucky.lockscreen.photokeypad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LockScreenActivity activity;
    /**
     * Style used by type() to choose the tag form; lock() overwrites it.
     */
    private int style = 1;

    @Before
    public void enableLock() {
        PasscodePrefs.enableLockScreen(app);
        PasscodePrefs.savePasscode("2580", app);
        // With slide unlock off the keypad is usable at once; the slide test turns it back on
        // before locking.
        PasscodePrefs.saveSlideUnlock(false, app);
    }

    /**
     * Shows the lock screen the way the service does.
     */
    private void lock(int style) {
        this.style = style;
        PasscodePrefs.saveStyle(style, app);
        // The intent the service queues on the application is taken back and used to build the
        // activity, so whatever it carries reaches the activity; setup() runs it through create,
        // start and resume.
        LockScreenService.startLockScreenActivity(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
    }

    private void type(String digits) {
        View keypad = activity.findViewById(R.id.lock_content);
        for (char digit : digits.toCharArray()) {
            // The cast to Object picks the boxing: in style 0, '2' is looked up as Character '2';
            // in other styles, '2' - '0' is looked up as Integer 2.
            keypad.findViewWithTag(style == 0 ? (Object) digit : (Object) (digit - '0')).performClick();
        }
        // Advancing the clock 400 ms lets the keypad's delayed check of the entry run before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void storedPasscodeUnlocksAndAWrongOneIsCleared() {
        lock(1);
        // locked is a static flag, so its value is read without going through the activity.
        assertTrue(LockScreenActivity.locked);
        type("1111");
        assertFalse(activity.isFinishing());
        // Since "2580" then unlocks on its own, the four wrong digits must have been cleared
        // rather than kept in the entry.
        assertTrue(LockScreenActivity.locked);
        type("2580");
        assertTrue(activity.isFinishing());
        assertFalse(LockScreenActivity.locked);
    }

    @Test
    public void everyStyleOpensOnItsKeypadAndUnlocks() {
        // Every pass builds a new activity with lock(), and each style must accept the same stored
        // passcode.
        for (int style = 0; style < 6; style++) {
            lock(style);
            type("2580");
            assertTrue("style " + style, activity.isFinishing());
        }
    }

    @Test
    public void sequenceUnlocks() {
        lock(5);
        // Style 5 also unlocks after these four four-key groups, each typed and idled for 400 ms
        // on its own; only the state after the last group is checked.
        for (String group : new String[]{"0109", "0208", "0307", "0405"}) {
            type(group);
        }
        assertTrue(activity.isFinishing());
        assertFalse(LockScreenActivity.locked);
    }

    @Test
    public void commandZeroRemovesIt() {
        lock(1);
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.bsoft.lock_screen.filter").putExtra("command", 0));
        // Local broadcasts are delivered on the main looper, so it is idled before the finish is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(LockScreenActivity.locked);
    }

    @Test
    public void slideUnlockShowsTheKeypadOnlyAfterASwipeUp() {
        PasscodePrefs.saveSlideUnlock(true, app);
        lock(1);
        View keypad = activity.findViewById(R.id.keypad_layout);
        // With slide unlock on, the keypad starts hidden.
        assertEquals(View.INVISIBLE, keypad.getVisibility());
        View root = activity.findViewById(R.id.lock_root);
        long start = SystemClock.uptimeMillis();
        // The finger goes down at y 400, moves to 250 and lifts at 100: an upward swipe of 300 px
        // over 100 ms, all dispatched to lock_root.
        root.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 400, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(View.VISIBLE, keypad.getVisibility());
    }

    @Test
    public void rotationToggleChangesTheSetting() {
        // Rotation is set to 0 first, so a single click must write 1.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        lock(1);
        activity.findViewById(R.id.btn_toggle_rotation).performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
    }

    @Test
    public void statusBarShowsTheBatteryPercent() {
        // The broadcast is sticky, so a receiver registered later by the activity still gets it;
        // the percent is level over scale, 21 / 50 = 0.42, shown as "42%" in the status bar's
        // fifth child.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        lock(1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup statusBar = activity.findViewById(R.id.status_bar);
        assertEquals("42%", ((TextView) statusBar.getChildAt(4)).getText().toString());
    }
}
