/*
 * Robolectric tests of LockScreenService, which is created for each test and which, on screen-off
 * broadcasts, phone call-state changes and its start and stop actions, starts LockScreenActivity
 * or stops itself. The setup grants phone-state permission and enables the lock before creating
 * the service, since the call tests need the service to see call-state changes. Results are read
 * from the application's queue of started activities. Each getNextStartedActivity call removes one
 * entry, so null means nothing was started since the last read.
 */
package com.elnetra.core.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.elnetra.core.password.activities.LockScreenActivity;
import com.elnetra.core.password.activities.MainActivity;
import com.elnetra.core.password.controller.LockScreenService;
import com.elnetra.core.password.controller.PasscodePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LockScreenService> service;
    /**
     * Shadow used to drive the phone's call state.
     */
    private ShadowTelephonyManager phone;

    @Before
    public void startService() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PasscodePrefs.enableLockScreen(app);
        // Only create() is run; the tests call onStartCommand themselves when they need it.
        service = Robolectric.buildService(LockScreenService.class).create();
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    private void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper lets the registered receivers handle the screen-off broadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStartedActivity() {
        Intent started = shadowOf(app).getNextStartedActivity();
        // Null when nothing was started, otherwise the started component's class name.
        return started == null ? null : started.getComponent().getClassName();
    }

    private LockScreenActivity showLock() {
        screenOff();
        // The screen-off intent is used to build the lock activity, as the system would.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
    }

    @Test
    public void screenOffStartsTheLockOnlyWhenEnabled() {
        screenOff();
        assertEquals(LockScreenActivity.class.getName(), nextStartedActivity());
        PasscodePrefs.disableLockScreen(app);
        screenOff();
        assertNull(nextStartedActivity());
    }

    @Test
    public void ringingCallRemovesTheLockAndItsEndBringsItBack() {
        LockScreenActivity lock = showLock();
        // A ringing call finishes the shown lock, and while it rings a screen-off starts no new
        // lock.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        screenOff();
        assertNull(nextStartedActivity());

        // Returning to idle after ringing restarts the lock at once, and screen-off starts it
        // again afterwards.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockScreenActivity.class.getName(), nextStartedActivity());
        screenOff();
        assertEquals(LockScreenActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void outgoingCallDoesNotBringTheLockBack() {
        showLock();
        // Off-hook then idle, without ringing first, leaves the lock off.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStartedActivity());
    }

    @Test
    public void foregroundNotificationOpensTheApp() {
        // Creating the service put it in the foreground with NOTIFICATION_ID, and its
        // notification's content intent opens MainActivity.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(LockScreenService.NOTIFICATION_ID, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void startActionShowsTheLockAndStopActionStopsTheService() {
        // The start action returns START_STICKY and starts the lock; the stop action returns
        // START_NOT_STICKY and makes the service stop itself.
        assertEquals(android.app.Service.START_STICKY, service.get().onStartCommand(
                new Intent(LockScreenService.ACTION_START_NOTIFICATION), 0, 1));
        assertEquals(LockScreenActivity.class.getName(), nextStartedActivity());
        assertEquals(android.app.Service.START_NOT_STICKY, service.get().onStartCommand(
                new Intent(LockScreenService.ACTION_STOP_NOTIFICATION), 0, 2));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
